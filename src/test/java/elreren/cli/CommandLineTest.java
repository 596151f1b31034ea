package elreren.cli;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CommandLineTest {

    @Test
    void wordAfterADashDashOptionIsItsValueUnlessItIsAnOption() {
        CommandLine c = new CommandLine(new String[] { "create", "--db", "k.db", "--pwd", "s", "--key", "acme" });
        assertEquals(4, c.getNumOptions());
        assertEquals("create", c.getFirstOption().getName());
        assertEquals("k.db", c.getOptionValue("--db"));
        assertEquals("s", c.getOptionValue("--pwd"));
        assertEquals("acme", c.getOptionValue("--key"));
        assertNull(c.getOptionValue("--out"));

        CommandLine flags = new CommandLine(new String[] { "view", "--all", "--key", "acme", "--last" });
        assertEquals(4, flags.getNumOptions());
        assertNull(flags.getOptionValue("--all"));
        assertEquals("acme", flags.getOptionValue("--key"));
        assertNull(flags.getOptionValue("--last"));
    }
}
