/*
 * Runs LicenseGenerator against a small template whose marker lines name the class, constructor,
 * key and properties. Calling main with only a name and a properties file must write nothing.
 * makeLicense must write the same Java source on each run, with every marker filled and the
 * properties present only as uppercase hex.
 */
package elreren.license;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import elreren.string.HexTool;

class LicenseGeneratorTest {

    @Test
    void generatorWritesTheEncryptedPropertiesIntoTheTemplate(@TempDir Path dir) throws Exception {
        String plain = "licensee=Acme Corp\nserial=1234\n";
        String props = Files.writeString(dir.resolve("lic.properties"), plain).toString();
        String template = Files.writeString(dir.resolve("template.txt"),
            "package lic;\npublic class\n//<class-name>\n{\n  public\n  //<class-constructor>\n  {\n  }\n"
            + "  String key =\n  //<key>\n  ;\n  String props =\n  \"//<properties>\";\n}\n").toString();
        String name = dir.resolve("MyLicense").toString();
        Path out = dir.resolve("MyLicense.java");

        // Without a template argument, main produces no MyLicense.java.
        LicenseGenerator.main(new String[] { name, props });
        assertFalse(Files.exists(out));

        new LicenseGenerator().makeLicense(name, props, template);
        String first = Files.readString(out);
        // A second run over the same input must give byte-identical output.
        new LicenseGenerator().makeLicense(name, props, template);
        assertEquals(first, Files.readString(out));

        assertTrue(first.startsWith("package lic;\npublic class\n"), first);
        assertTrue(first.contains("MyLicense\n{\n  public\n"), first);
        assertTrue(first.contains("MyLicense()\n  {\n  }\n  String key =\n\"/*UNUSED*/\""), first);
        assertFalse(first.contains("//<"), first);
        Matcher hex = Pattern.compile("\n\"([0-9A-F]+)\";").matcher(first);
        assertTrue(hex.find(), first);
        // Needs at least two hex digits per plain character: the 31-character input gives at least
        // 62.
        assertTrue(hex.group(1).length() >= 2 * plain.length(), first);
        // The licensee name must not show up as plain hex.
        assertFalse(hex.group(1).contains(HexTool.stringToHex("Acme")), first);
    }
}
