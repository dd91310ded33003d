/*
 * Assembles a raw HTTP request as bytes. The request line and headers build up as CRLF-terminated
 * text, the body is an optional copy, and toByteArray joins the header bytes and then the body.
 * endHeaders must run before toByteArray, or the blank line that separates headers from body is
 * missing; endHeadersIfNeeded adds that line only if it was not added yet.
 */
package unnamed;

import java.util.Arrays;

public class HttpRequestBuilder
{

    private byte[] body;
    private StringBuilder headers = new StringBuilder();
    private boolean headersEnded = false;

    public HttpRequestBuilder(String requestLine) {
        headers.append(requestLine + "\r\n");
    }

    public void endHeadersIfNeeded() {
        if (!headersEnded) {
            endHeaders();
        }
    }

    public void addHeader(String name, int value) {
        addHeader(name, "" + value);
    }

    public void addHeader(String name, String value) {
        headers.append(name + ": " + value + "\r\n");
    }

    /**
     * Copies buffer[start, start + len), so later writes to the caller's array do not change the
     * stored body.
     */
    public void setBody(byte[] buffer, int start, int len) {
        body = Arrays.copyOfRange(buffer, start, start + len);
    }

    public void endHeaders() {
        headers.append("\r\n");
        headersEnded = true;
    }

    public byte[] toByteArray() {
        byte[] headerBytes = headers.toString().getBytes();
        if (body == null) return headerBytes;
        byte[] buffer2 = new byte[headerBytes.length + body.length];
        System.arraycopy(headerBytes, 0, buffer2, 0, headerBytes.length);
        System.arraycopy(body, 0, buffer2, headerBytes.length, body.length);
        return buffer2;
    }

    @Override
    public String toString() {
        // Prefixes every line with " > " for logging; after the final CRLF, a trailing " > " is
        // left.
        return " > " + headers.toString().replaceAll("\r\n", "\r\n > ");
    }
}
