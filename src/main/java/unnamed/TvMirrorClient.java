package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends one text command (lines ending in CRLF) to another TV's share-server control port, TCP
 * 8121, where InputHandler runs it: "TVMirrorStart"/"TVMirrorStop" ask that TV to start or stop
 * pushing its screen here.
 */
public class TvMirrorClient {
    private static final int CONTROL_PORT = 8121;

    /**
     * The blank line that ends the command is added here. With waitReply the call also waits (3 s at
     * most) for the first byte of an answer. False when the TV cannot be reached.
     */
    public boolean send(String ip, String message, boolean waitReply) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, CONTROL_PORT), 3000);
            socket.setSoTimeout(3000);
            OutputStream out = socket.getOutputStream();
            out.write((message + "\r\n").getBytes());
            out.flush();
            if (waitReply) {
                InputStream in = socket.getInputStream();
                return in.read() >= 0;
            }
            return true;
        } catch (Exception e) {
            Logger.warn("belnenex", "tv mirror command to " + ip + " failed: " + e);
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
