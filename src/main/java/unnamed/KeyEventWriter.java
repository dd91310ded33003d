package unnamed;

import java.io.OutputStream;

/**
 * The Windows sender's control stream that key frames (type 4, pressed flag, two zero bytes and
 * the 32-bit big-endian key value) are written to.
 */
public class KeyEventWriter {
    private final OutputStream stream;

    public KeyEventWriter(OutputStream stream) {
        this.stream = stream;
    }
}
