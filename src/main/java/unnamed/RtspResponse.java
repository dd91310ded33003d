package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A reply read by RtspClient: status line, headers and the Content-Length body.
 */
public class RtspResponse {
    private final String statusLine;
    private final Map<String, String> headers = new HashMap<String, String>();
    private byte[] content = new byte[0];

    public RtspResponse(String head) {
        String[] lines = head.split("\r\n");
        statusLine = lines.length > 0 ? lines[0] : "";
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
            }
        }
    }

    public int getStatusCode() {
        String[] parts = statusLine.split(" ");
        try {
            return parts.length > 1 ? Integer.parseInt(parts[1]) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getHeader(String name) {
        return headers.get(name.toLowerCase());
    }

    public int getContentLength() {
        String length = getHeader("Content-Length");
        return length == null ? 0 : Integer.parseInt(length);
    }

    void setContent(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }
}
