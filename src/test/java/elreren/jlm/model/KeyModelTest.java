/*
 * Tests a password-protected key store: creating, reopening, exporting and removing licence keys,
 * and that a wrong password neither reads nor changes the store. Each test gets a fresh temporary
 * folder, so k.db starts absent.
 */
package elreren.jlm.model;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PublicKey;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import elreren.debug.HexString;
import elreren.jlm.db.KeyDb;

class KeyModelTest {

    @TempDir
    Path dir;

    String db() {
        return dir.resolve("k.db").toString();
    }

    @Test
    void keysAreCreatedKeptBesideEachOtherAndRemoved() throws Exception {
        // Creating and closing a KeyDb writes the store file.
        new KeyDb(db(), new Password("s".toCharArray())).close();
        assertTrue(Files.exists(Path.of(db())));
        KeyModel keys = new KeyModel(db(), "s");
        keys.createLicenseKey("acme");
        keys.createLicenseKey("beta");
        PublicKey acme = keys.getLicenseKey("acme").getSignatureKeyPair().getPublicKey();
        // A second key with an existing name is refused.
        assertThrows(IOException.class, () -> keys.createLicenseKey("acme"));

        KeyModel reopened = new KeyModel(db(), "s");
        // Reopened from the file, acme has the same public key and beta has a different one.
        assertEquals(acme, reopened.getLicenseKey("acme").getSignatureKeyPair().getPublicKey());
        assertNotEquals(acme, reopened.getLicenseKey("beta").getSignatureKeyPair().getPublicKey());
        assertTrue(reopened.getLicenseKeyDescription("acme").contains("acme"));
        // 16 hex digits mean the encoded encryption key is 8 bytes long.
        assertTrue(new HexString(reopened.getLicenseKey("acme").getEncryptionKey().getValue().getEncoded())
            .toString().matches("[0-9A-F]{16}"));
        try (InputStream in = new FileInputStream(db())) {
            // The store can also be read from a stream of the file.
            assertEquals(acme, new KeyModel(in, "s").getLicenseKey("acme").getSignatureKeyPair().getPublicKey());
        }

        reopened.removeLicenseKey("acme");
        KeyModel removed = new KeyModel(db(), "s");
        assertFalse(removed.keyExists("acme"));
        assertTrue(removed.keyExists("beta"));
        // The removal persists, and removing a missing key fails.
        assertThrows(IOException.class, () -> removed.removeLicenseKey("acme"));
    }

    @Test
    void javaExportHoldsTheExportStringsAsFields() throws Exception {
        KeyModel keys = new KeyModel(db(), "s");
        keys.createLicenseKey("acme");
        keys.exportLicenseKey("acme", dir.resolve("acme.keys").toString());
        keys.exportLicenseKeyAsJava("acme", dir.resolve("AcmeKeys.java").toString());
        // The export holds two whitespace-separated hex strings.
        String[] hex = Files.readString(dir.resolve("acme.keys")).trim().split("\\s+");
        assertEquals(2, hex.length);
        // The Java export writes the same two strings as the _pk and _ek field initializers, in
        // that order.
        assertEquals("  public static String _pk =\n    \"" + hex[0] + "\";\n  public static String _ek =\n    \""
            + hex[1] + "\";\n", Files.readString(dir.resolve("AcmeKeys.java")));
        // Both strings start with the same fixed hex prefix.
        assertTrue(hex[0].matches("ACED0005[0-9A-F]+") && hex[1].matches("ACED0005[0-9A-F]+"));
    }

    @Test
    void wrongPasswordRevealsNoKeyAndAddsNone() throws Exception {
        new KeyDb(db(), new Password("s".toCharArray())).close();
        // The bytes of the empty store are kept to show that a failed call leaves the file
        // unchanged.
        byte[] empty = Files.readAllBytes(Path.of(db()));
        assertThrows(IOException.class, () -> new KeyModel(db(), "wrong").createLicenseKey("intruder"));
        assertArrayEquals(empty, Files.readAllBytes(Path.of(db())));

        new KeyModel(db(), "s").createLicenseKey("acme");
        byte[] held = Files.readAllBytes(Path.of(db()));
        KeyModel keys = new KeyModel(db(), "wrong");
        assertThrows(IOException.class, () -> keys.createLicenseKey("intruder"));
        // Even a lookup fails with the wrong password.
        assertThrows(IOException.class, () -> keys.keyExists("acme"));
        assertArrayEquals(held, Files.readAllBytes(Path.of(db())));
        assertThrows(IOException.class, () -> keys.getLicenseKey("acme"));
        assertThrows(Exception.class, () -> keys.getLicenseKeyDescription("acme"));
        assertThrows(IOException.class, () -> keys.exportLicenseKey("acme", dir.resolve("acme.keys").toString()));
        // The failed export writes no file.
        assertFalse(Files.exists(dir.resolve("acme.keys")));
        // The right password still finds the key.
        assertTrue(new KeyModel(db(), "s").keyExists("acme"));
    }
}
