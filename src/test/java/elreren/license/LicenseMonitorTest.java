package elreren.license;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import elreren.net.MulticastMessage;

/**
 * Monitors on 127.0.0.1 with ports and licences of their own per test: the monitors of one test
 * keep listening through the others.
 */
class LicenseMonitorTest {

    /** Records each listener call as "method:memento". */
    static class Recorder implements LicenseEventListener {
        /**
         * A blocking queue lets the test thread wait on calls made from whichever thread delivers
         * the events.
         */
        final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        public void announceReceived(LicenseEvent e) { calls.add("announceReceived:" + e.getMemento()); }
        public void conflictDiscovered(LicenseEvent e) { calls.add("conflictDiscovered:" + e.getMemento()); }
        public void terminateReceived(LicenseEvent e) { calls.add("terminateReceived:" + e.getMemento()); }
        public void demoStarted(LicenseEvent e) { calls.add("demoStarted:" + e.getMemento()); }
        public void demoConflictDiscovered(LicenseEvent e) { calls.add("demoConflictDiscovered:" + e.getMemento()); }

        /** The first call that starts with prefix within millis, or null. */
        String await(String prefix, long millis) throws InterruptedException {
            // Polls with the time left until one deadline and drops calls that don't match. A
            // later await therefore sees only calls after the match, and a negative remainder
            // makes poll return at once.
            long end = System.currentTimeMillis() + millis;
            for (String s; (s = calls.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; )
                if (s.startsWith(prefix))
                    return s;
            return null;
        }
    }

    static LicenseMonitorMemento memento(String type, int port, String license, boolean concurrent) {
        // The port goes into the memento as a string; the last argument is the concurrent-sessions
        // flag.
        return new LicenseMonitorMemento(type, "127.0.0.1", String.valueOf(port), license, concurrent);
    }

    static Recorder start(LicenseMonitor monitor) throws Exception {
        Recorder recorder = new Recorder();
        // The listener is added before the announcement, so no reply to it can be missed.
        monitor.addLicenseEventListener(recorder);
        monitor.sendAnnouncement();
        return recorder;
    }

    @Test
    void sameLicenceConflictsUnlessConcurrentSessionsArePermitted() throws Exception {
        Recorder first = start(new ControllerLicenseMonitor(memento("CONTROLLER", 7101, "T-CONFLICT", false)));
        Recorder second = start(new ControllerLicenseMonitor(memento("CONTROLLER", 7102, "T-CONFLICT", false)));
        // The first monitor sees the second's announcement as a conflict, and the second gets a
        // TERMINATE from the first.
        assertNotNull(first.await("conflictDiscovered:CONTROLLER:127.0.0.1:7102:T-CONFLICT", 5000));
        assertNotNull(second.await("terminateReceived:CONTROLLER:127.0.0.1:7101:T-CONFLICT", 5000));

        Recorder site = start(new ControllerLicenseMonitor(memento("CONTROLLER", 7103, "T-SITE", true)));
        Recorder other = start(new ControllerLicenseMonitor(memento("CONTROLLER", 7104, "T-SITE", false)));
        // a conflict would come first, and its TERMINATE be sent before the announcement is passed on
        assertEquals("announceReceived:CONTROLLER:127.0.0.1:7104:T-SITE:false", site.await("", 5000));
        // The non-concurrent monitor using the same licence is never told to terminate.
        assertNull(other.await("terminateReceived", 1000));
    }

    @Test
    void enginesAreListedByControllersAndFollowAnnouncementsAndTerminations() throws Exception {
        ControllerLicenseMonitor controller =
            new ControllerLicenseMonitor(memento("CONTROLLER", 7105, "T-ENGINE", false));
        Recorder controllerCalls = start(controller);
        Recorder engine = start(new EngineLicenseMonitor(memento("ENGINE", 7106, "T-ENGINE", false)));

        assertNotNull(controllerCalls.await("announceReceived:ENGINE:127.0.0.1:7106:T-ENGINE", 5000));
        Iterator engines = controller.getEngines();
        // Each entry prints as host:port=memento of the engine.
        assertEquals("127.0.0.1:7106=ENGINE:127.0.0.1:7106:T-ENGINE:false", String.valueOf(engines.next()));
        assertFalse(engines.hasNext());

        // The engine started after the controller's first announcement, so it only hears the
        // controller once the controller announces again.
        controller.sendAnnouncement();
        // the first call: the engine's own announcement is not passed on
        assertEquals("announceReceived:CONTROLLER:127.0.0.1:7105:T-ENGINE:false", engine.await("", 5000));
        // The test relies on the constructor alone sending the TERMINATE, since nothing else is
        // called on it.
        new LicenseTermination(memento("CONTROLLER", 7107, "T-ENGINE", false));
        assertNotNull(engine.await("terminateReceived:CONTROLLER:127.0.0.1:7107:T-ENGINE", 5000));
    }

    @Test
    void demoMessagesReachListeners() throws Exception {
        Recorder controller = start(new ControllerLicenseMonitor(memento("CONTROLLER", 7108, "T-DEMO", false)));
        // A text starting with TestStart becomes demoStarted, and one starting with
        // DemoTestConflict becomes demoConflictDiscovered; the rest of the text is the memento.
        new MulticastMessage("127.0.0.1", "TestStart:ENGINE:127.0.0.1:9:T-DEMO").send();
        assertNotNull(controller.await("demoStarted:ENGINE:127.0.0.1:9:T-DEMO", 5000));
        new MulticastMessage("127.0.0.1", "DemoTestConflict:ENGINE:127.0.0.1:9:T-DEMO").send();
        assertNotNull(controller.await("demoConflictDiscovered:ENGINE:127.0.0.1:9:T-DEMO", 5000));
    }

}
