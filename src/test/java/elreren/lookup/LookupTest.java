package elreren.lookup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import elreren.lookup.connector.Connector;
import elreren.lookup.service.Connection;
import elreren.lookup.service.ConnectionHandler;
import elreren.lookup.service.Service;

/**
 * Service and Connector on 127.0.0.1, with discovery ports other than the demo's 5000.
 */
class LookupTest {

    /** Records each handler call as "method:connection". */
    static class Recorder implements ConnectionHandler {
        final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        public void connected(Connection c) { calls.add("connected:" + c); }
        public void disconnected(Connection c) { calls.add("disconnected:" + c); }
        public void lost(Connection c) { calls.add("lost:" + c); }

        void expect(String prefix) throws InterruptedException {
            String call = String.valueOf(calls.poll(10, TimeUnit.SECONDS));
            assertTrue(call.startsWith(prefix), call);
        }
    }

    @BeforeAll
    static void loopback() {
        System.setProperty("elreren.lookup.interface", "127.0.0.1");
    }

    /** A connector in a process of its own, which ends once it is connected. */
    public static void main(String[] args) throws IOException {
        System.out.println(new Connector("t-lost").connect(Integer.parseInt(args[0])));
    }

    @Test
    void connectorConnectsAndDisconnects() throws Exception {
        Recorder service = new Recorder();
        new Service(5100, 5001, service);
        Connector connector = new Connector("t-disconnect");
        String response = assertTimeoutPreemptively(Duration.ofSeconds(10),
            () -> connector.connect(5100).toString());
        assertTrue(response.matches(".*address=.*/127\\.0\\.0\\.1, applicationPort=5001 .*"), response);
        service.expect("connected:t-disconnect:");

        connector.disconnect();
        service.expect("disconnected:t-disconnect:");
    }

    @Test
    void connectionIsLostWhenTheConnectorProcessEnds() throws Exception {
        Recorder service = new Recorder();
        new Service(5101, 5002, service);
        Process connector = new ProcessBuilder(
            System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"),
            "-Delreren.lookup.interface=127.0.0.1",
            LookupTest.class.getName(), "5101").redirectErrorStream(true).start();
        try {
            assertTrue(connector.waitFor(20, TimeUnit.SECONDS), "connector did not end");
            String output = new String(connector.getInputStream().readAllBytes());
            assertTrue(output.contains("applicationPort=5002"), output);
        } finally {
            connector.destroyForcibly();
        }

        service.expect("connected:t-lost:");
        service.expect("lost:t-lost:");
    }

}
