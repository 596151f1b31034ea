package elreren.lookup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
            // String.valueOf turns a timeout's null into "null", so the assertion fails with a
            // message instead of a NullPointerException.
            String call = String.valueOf(calls.poll(10, TimeUnit.SECONDS));
            assertTrue(call.startsWith(prefix), call);
        }
    }

    @BeforeAll
    static void loopback() {
        // Set once for this JVM; child processes get the same setting through -D.
        System.setProperty("elreren.lookup.interface", "127.0.0.1");
    }

    /**
     * A connector in a process of its own, which ends once it is connected; given "disconnect",
     * it disconnects and ends when its input ends.
     */
    public static void main(String[] args) throws IOException {
        // Both child-process tests use the name t-lost, so the recorded prefixes match either.
        Connector connector = new Connector("t-lost");
        System.out.println(connector.connect(Integer.parseInt(args[0])));
        if (args.length > 1) {
            connector.disconnect();
            // Blocks on stdin until the parent closes the stream, so the process outlives its
            // disconnect.
            System.in.read();
        }
    }

    static Process connectorProcess(String... args) throws IOException {
        // The child runs the same java and classpath as the test JVM, with LookupTest as its main
        // class.
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"),
            "-Delreren.lookup.interface=127.0.0.1", LookupTest.class.getName()));
        command.addAll(List.of(args));
        return new ProcessBuilder(command).redirectErrorStream(true).start();
    }

    @Test
    void connectorConnectsAndDisconnects() throws Exception {
        Recorder service = new Recorder();
        // Discovery port 5100 and application port 5001; each test uses its own pair, so Services
        // from earlier tests don't answer.
        new Service(5100, 5001, service);
        Connector connector = new Connector("t-disconnect");
        // The preemptive timeout fails a discovery that hangs after 10 seconds, instead of
        // blocking the run.
        String response = assertTimeoutPreemptively(Duration.ofSeconds(10),
            () -> connector.connect(5100).toString());
        assertTrue(response.matches(".*address=.*/127\\.0\\.0\\.1, applicationPort=5001 .*"), response);
        // the host name of the connector's end, not the wildcard address
        service.expect("connected:t-disconnect:" + InetAddress.getByName("127.0.0.1").getHostName() + ":127.0.0.1:");

        connector.disconnect();
        service.expect("disconnected:t-disconnect:");
    }

    @Test
    void connectionIsLostWhenTheConnectorProcessEnds() throws Exception {
        Recorder service = new Recorder();
        new Service(5101, 5002, service);
        // With one argument, the child connects and exits without disconnecting, so the Service
        // must report the connection lost.
        Process connector = connectorProcess("5101");
        try {
            assertTrue(connector.waitFor(20, TimeUnit.SECONDS), "connector did not end");
            String output = new String(connector.getInputStream().readAllBytes());
            assertTrue(output.contains("applicationPort=5002"), output);
        } finally {
            // destroyForcibly in finally keeps a hung child from outliving the test.
            connector.destroyForcibly();
        }

        service.expect("connected:t-lost:");
        service.expect("lost:t-lost:");
    }

    @Test
    void aConnectorThatEndsAfterItDisconnectedIsNotLost() throws Exception {
        Recorder service = new Recorder();
        new Service(5102, 5003, service);
        Process connector = connectorProcess("5102", "disconnect");
        try {
            service.expect("connected:t-lost:");
            service.expect("disconnected:t-lost:");
            connector.getOutputStream().close();
            assertTrue(connector.waitFor(20, TimeUnit.SECONDS), "connector did not end");
        } finally {
            connector.destroyForcibly();
        }
        // After a clean disconnect, the process ending must bring no further call, lost included,
        // within 3 seconds.
        assertNull(service.calls.poll(3, TimeUnit.SECONDS));
    }

    @Test
    void serviceGoesOnAfterAClientLeavesWithoutACommand() throws Exception {
        Recorder service = new Recorder();
        new Service(5103, 5004, service);
        int servicePort;
        try (MulticastSocket socket = new MulticastSocket(5103)) {
            socket.setSoTimeout(10000);
            // The group is joined on the loopback interface, matching the interface property the
            // Service uses.
            socket.joinGroup(new InetSocketAddress(InetAddress.getByName("239.1.2.3"), 0),
                NetworkInterface.getByInetAddress(InetAddress.getByName("127.0.0.1")));
            DatagramPacket packet = new DatagramPacket(new byte[128], 128);
            socket.receive(packet);
            // readInt takes the first four bytes of the datagram, big-endian, as the Service's TCP
            // port.
            servicePort = new DataInputStream(new ByteArrayInputStream(packet.getData())).readInt();
        }
        // Opens and closes a TCP connection without sending a command; the next connector must
        // still connect.
        new Socket("127.0.0.1", servicePort).close();

        Connector connector = new Connector("t-after");
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> connector.connect(5103));
        service.expect("connected:t-after:");
    }

}
