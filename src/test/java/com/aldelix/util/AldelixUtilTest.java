/*
 * Tests the logging, debug-setting, text, date, error-time and byte-search utilities, each driving
 * one utility through its public calls and checking exact output. Tests that change shared static
 * state, the default logger and the default time zone, restore it in a finally block so later
 * tests see the original.
 */
package com.aldelix.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AldelixUtilTest {

    @Test
    void fileLoggerWritesFileListenersAndThreadLocalLogger(@TempDir Path dir) throws Exception {
        File log = dir.resolve("test.log").toFile();
        // The thread-local logger is created before the first out call, and the test expects its
        // output to start with that message.
        FileAndConsoleLogger logger = new FileAndConsoleLogger(log);
        logger.setEchoToConsole(false);
        List<String> heard = new ArrayList<>();
        logger.addDebugListener(heard::add);
        ThreadLocalLogger local = Debug.createThreadLocalLogger(true);

        logger.out("hello file", new IllegalStateException("boom"));
        logger.dumpContent("state:", new int[] { 7 });

        String text = Files.readString(log.toPath());
        assertTrue(text.contains("hello file"));
        assertTrue(text.contains("java.lang.IllegalStateException: boom"));
        assertTrue(text.contains("] 7"), text);
        // Listeners get the message with a leading newline, then the exception's message as a
        // separate call.
        assertEquals("\nhello file", heard.get(0));
        assertEquals("boom", heard.get(1));
        assertTrue(local.getOutput().startsWith("hello file"));
        // With a thread-local logger already in place on this thread, a request with false is
        // expected to throw.
        assertThrows(IllegalArgumentException.class, () -> Debug.createThreadLocalLogger(false));
    }

    @Test
    void loggerNamedByStringBecomesDebugLogInTheWorkingFolder() throws Exception {
        // Debug.log is shared by every test, so the previous logger is saved and put back in the
        // finally block, where the file is also deleted.
        Logger previous = Debug.log;
        File log = new File("target/named.log");
        try {
            FileAndConsoleLogger logger = new FileAndConsoleLogger("target/named.log");
            Debug.setLogger(logger);
            Debug.log.out("hi");
            assertSame(logger, Debug.log);
            // A relative name resolves against the working folder, so toString ends with the
            // absolute path.
            assertTrue(logger.toString().endsWith(log.getAbsolutePath()));
            assertTrue(Files.readString(log.toPath()).contains("hi"));
        } finally {
            Debug.setLogger(previous);
            log.delete();
        }
    }

    @Test
    void resetLogAfterFallingBackToTheConsole() throws Exception {
        // "target" is a folder, so neither it nor ./target opens as a log file
        FileAndConsoleLogger logger = new FileAndConsoleLogger("target");
        logger.out("to the console");
        // Having fallen back, the logger has no file and resetLog reports failure.
        assertNull(logger.getLogFile());
        assertFalse(logger.resetLog(0));
    }

    @Test
    void debugPropertiesReadConfigAndActivateStaticFlags() throws Exception {
        assertTrue(DebugProperties.getDebugState("Test.flag"));
        assertFalse(DebugProperties.getDebugState("Test.off"));
        assertFalse(DebugProperties.getDebugState("Test.missing"));
        // Only the setting with a class and field part counts; noDot has no dot, so
        // activateSettings returns 1.
        ArrayList<String> settings = new ArrayList<>(List.of(getClass().getName() + ".flag", "noDot"));
        assertEquals(1, DebugProperties.activateSettings(settings, getClass().getClassLoader()));
        assertTrue(flag);
    }

    /**
     * Set to true by activateSettings through its full name; it starts false so the assertion
     * shows the change.
     */
    static boolean flag = false;

    @Test
    void textsFromTheBundle() {
        assertEquals("expires in 5 days", TextFactory.getText("expires_in_NN_days", 5));
        assertEquals("a and b", TranslatableText.parse("StringUtils.list_size_two | a | b").toString());
        assertEquals("(no.such.key){}", TextFactory.getText("no.such.key"));
        // 1536 bytes divided by 1024 gives 1.5, shown with the kB unit.
        assertEquals("1.5 kB", NumberUtil.formatBytes(1536f));
    }

    @Test
    void julianDayOfNoonJanuaryFirst2000() {
        Calendar noon = Calendar.getInstance();
        noon.clear();
        noon.set(2000, Calendar.JANUARY, 1, 12, 0);
        // 2451545 is the Julian day number of noon on 1 January 2000.
        assertEquals(2451545, DateUtil.getJulianDay(noon.getTimeInMillis()));
    }

    @Test
    void durationTextInAHalfHourTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // 125000 ms is 2 minutes 5 seconds; under the +05:30 offset the text must still read
            // 02:05, so the zone must not shift the duration.
            assertEquals("02:05", DateUtil.toString(125000));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void errorAdjustTimeStopsAtTheGivenAmountAgo() {
        long now = System.currentTimeMillis();
        Error recent = new Error(now - 500, "recent");
        // A time 500 ms in the past is left as it is, while one 60000 ms ahead is moved back by
        // the full 1000 ms.
        recent.adjustTime(1000);
        assertEquals(now - 500, recent.getTime());
        Error future = new Error(now + 60000, "ahead");
        future.adjustTime(1000);
        assertEquals(now + 59000, future.getTime());
    }

    @Test
    void repetitiveSubarrayStaysInItsWindow() {
        // The expected results depend on the window argument: for the same bytes and the same
        // search, the result is -1 with 2 and index 2 with 3.
        assertEquals(1, ByteArrayUtils.findRepeditiveSubarray("aaa".getBytes(), 0, 3, "aa".getBytes(), 2));
        assertEquals(-1, ByteArrayUtils.findRepeditiveSubarray("aXa".getBytes(), 0, 2, "a".getBytes(), 2));
        assertEquals(2, ByteArrayUtils.findRepeditiveSubarray("aXa".getBytes(), 0, 3, "a".getBytes(), 2));
    }
}
