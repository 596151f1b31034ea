package elreren.net;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class MulticastServerTest {

    @Test
    void serverReceivesWhatAMessageSendsAndLongMessagesAreRefused() throws Exception {
        // a port of its own, so no licence monitor of another test gets these datagrams
        System.setProperty("elreren.net.port", "6790");
        try {
            BlockingQueue<MulticastEvent> received = new LinkedBlockingQueue<>();
            // The listener is added before sending, and the queue lets the test wait up to 5
            // seconds for the datagram.
            new MulticastServer("127.0.0.1").addMulticastEventListener(received::add);
            new MulticastMessage("127.0.0.1", "hello").send();

            MulticastEvent event = received.poll(5, TimeUnit.SECONDS);
            assertNotNull(event, "no datagram arrived");
            assertEquals("hello", event.getMessage());
            assertEquals("127.0.0.1", event.getAddress().getHostAddress());

            // The refusal comes from the constructor, so the over-long message is never sent.
            assertThrows(IllegalArgumentException.class,
                () -> new MulticastMessage("127.0.0.1", "x".repeat(513)));
        } finally {
            // Cleared in finally, so later tests use the default port even if an assertion fails.
            System.clearProperty("elreren.net.port");
        }
    }

}
