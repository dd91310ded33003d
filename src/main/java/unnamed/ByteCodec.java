package unnamed;

/**
 * Big-endian conversions between numbers and bytes for the UDP packets (AbstractPacket).
 */
public class ByteCodec {

    public static byte[] intToBytes(int value, int n) {
        byte[] bytes = new byte[n];
        for (int i = 0; i < n; i++) {
            bytes[i] = (byte) (value >> (8 * (n - 1 - i)));
        }
        return bytes;
    }

    public static int bytesToInt(byte[] data, int from, int to) {
        int value = 0;
        for (int i = from; i <= to; i++) {
            value = (value << 8) | (data[i] & 0xff);
        }
        return value;
    }

    public static byte[] floatToBytes(float value) {
        return intToBytes(Float.floatToIntBits(value), 4);
    }

    public static float bytesToFloat(byte[] data) {
        return Float.intBitsToFloat(bytesToInt(data, 0, data.length - 1));
    }
}
