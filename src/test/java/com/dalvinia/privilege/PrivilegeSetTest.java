/*
 * Tests a licence privilege set built from properties: its summaries, a save and reload round
 * trip, the upgrade and problem rules, and the refusal of a signed licence file made with a key
 * created in the test. The licence helper sets dates relative to now, so expiry and support
 * periods count from the moment the test runs.
 */
package com.dalvinia.privilege;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.aldelix.util.DateUtil;
import com.dalvinia.filing.SimpleFilePath;

import elreren.jlm.model.KeyModel;
import elreren.jlm.model.LicenseModel;

class PrivilegeSetTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * The version is a packed number, 68000 showing as 6.8.000; expires_in_days may be negative
     * for an expired licence, and premium support ends 200 days ahead.
     */
    static Properties licence(int version, long expires_in_days) {
        Properties props = new Properties();
        props.setProperty("serial", "S-100");
        props.setProperty("licensee", "Acme Ltd");
        props.setProperty("description", "Acme load test licence");
        props.setProperty("version", Integer.toString(version));
        props.setProperty("expiration", DateUtil.toSimpleDateStringUS(new Date(System.currentTimeMillis() + expires_in_days * DAY)));
        props.setProperty("premsupexp", DateUtil.toSimpleDateStringUS(new Date(System.currentTimeMillis() + 200 * DAY)));
        props.setProperty("uid", "123e4567-e89b-12d3-a456-426614174000");
        props.setProperty("privilege1", "loadtest");
        props.setProperty("loadtest.data.users", "250");
        props.setProperty("privilege2", "monitor");
        return props;
    }

    @Test
    void summariesOfALicence() throws Exception {
        PrivilegeSet set = new PrivilegeSet(licence(68000, 365));
        String summary = set.getLongSummary();
        for (String expected : new String[] { "Serial number: S-100", "Licensee: Acme Ltd", "Version: 6.8.000",
                                              "Expires: ", "Support: Premium, until ", "Load testing (250 virtual users)",
                                              "Server monitoring", "License type: Lite 6.8" })
            assertTrue(summary.contains(expected), expected + " in\n" + summary);
        // Texts missing from the bundle render as (key){...}, so the absence of "){" means every
        // label was found.
        assertFalse(summary.contains("){"), summary);
        // The short summary ends with a space after the description.
        assertEquals("S-100: Acme load test licence ", set.getShortSummary());
        assertTrue(set.getDetails().contains("Privilege: loadtest (250 virtual users)\nloadtest.data.users = 250\n"), set.getDetails());
        assertFalse(set.hasProblem());
    }

    @Test
    void savedSetReadsBackEqual() throws Exception {
        PrivilegeSet set = new PrivilegeSet(licence(68000, 365));
        Properties saved = new Properties();
        saved.load(new StringReader(set.saveToString()));
        PrivilegeSet copy = new PrivilegeSet(saved);
        assertEquals(set.getSerial(), copy.getSerial());
        assertEquals(set.getVersion(), copy.getVersion());
        assertEquals(set.getExpiration(), copy.getExpiration());
        // Support status is compared with compareTo, where zero means equal.
        assertEquals(0, copy.getSupportStatus().compareTo(set.getSupportStatus()));
        assertEquals(set.getPrivilegeNames(), copy.getPrivilegeNames());
        // The users qualifier of loadtest comes from the loadtest.data.users property, 250.
        assertEquals(250, copy.getPrivilege("loadtest").getQualifierInt("users"));
        assertEquals(set.getLongSummary(), copy.getLongSummary());
    }

    @Test
    void upgradesAndProblems() throws Exception {
        PrivilegeSet base = new PrivilegeSet(licence(68000, 365));
        // A higher version with the same serial is an upgrade.
        assertTrue(new PrivilegeSet(licence(69000, 365)).isUpgradeFrom(base));

        Properties better_support = licence(68000, 365);
        better_support.setProperty("premsupexp", DateUtil.toSimpleDateStringUS(new Date(System.currentTimeMillis() + 400 * DAY)));
        // Premium support ending at 400 instead of 200 days is an upgrade, but the same date with
        // the COMMUNITY support type is not.
        assertTrue(new PrivilegeSet(better_support).isUpgradeFrom(base));
        better_support.setProperty("supporttype", "COMMUNITY");
        assertFalse(new PrivilegeSet(better_support).isUpgradeFrom(base));

        Properties more = licence(68000, 365);
        more.setProperty("privilege3", "dynamic");
        // One extra privilege is enough for an upgrade.
        assertTrue(new PrivilegeSet(more).isUpgradeFrom(base));

        // An identical licence is no upgrade, and neither is a newer one with another serial.
        assertFalse(new PrivilegeSet(licence(68000, 365)).isUpgradeFrom(base));
        Properties other_serial = licence(69000, 365);
        other_serial.setProperty("serial", "S-200");
        assertFalse(new PrivilegeSet(other_serial).isUpgradeFrom(base));

        PrivilegeSet expired = new PrivilegeSet(licence(68000, -2));
        assertTrue(expired.hasProblem());
        // Expired two days ago, the set has a problem with this exact explanation, and the summary
        // says Expired.
        assertEquals("This license has expired.", expired.explainProblem());
        assertTrue(expired.getLongSummary().contains("Expired: "));
        // Version 67000 is counted as obsolete.
        assertTrue(new PrivilegeSet(licence(67000, 365)).isObsolete());
    }

    @Test
    void licenceFilesOfOtherKeysAreRefused(@TempDir Path dir) throws Exception {
        String db = dir.resolve("keys.db").toString();
        // A new key store with one key, acme, signs the licence below.
        KeyModel keys = new KeyModel(db, "secret");
        keys.createLicenseKey("acme");
        File props = dir.resolve("lic.properties").toFile();
        try (java.io.FileWriter out = new java.io.FileWriter(props)) {
            licence(68000, 365).store(out, null);
        }
        File lic = dir.resolve("lic.dat").toFile();
        new LicenseModel(keys).createLicense("acme", props.getPath(), lic.getPath());
        // The file is valid for the key that made it.
        assertTrue(new LicenseModel(keys).isLicenseFileValid("acme", lic.getPath()));

        // Both fromLicenseFile overloads are expected to refuse a file signed with the key made in
        // this test.
        assertThrows(Exception.class, () -> PrivilegeSet.fromLicenseFile(new FileInputStream(lic)));
        // The lambda implements SimpleFilePath by returning the licence file.
        SimpleFilePath path = () -> lic;
        assertThrows(Exception.class, () -> PrivilegeSet.fromLicenseFile(path));
        // Refusal leaves the file in place.
        assertTrue(Files.exists(lic.toPath()));
    }
}
