package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * WebSocket frames for FrameReader: encode makes one unmasked text frame (server to client),
 * decode reads the text of one frame as a client sends it (masked or not).
 */
public class FrameCodec {

    public static byte[] encode(String text) throws UnsupportedEncodingException {
        byte[] payload = text.getBytes("UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream(payload.length + 10);
        out.write(0x81);
        int len = payload.length;
        if (len < 126) {
            out.write(len);
        } else if (len <= 0xFFFF) {
            out.write(126);
            out.write(len >>> 8);
            out.write(len);
        } else {
            out.write(127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                out.write((int) ((long) len >>> shift));
            }
        }
        out.write(payload, 0, len);
        return out.toByteArray();
    }

    public static String decode(byte[] buf, int length) throws UnsupportedEncodingException {
        boolean masked = (buf[1] & 0x80) != 0;
        long len = buf[1] & 0x7F;
        int pos = 2;
        if (len == 126) {
            len = ((buf[2] & 0xFF) << 8) | (buf[3] & 0xFF);
            pos = 4;
        } else if (len == 127) {
            len = 0;
            for (int i = 0; i < 8; i++) {
                len = (len << 8) | (buf[2 + i] & 0xFF);
            }
            pos = 10;
        }
        byte[] mask = null;
        if (masked) {
            mask = new byte[]{buf[pos], buf[pos + 1], buf[pos + 2], buf[pos + 3]};
            pos += 4;
        }
        int n = (int) Math.min(len, length - pos);
        byte[] payload = new byte[n];
        for (int i = 0; i < n; i++) {
            payload[i] = masked ? (byte) (buf[pos + i] ^ mask[i % 4]) : buf[pos + i];
        }
        return new String(payload, "UTF-8");
    }
}
