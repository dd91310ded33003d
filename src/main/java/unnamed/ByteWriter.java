package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes a property-list node tree in the binary "bplist00" format: header, the objects
 * (each written by its node), the offset table and the trailer.
 */
public class ByteWriter {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Map<AbstractNode, Integer> ids = new LinkedHashMap<AbstractNode, Integer>();
    private int idSizeInBytes;

    public static byte[] toBinaryPlist(AbstractNode root) throws IOException {
        ByteWriter writer = new ByteWriter();
        writer.write(root);
        return writer.out.toByteArray();
    }

    private void write(AbstractNode root) throws IOException {
        out.write("bplist00".getBytes("US-ASCII"));
        root.assignIds(this);
        idSizeInBytes = sizeInBytes(ids.size());
        long[] offsets = new long[ids.size()];
        int i = 0;
        for (AbstractNode node : ids.keySet()) {
            offsets[i++] = out.size();
            node.writeBinary(this);
        }
        long offsetTableOffset = out.size();
        int offsetSizeInBytes = sizeInBytes(offsetTableOffset);
        for (long offset : offsets) {
            writeLong(offset, offsetSizeInBytes);
        }
        out.write(new byte[6]);
        writeInt(offsetSizeInBytes);
        writeInt(idSizeInBytes);
        writeLong(ids.size(), 8);
        writeLong(ids.get(root), 8);
        writeLong(offsetTableOffset, 8);
    }

    private static int sizeInBytes(long value) {
        if (value < 1L << 8) {
            return 1;
        } else if (value < 1L << 16) {
            return 2;
        } else if (value < 1L << 32) {
            return 4;
        }
        return 8;
    }

    void assignId(AbstractNode node) {
        if (!ids.containsKey(node)) {
            ids.put(node, ids.size());
        }
    }

    public int getId(AbstractNode node) {
        return ids.get(node);
    }

    /**
     * Object marker: kind in the high nibble, the count in the low one; a count of 15 or more
     * follows as an integer object.
     */
    public void writeHeader(int kind, int count) throws IOException {
        if (count < 15) {
            writeInt((kind << 4) + count);
        } else if (count < 1 << 8) {
            writeInt((kind << 4) + 15);
            writeInt(0x10);
            writeLong(count, 1);
        } else if (count < 1 << 16) {
            writeInt((kind << 4) + 15);
            writeInt(0x11);
            writeLong(count, 2);
        } else {
            writeInt((kind << 4) + 15);
            writeInt(0x12);
            writeLong(count, 4);
        }
    }

    /**
     * Writes one byte.
     */
    public void writeInt(int b) {
        out.write(b);
    }

    public void writeBytes(byte[] bytes) throws IOException {
        out.write(bytes);
    }

    public void writeId(int id) {
        writeLong(id, idSizeInBytes);
    }

    /**
     * Writes the low {@code bytes} bytes of value, big-endian.
     */
    public void writeLong(long value, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            out.write((int) (value >> (8 * i)));
        }
    }
}
