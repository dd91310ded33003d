package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The receiver side a mirror sender talks to, on 127.0.0.1: the RTSP-style session on 51040
 * (answers 200 to every request, SETUP with the audio UDP port, OPTIONS with an optional JSON
 * body) and the video socket on 51030 (128-byte header frames).
 */
public class FakeMirrorReceiver implements AutoCloseable {
    public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    public final DatagramSocket audio;
    public volatile String optionsBody = "";
    private final ServerSocket rtspServer;
    private final ServerSocket videoServer;
    private volatile Socket rtsp;
    private volatile DataInputStream video;

    public FakeMirrorReceiver() throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        audio = new DatagramSocket(0, local);
        audio.setSoTimeout(5000);
        rtspServer = new ServerSocket(51040, 5, local);
        videoServer = new ServerSocket(51030, 5, local);
        videoServer.setSoTimeout(10000);
        Thread thread = new Thread(this::serveRtsp, "fake-rtsp");
        thread.setDaemon(true);
        thread.start();
    }

    private void serveRtsp() {
        try {
            rtsp = rtspServer.accept();
            InputStream in = rtsp.getInputStream();
            OutputStream out = rtsp.getOutputStream();
            while (true) {
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) >= 0) {
                    head.write(b);
                    if (head.toString().endsWith("\r\n\r\n")) {
                        break;
                    }
                }
                if (b < 0) {
                    return;
                }
                String request = head.toString();
                requests.add(request);
                String method = request.substring(0, request.indexOf(' '));
                StringBuilder reply = new StringBuilder("RTSP/1.0 200 OK\r\nCSeq: 1\r\n");
                byte[] body = new byte[0];
                if (method.equals("SETUP")) {
                    reply.append("Transport: RTP/AVP/UDP;unicast;server_port=").append(audio.getLocalPort()).append("\r\n");
                } else if (method.equals("OPTIONS")) {
                    body = optionsBody.getBytes();
                }
                reply.append("Content-Length: ").append(body.length).append("\r\n\r\n");
                out.write(reply.toString().getBytes());
                out.write(body);
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    /** The next request whose method is the given one, or null after 10 s. */
    public String nextRequest(String method) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        String request;
        while ((request = requests.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (request.startsWith(method + " ")) {
                return request;
            }
        }
        return null;
    }

    /** Reads one video frame: the 128-byte header (returned) followed by its payload (into payload). */
    public ByteBuffer readFrame(ByteArrayOutputStream payload) throws IOException {
        if (video == null) {
            Socket socket = videoServer.accept();
            socket.setSoTimeout(10000);
            video = new DataInputStream(socket.getInputStream());
        }
        byte[] header = new byte[128];
        video.readFully(header);
        ByteBuffer buffer = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        byte[] data = new byte[buffer.getInt(0)];
        video.readFully(data);
        payload.write(data);
        return buffer;
    }

    @Override
    public void close() throws IOException {
        rtspServer.close();
        videoServer.close();
        audio.close();
        if (rtsp != null) {
            rtsp.close();
        }
        if (video != null) {
            video.close();
        }
    }
}
