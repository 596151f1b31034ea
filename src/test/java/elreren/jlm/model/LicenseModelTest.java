/*
 * Checks that a licence written by LicenseModel from a properties file validates through its
 * stored key and through that key's exported strings, and fails once any byte changes or another
 * key is used. The @BeforeEach method builds a fresh key store in the temporary directory with two
 * keys and writes one licence for acme. Each test then reads or damages that file.
 */
package elreren.jlm.model;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseModelTest {

    @TempDir
    Path dir;

    KeyModel keys;
    LicenseModel licences;
    String lic;

    @BeforeEach
    void createLicence() throws Exception {
        // A new store file under the per-test temporary directory, so keys from one test never
        // carry into the next.
        keys = new KeyModel(dir.resolve("k.db").toString(), "s");
        keys.createLicenseKey("acme");
        // beta exists only to serve as the wrong key for the acme licence.
        keys.createLicenseKey("beta");
        // The properties are written serial first, yet the content check expects licensee first,
        // so getLicenseContent returns the entries in an order of its own, not the file's.
        Path props = Files.writeString(dir.resolve("lic.properties"), "serial=1234\nlicensee=Acme Corp\n");
        lic = dir.resolve("lic.dat").toString();
        licences = new LicenseModel(keys);
        licences.createLicense("acme", props.toString(), lic);
    }

    /** The export file of the key, as LicenseTool xvalidate reads it. */
    String[] exportStrings(String keyName) throws Exception {
        // exportLicenseKey writes whitespace-separated strings; the first two are what
        // SoftwareLicense.createSoftwareLicense takes.
        Path export = dir.resolve(keyName + ".keys");
        keys.exportLicenseKey(keyName, export.toString());
        // trim stops leading whitespace from giving an empty first element.
        return Files.readString(export).trim().split("\\s+");
    }

    @Test
    void licenceValidatesWithItsKeyAndWithItsExportFile() throws Exception {
        assertEquals("licensee=Acme Corp\nserial=1234\n", licences.getLicenseContent("acme", lic));
        assertTrue(licences.isLicenseFileValid("acme", lic));
        String[] hex = exportStrings("acme");
        SoftwareLicense license = SoftwareLicense.createSoftwareLicense(hex[0], hex[1], lic);
        assertTrue(license.isValid());
        assertEquals("Acme Corp", license.getLicenseProperties().getProperty("licensee"));
    }

    @Test
    void changedLicenceOrOtherKeyIsInvalid() throws Exception {
        String[] hex = exportStrings("acme");
        byte[] data = Files.readAllBytes(Path.of(lic));
        // Flips the lowest bit of each byte in turn, so a 100-byte file yields 100 variants; every
        // single-bit change must make the licence invalid and reading its properties throw.
        for (int i = 0; i < data.length; i++) {
            byte[] changed = data.clone();
            changed[i] ^= 1;
            SoftwareLicense license = SoftwareLicense.createSoftwareLicense(hex[0], hex[1], new ByteArrayInputStream(changed));
            assertFalse(license.isValid(), "byte " + i);
            assertThrows(IOException.class, license::getLicenseProperties);
        }
        // beta validates the unchanged acme licence, both through the model and through beta's
        // exported strings.
        assertFalse(licences.isLicenseFileValid("beta", lic));
        String[] beta = exportStrings("beta");
        SoftwareLicense other = SoftwareLicense.createSoftwareLicense(beta[0], beta[1], lic);
        assertFalse(other.isValid());
        assertThrows(IOException.class, other::getLicenseProperties);

        // The damaged bytes are written back so the file-based model methods see the change too.
        data[data.length / 2] ^= 1;
        Files.write(Path.of(lic), data);
        assertFalse(licences.isLicenseFileValid("acme", lic));
        assertThrows(IOException.class, () -> licences.getLicenseContent("acme", lic));
    }
}
