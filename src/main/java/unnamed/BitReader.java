package unnamed;

import java.nio.ByteBuffer;

/**
 * Reads a ByteBuffer bit by bit, most significant bit first, from its current position.
 */
public class BitReader {
    private final ByteBuffer buf;
    private int current;
    private int bitsLeft;

    public BitReader(ByteBuffer buf) {
        this.buf = buf;
    }

    public int readBit() {
        if (bitsLeft == 0) {
            current = buf.hasRemaining() ? buf.get() & 0xff : 0;
            bitsLeft = 8;
        }
        bitsLeft--;
        return (current >> bitsLeft) & 1;
    }

    public int readBits(int n) {
        int val = 0;
        for (int i = 0; i < n; i++) {
            val = (val << 1) | readBit();
        }
        return val;
    }

    /** The next n bits, without moving past them. */
    public int peekBits(int n) {
        int pos = buf.position();
        int savedCurrent = current;
        int savedLeft = bitsLeft;
        int val = readBits(n);
        buf.position(pos);
        current = savedCurrent;
        bitsLeft = savedLeft;
        return val;
    }

    /** Bits not yet read. */
    public int remaining() {
        return buf.remaining() * 8 + bitsLeft;
    }
}
