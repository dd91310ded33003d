package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * An RTSP/HTTP-style request: the header block (request line plus "Name: value" lines, as read up to
 * CRLFCRLF) and the body that its Content-Length announces.
 */
public class RtspRequest {
    private final String rawRequest;
    private String method = "";
    private String path = "";
    private final Map<String, String> headers = new HashMap<String, String>();
    private byte[] body = new byte[0];

    public RtspRequest(String request) {
        this.rawRequest = request;
        String[] lines = request.split("\r\n");
        if (lines.length > 0) {
            String[] parts = lines[0].split(" ");
            method = parts[0].trim();
            if (parts.length > 1) {
                path = parts[1].trim();
            }
        }
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
            }
        }
    }

    /** Header names match without regard to case; null when absent. */
    public String getHeader(String name) {
        return headers.get(name.toLowerCase());
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public String getRawRequest() {
        return rawRequest;
    }

    /** Reads exactly Content-Length bytes of body from the stream (none when the header is absent). */
    public void readBody(InputStream in) throws IOException {
        String length = getHeader("Content-Length");
        int len = length == null ? 0 : Integer.parseInt(length.trim());
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int off = 0;
        while (off < len) {
            int n = in.read(chunk, 0, Math.min(chunk.length, len - off));
            if (n < 0) {
                throw new IOException("stream closed in body");
            }
            received.write(chunk, 0, n);
            off += n;
        }
        body = received.toByteArray();
    }

    public byte[] getBody() {
        return body;
    }

    public int getBodyLength() {
        return body.length;
    }

    public String getBodyString() {
        return new String(body);
    }
}
