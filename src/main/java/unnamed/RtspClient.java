package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The sender side of the RTSP session on a receiver's port 51040 (its peer is
 * RtspConnection.handleRtspRequest): SETUP, an OPTIONS keep-alive whose reply may carry the
 * receiver's casting size as JSON, and TEARDOWN. Each call returns the 200 reply, or null when the
 * exchange failed.
 */
public class RtspClient {
    private final Socket socket;
    private final String ip;
    private final String name;
    private int cseq = 0;
    private String transport;

    public RtspClient(Socket socket, String ip) {
        this(socket, ip, null);
    }

    public RtspClient(Socket socket, String ip, String name) {
        this.socket = socket;
        this.ip = ip;
        this.name = name;
        try {
            if (socket.getSoTimeout() == 0) {
                socket.setSoTimeout(3000);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public RtspResponse setup() {
        try {
            RtspResponse response = exchange("SETUP", "Transport: RTP/AVP/UDP;unicast;mode=record\r\n");
            if (response != null) {
                transport = response.getHeader("Transport");
            }
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The server_port of the SETUP reply's Transport header, 0 when absent. */
    public int getAudioPort(boolean control) {
        if (transport == null) {
            return 0;
        }
        Matcher matcher = Pattern.compile((control ? "control_port" : "server_port") + "=(\\d+)").matcher(transport);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
    }

    /** Throws ErrorCodeException(SOCKET_TIMEOUT_51040) when the receiver does not answer in time. */
    public RtspResponse sendOptions() {
        try {
            return exchange("OPTIONS", "");
        } catch (SocketTimeoutException e) {
            throw new ErrorCodeException(ErrorCode.SOCKET_TIMEOUT_51040);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** offline tells the receiver the stream ends because the network could not keep up. */
    public RtspResponse sendTeardown(boolean offline) {
        try {
            return exchange("TEARDOWN", offline ? "network_bandwidth_poor: 1\r\n" : "");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private RtspResponse exchange(String method, String extraHeaders) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append(method).append(" rtsp://").append(ip).append("/stream RTSP/1.0\r\n");
        sb.append("CSeq: ").append(++cseq).append("\r\n");
        if (name != null) {
            sb.append("DeviceName: ").append(name).append("\r\n");
        }
        sb.append(extraHeaders).append("\r\n");
        OutputStream out = socket.getOutputStream();
        out.write(sb.toString().getBytes());
        out.flush();

        InputStream in = socket.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < 4) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        RtspResponse response = new RtspResponse(head.toString());
        byte[] content = new byte[response.getContentLength()];
        int off = 0;
        while (off < content.length) {
            int n = in.read(content, off, content.length - off);
            if (n < 0) {
                return null;
            }
            off += n;
        }
        response.setContent(content);
        return response.getStatusCode() == 200 ? response : null;
    }
}
