/*
 * Tests command line parsing of the values after double-dash options, and that the key tool exits
 * with status 1 on an unknown command.
 */
package elreren.cli;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandLineTest {

    @Test
    void wordAfterADashDashOptionIsItsValueUnlessItIsAnOption() {
        CommandLine c = new CommandLine(new String[] { "create", "--db", "k.db", "--pwd", "s", "--key", "acme" });
        assertEquals(4, c.getNumOptions());
        // The leading command word and each double-dash option count as options, four in all.
        assertEquals("create", c.getFirstOption().getName());
        assertEquals("k.db", c.getOptionValue("--db"));
        assertEquals("s", c.getOptionValue("--pwd"));
        assertEquals("acme", c.getOptionValue("--key"));
        assertNull(c.getOptionValue("--out"));

        CommandLine flags = new CommandLine(new String[] { "view", "--all", "--key", "acme", "--last" });
        assertEquals(4, flags.getNumOptions());
        // An option followed by another option, or by nothing, has a null value.
        assertNull(flags.getOptionValue("--all"));
        assertEquals("acme", flags.getOptionValue("--key"));
        assertNull(flags.getOptionValue("--last"));
    }

    @Test
    void aCommandWithoutAMethodEndsWithStatusOne(@TempDir Path dir) throws Exception {
        // The tool runs in its own JVM on this test's classpath, with the crypto provider package
        // exported to it; merging stderr into stdout lets one read drain both, so the process
        // cannot block on a full pipe.
        Process tool = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "--add-exports", "java.base/com.sun.crypto.provider=ALL-UNNAMED",
            "-cp", System.getProperty("java.class.path"), "elreren.jlm.tools.KeyTool",
            "nosuch", "--db", dir.resolve("keys.db").toString(), "--pwd", "secret")
            .redirectErrorStream(true).start();
        String output = new String(tool.getInputStream().readAllBytes());
        // The tool's output becomes the failure message if the status differs.
        assertEquals(1, tool.waitFor(), output);
    }
}
