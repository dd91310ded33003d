/*
 * Assembles an HTTP-style message: a start line, CRLF-terminated headers, a blank line, then an
 * optional binary body. Headers accumulate in call order in one StringBuilder, and toBytes joins
 * the encoded header text with the copied body.
 */
package unnamed;

import java.util.Arrays;

public class HttpMessageBuilder {
    private byte[] body;
    private StringBuilder headerBuilder = new StringBuilder();
    private boolean finished = false;

    public HttpMessageBuilder(String str) {
        headerBuilder.append(str + "\r\n");
    }

    /**
     * Lets callers close the header block without adding a second blank line, which endHeaders
     * alone would append on every call.
     */
    public void endIfOpen() {
        if (!finished) {
            endHeaders();
        }
    }

    public void addIntHeader(final String str, final int i) {
        headerBuilder.append(str + ": " + i + "\r\n");
    }

    public void addHeader(final String str, final String str2) {
        headerBuilder.append(str + ": " + str2 + "\r\n");
    }

    public void setBody(final byte[] b, final int n, final int n2) {
        // Copies n2 bytes starting at offset n; e.g. n=4, n2=10 copies b[4] through b[13], and a
        // range past the end of b is zero-padded.
        this.body = Arrays.copyOfRange(b, n, n2 + n);
    }

    public void endHeaders() {
        headerBuilder.append("\r\n");
        this.finished = true;
    }

    public byte[] toBytes() {
        // Uses the platform default charset; headers must be ended first, since no blank line is
        // added here.
        final byte[] bytes = headerBuilder.toString().getBytes();
        if (this.body == null) {
            return bytes;
        }
        final byte[] dst = new byte[bytes.length + this.body.length];
        System.arraycopy(bytes, 0, dst, 0, bytes.length);
        System.arraycopy(this.body, 0, dst, bytes.length, this.body.length);
        return dst;
    }

    @Override
    public String toString() {
        // Prefixes every header line with " > " for log output.
        return " > " + headerBuilder.toString()
                .replaceAll("\r\n", "\r\n > ");
    }
}
