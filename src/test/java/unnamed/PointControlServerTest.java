package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.net.Socket;

/**
 * The point-control server on TCP 52020 keeps one socket per sender host; a sender that
 * connects again replaces (and closes) its earlier socket.
 */
@RunWith(RobolectricTestRunner.class)
public class PointControlServerTest {
    private PointControlServer server;

    @After
    public void tearDown() {
        server.stopAndJoin();
    }

    private static Socket connect() throws Exception {
        for (int i = 0; i < 50; i++) {
            try {
                return new Socket("127.0.0.1", 52020);
            } catch (ConnectException e) {
                Thread.sleep(50);
            }
        }
        throw new ConnectException("52020");
    }

    private Socket awaitClientOtherThan(Socket old) throws Exception {
        for (int i = 0; i < 100; i++) {
            Socket client = server.getClient("127.0.0.1");
            if (client != null && client != old) {
                return client;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void keepsTheLatestSocketPerHost() throws Exception {
        server = PointControlServer.getInstance();
        server.startAndWait();
        try (Socket first = connect()) {
            Socket kept = awaitClientOtherThan(null);
            assertEquals(first.getLocalPort(), kept.getPort());
            try (Socket second = connect()) {
                Socket replaced = awaitClientOtherThan(kept);
                assertNotSame(kept, replaced);
                assertEquals(second.getLocalPort(), replaced.getPort());
                first.setSoTimeout(2000);
                assertEquals(-1, first.getInputStream().read());
            }
        }
    }
}
