/*
 * Tests file, string, buffer, sequence, duration, dispatch and thread utilities, each with exact
 * expected values that pin down edge cases.
 */
package com.dalvinia.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.dalvinia.util.threads.ThreadUtils;

class DalviniaUtilTest {

    @Test
    void textFilesWithByteOrderMarksAndUniqueNames(@TempDir Path dir) throws Exception {
        File utf16 = dir.resolve("le.txt").toFile();
        byte[] text = "h\u00e9llo".getBytes(StandardCharsets.UTF_16LE);
        byte[] data = new byte[text.length + 2];
        // 0xFF 0xFE is the UTF-16 little-endian byte order mark, which loadTextFile must detect so
        // it can decode the rest.
        data[0] = (byte) 0xFF;
        data[1] = (byte) 0xFE;
        System.arraycopy(text, 0, data, 2, text.length);
        Files.write(utf16.toPath(), data);
        assertEquals("h\u00e9llo", FileUtilities.loadTextFile(utf16));
        // The bundle text is read whole, newlines included, so the line sits between two newline
        // characters.
        assertTrue(FileUtilities.loadTextResource(com.aldelix.util.TextFactory.class, "TextFactory.properties")
            .contains("\nseconds.abbr=sec\n"));

        Files.write(dir.resolve("image.png"), new byte[] { 1 });
        Files.write(dir.resolve("image [3].PNG"), new byte[] { 1 });
        // Names match regardless of case and the highest bracket number, 3, is raised to 4; the
        // base name comes back in lower case.
        assertEquals("image [4].png", FileUtilities.createUniqueFileName("Image", ".png", dir.toFile()));
        // With no clash, the plain lower-case name is used.
        assertEquals("chart.png", FileUtilities.createUniqueFileName("Chart", ".png", dir.toFile()));
    }

    @Test
    void stringEscapesAndTrims() {
        // Each ampersand is doubled.
        assertEquals("a&&&&b", StringUtils.escapeStringForSwtWidget("a&&b"));
        // A string of only whitespace trims to empty.
        assertEquals("", StringUtils.trimChars("   ", StringUtils.WHITESPACE));
        assertEquals("x", StringUtils.trimChars(" \tx\n", StringUtils.WHITESPACE));
    }

    @Test
    void byteArrayBufferTakesBytesAfterItsHashCode() {
        ByteArrayBuffer buffer = new ByteArrayBuffer();
        // Taking the hash of the empty buffer first must not stop later adds.
        buffer.hashCode();
        buffer.addByte((byte) 7);
        assertEquals(7, buffer.getLastByte());
    }

    @Test
    void sequenceOfMoreValuesThanAnIntHolds() {
        // From Integer.MIN_VALUE to 0 there are more values than an int can count, and size is
        // expected to cap at Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, new IntSequenceList(Integer.MIN_VALUE, 0).size());
    }

    @Test
    void durationFromUserText() {
        Duration d = Duration.parseUserSuppliedDuration("90 min");
        assertEquals(90, d.value);
        assertEquals("minutes", d.units.toString());
        IllegalArgumentException ambiguous =
            assertThrows(IllegalArgumentException.class, () -> Duration.parseUserSuppliedDuration("5m"));
        // A bare m is rejected as unknown or ambiguous, with this message.
        assertEquals("Unknown or ambiguous duration unit: m", ambiguous.getMessage());
        // A unit without a number fails too.
        assertThrows(IllegalArgumentException.class, () -> Duration.parseUserSuppliedDuration("min"));
    }

    interface Greeter {
        Object greet(String name);
    }

    @Test
    void methodDispatcherFansOutToEveryListener() {
        MethodDispatcher dispatcher = new MethodDispatcher(Greeter.class);
        List<String> heard = new ArrayList<>();
        Greeter first = name -> { heard.add("first " + name); return "1"; };
        dispatcher.addListener(first);
        dispatcher.addListener((Greeter) name -> { heard.add("second " + name); return "2"; });
        Greeter all = (Greeter) MethodDispatcher.getImplementation(dispatcher);

        // With two listeners, the call returns an array of both results in the order they were
        // added; with one left, it returns that result alone.
        assertArrayEquals(new Object[] { "1", "2" }, (Object[]) all.greet("x"));
        assertEquals(List.of("first x", "second x"), heard);
        dispatcher.removeListener(first);
        assertEquals("2", all.greet("y"));
    }

    @Test
    void uncaughtExceptionsReachTheListeners() throws Exception {
        CountDownLatch caught = new CountDownLatch(1);
        List<Throwable> errors = new ArrayList<>();
        Thread.UncaughtExceptionHandler listener = (t, e) -> { errors.add(e); caught.countDown(); };
        ThreadUtils.addUncaughtExceptionListener(listener);
        try {
            // The thread joins the utilities' group, whose uncaught exceptions go to the
            // listeners; the latch waits up to 5 seconds.
            new Thread(ThreadUtils.getWpiUtilsGroup(), () -> { throw new IllegalStateException("lost"); }).start();
            assertTrue(caught.await(5, TimeUnit.SECONDS));
            assertEquals("lost", errors.get(0).getMessage());
        } finally {
            ThreadUtils.removeUncaughtExceptionListener(listener);
        }
        String trace = ThreadUtils.printCurrentStackTrace();
        // The trace starts at the caller's frame, leaving out the utility's own frames.
        assertTrue(trace.startsWith("\tat " + getClass().getName() + ".uncaughtExceptionsReachTheListeners("), trace);
    }
}
