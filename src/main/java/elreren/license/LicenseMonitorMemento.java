/*
 * Describes one monitored program instance: its role, host address, port, license name and whether
 * it permits concurrent sessions. toString writes these as type:address:port:license:flag, and the
 * single-string constructor parses that same form, with the flag optional. isSameAddress compares
 * address and port only. equals also compares the license, but not the type or the flag.
 */
package elreren.license;

import com.aldelix.util.Debug;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class LicenseMonitorMemento {
    
    public static final String CONTROLLER = "CONTROLLER";
    public static final String ENGINE = "ENGINE";
    public static final String SERVER_AGENT = "SERVER_AGENT";

    private String _type;
    private String _address;
    private String _port;
    private String _license;
    /**
     * Stays false unless a flag-taking constructor sets it or a fifth encoded field is present.
     */
    private boolean _permit_concurrent_sessions = false;

    public LicenseMonitorMemento(String encoding) {
        StringTokenizer t = new StringTokenizer(encoding,":");
        _type = t.nextToken();
        _address = t.nextToken();
        _port = t.nextToken();
        _license = t.nextToken();
        // Boolean.parseBoolean gives true only for "true", ignoring case; any other text gives
        // false.
        if (t.hasMoreTokens()) {
            _permit_concurrent_sessions  =
                Boolean.parseBoolean(t.nextToken());
        }
    }

    public LicenseMonitorMemento(
        String type, String port, String license
    ) throws UnknownHostException {
        // Fills in the local host's address; throws UnknownHostException if it cannot be resolved.
        this(type, InetAddress.getLocalHost().getHostAddress(), port, license); 
    }

    public LicenseMonitorMemento(
        String type, String port, String license,
        boolean permit_concurrent_sessions
    ) throws UnknownHostException {
        // Delegates first, then sets the flag, since the delegated constructor leaves it false.
        this(type, port, license);
        _permit_concurrent_sessions  = permit_concurrent_sessions;
    }

    public LicenseMonitorMemento(
        String type, String address, String port, String license
    ) {
        _type = type;
        _address = address; 
        _port = port;
        _license = license;
    }

    public LicenseMonitorMemento(
        String type, String address, String port, String license,
        boolean site_license
    ) {
        _type = type;
        _address = address; 
        _port = port;
        _license = license;
        _permit_concurrent_sessions  = site_license;
    }


    /**
     * Address and port joined by ':'; for example, host A and port 4000 give "A:4000".
     */
    public String getId() { return _address+":"+_port; }
    public String getType() { return _type; }
    public String getAddress() {  return _address; }
    public String getPort() { return _port; }
    public String getLicense() { return _license; }

    /**
     * Type and license are not compared, so two programs on the same address and port count as the
     * same even with different licenses.
     */
    public boolean isSameAddress(LicenseMonitorMemento memento) {
        if(_address.equals(memento._address) &&
            _port.equals(memento._port))
        {
            return true;
        }
        return false;
    }   

    public boolean isSameLicense(LicenseMonitorMemento memento) {
        return _license.equals(memento._license);
    }   

    public boolean isEngine() {
        if(_type.equals(ENGINE)) {
            return true;
        }
        return false;
    }
    
    public boolean isController() {
        if(_type.equals(CONTROLLER)) {
            return true;
        }
        return false;
    }

    public boolean isServerMonitorAgent() {
        // The constant is on the left, so a null _type gives false here, while isEngine and
        // isController would throw on a null _type.
        return SERVER_AGENT.equals(_type);
    }

    public boolean permitsConcurrentSessions() {
        return _permit_concurrent_sessions;
    }

    public boolean equals(Object object) {
        LicenseMonitorMemento that = (LicenseMonitorMemento)object;
        // Type and the concurrent-sessions flag do not affect equality.
        if(_address.equals(that._address) &&
            _port.equals(that._port) &&
            _license.equals(that._license))
        {
            return true;
        }
        return false;
    }   

    public int hashCode() {
        // Each call logs through Debug.log and returns the identity-based Object hash.
        Debug.log.out(
            "Bad hash code implementation.",
            new UnsupportedOperationException()
        );
        return super.hashCode();
    }

    public String toString() {
        // The field order matches the single-string constructor, so parsing this string back
        // restores all five fields.
        return
            _type+":"+_address+":"+_port+":"+
            _license +":"+_permit_concurrent_sessions;
    }

}
