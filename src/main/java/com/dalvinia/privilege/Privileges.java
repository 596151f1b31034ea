package com.dalvinia.privilege;

import com.aldelix.util.TextFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Available privilege types and their descriptions.
 *
 */
public class Privileges
{

    /** Use this privilege to use the platform to simulate Emulated users.
     */
    public static final String LOAD_TEST = "loadtest";

    /**
     * Use this privilege to disable logging.
     */
    public static final String DISABLE_LOGGING_PRIVILEGE = "dislog";
    
    /**
     * Use this privilege to use the platform to simulate Real Browser users.
     */
    public static final String LOAD_TEST_REAL_BROWSERS = "loadtestRB";
   
    /**
     * Use this privilege to enable the Test Suite feature.
     */
    public static final String TEST_SUITE = "testsuite";

    /**
     * Listed in PRIVILEGE_NAMES, so the client looks for it in a Subscription License like the
     * other current privileges.
     */
    public static final String NOTHINK = "nothink";

    // Obsolete privileges, listed in OBSOLETE_PRIVILEGES
    public static final String MONITOR_OS = "monitor_os";
    /**
     * These strings stay defined so stored licenses that still carry them can be matched against
     * OBSOLETE_PRIVILEGES.
     */
    public static final String MONITOR_DOTNET = "monitor_dotnet";
    public static final String RUN_ADVANCED = "advrun";
    public static final String RECORD_SSL = "ssl";
    public static final String EXPORT_STATS = "export";
    public static final String BASELINE_REPORT = "basereport";
    public static final String VIEW_TEST_STATISTICS = "viewstats";
    
    ////

    public static String getPrivilegeDescription( String privilege )
    {
        // Builds a resource key of the form "PrivilegeManager.<privilege>.description"; a
        // privilege added to PRIVILEGE_NAMES needs a matching text entry under this key.
        return TextFactory.getText( "PrivilegeManager." + privilege + ".description" );
    }

    public static String getQualifierDescription( String qualifier )
    {
        // The key suffix is spelled "qualifer", so text entries for qualifiers must use that
        // spelling or the lookup will not match.
        return TextFactory.getText( "PrivilegeManager." + qualifier + ".qualifer" );
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // LICENSE LIMITS
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the virtual user limit for a pure demo user.
     */
    public static int getDemoLimit()
    {
        // Same figure as NO_LICENSE_VU_LIMIT; the two are separate values, so changing one does
        // not change the other.
        return 500;
    }

    /**
     * Returns the number of days that a pure demo user can stay active.
     */
    public static int getDemoDurationDays()
    {
        // Number of days, not milliseconds or a Duration.
        return 30;
    }

    ////
    ////
    ////

    /*
     Privileges that are no longer required.
    */
    public static final List<String> OBSOLETE_PRIVILEGES = Collections.unmodifiableList( Arrays.asList(
                    MONITOR_OS,
                    MONITOR_DOTNET,
                    RUN_ADVANCED,
                    RECORD_SSL,
                    EXPORT_STATS,
                    BASELINE_REPORT,
                    VIEW_TEST_STATISTICS ) );


    ////////////////////////////////////////////////////////////////////////////
    //
    // PRIVILEGES
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Use this privilege to designate dynamic token licenses.
     */
    public static final String DYNAMIC = "dynamic";

    
    ////
    ////
    ////

    
    /**
     * Use this privilege to use the platform to monitor other servers.
     */
    public static final String MONITOR_SERVER = "monitor";

    /**
     * Use this privilege to use public servers.
     */
    @Deprecated
    public static final String PUBLIC_SERVERS = "public";

    /**
     * Use this privilege to use the Dynatrace APM integration.
     */
    public static final String DYNATRACE = "dynatrace";
        
        
    ////////////////////////////////////////////////////////////////////////////
    //
    // QUALIFIERS
    //
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * The {@link Privileges#VUSERS_QUALIFIER} indicates the maximum
     * number of virtual users that can be used to simulate user load.
     */
    public static final String VUSERS_QUALIFIER = "users";

    /**
     * @deprecated
     * The {@link Privileges#SERVERS_QUALIFIER} indicates the
     * maximum number of servers that that can be monitored.
     */
    @Deprecated
    public static final String SERVERS_QUALIFIER = "servers";

    /**
     * @deprecated
     * The {@link Privileges#DOMAINS_QUALIFIER} indicates the
     * maximum number of web host names that can be load tested.
     */
    @Deprecated
    public static final String DOMAINS_QUALIFIER = "domains";

    
    /**
     * Defines the maximum number of Virtual Users that can be used to simulate a Load Test
     * when running a test without a valid Enterprise License
     */
    public static final int NO_LICENSE_VU_LIMIT = 500;


    /**
     * Test suite limit for a demo license.
     */
    public static final int DEMO_LICENSE_TESTSUITE_LIMIT = 10;


    /**
     * Server monitor limit when running without a license (effectively unlimited).
     */
    public static final int NO_LICENSE_SERVER_MONITOR_LIMIT = Integer.MAX_VALUE / 2;
    /**
     * Represents the VU qualifier value for unlimited virtual users.
     */
    public static final int UNLIMITED_VUS = NO_LICENSE_SERVER_MONITOR_LIMIT;


    ////////////////////////////////////////////////////////////////////////////
    //
    // EXPECTED QUALIFIER AND PRIVILEGE NAMES
    //
    ////////////////////////////////////////////////////////////////////////////

    public static String[] QUALIFIER_NAMES = new String[] { VUSERS_QUALIFIER,
                                                            SERVERS_QUALIFIER,
                                                            DOMAINS_QUALIFIER };

    /**
     * The set of privileges that the client looks for in a Subscription License
     */
    public static String[] PRIVILEGE_NAMES = new String[] { DISABLE_LOGGING_PRIVILEGE,
                                                            LOAD_TEST,
                                                            NOTHINK,
                                                            MONITOR_SERVER,
                                                            DYNAMIC,
                                                            PUBLIC_SERVERS,
                                                            DYNATRACE,
                                                            LOAD_TEST_REAL_BROWSERS,
                                                            TEST_SUITE};

}
