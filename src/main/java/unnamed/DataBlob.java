/*
 * Holds raw bytes read from a file, decoded from Base64 with whitespace removed, or taken as
 * given. It writes them as a binary node with header type 4, as hex text, or as a <data> element
 * of Base64 lines. The array is stored and returned without copying.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class DataBlob extends AbstractNode {

	private byte[] bytes;

	public DataBlob(File file) throws IOException {
		bytes = new byte[(int) file.length()];
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		raf.read(bytes);
		raf.close();
	}
	
	public DataBlob(String base64) throws IOException {
		bytes = Base64Codec.decode(base64.replaceAll("\\s+", ""));
	}
	
	public DataBlob(byte[] bytes) {
		this.bytes = bytes;
	}

	@Override
	public void writeBinary(ByteWriter out) throws IOException {
		out.writeHeader(4, bytes.length);
		out.writeBytes(bytes);
	}

	@Override
    public void appendText(StringBuilder sb, int level) {
        indent(sb, level);
        sb.append('<');
        // Line width is counted from the last line separator; with none, this is -1.
        int offset = sb.lastIndexOf(LINE_SEPARATOR);
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 0xFF;
            // Pads to two hex digits, for example 0x0A becomes "0a".
            if (value < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(value));
            // Wrap long lines, otherwise group the hex digits by two bytes
            if (sb.length() - offset > 80) {
                sb.append(LINE_SEPARATOR);
                offset = sb.length();
            } else if ((i + 1) % 2 == 0 && i != bytes.length - 1) {
                // Bytes 01 02 03 give "0102 03", with no trailing space after the last byte.
                sb.append(" ");
            }
        }
        sb.append('>');
    }

	@Override
	public void appendAlternateText(StringBuilder sb, int level) {
		appendText(sb, level);
	}

	@Override
	public void appendXml(StringBuilder sb, int level) {
		indent(sb, level);
		sb.append("<data>");
		sb.append(LINE_SEPARATOR);

		// Each line of the Base64 text is indented one level deeper than the tags.
		for (String line : getString().split("\n")) {
			indent(sb, level + 1);
			sb.append(line);
			sb.append(LINE_SEPARATOR);
		}

		indent(sb, level);
		sb.append("</data>");
	}

	public void writeTo(ByteBuffer buf, int length) {
		// Copies at most length bytes; ByteBuffer.put throws BufferOverflowException if the buffer
		// has less room.
		buf.put(bytes, 0, Math.min(this.bytes.length, length));
	}
	
	
	public void writeRangeTo(ByteBuffer buf, int start, int length) {
		// With 10 bytes, start 6 and length 8, only the 4 remaining bytes are copied.
		buf.put(bytes, start, Math.min(this.bytes.length - start, length));
	}	

	public byte[] getBytes() {
		return bytes;
	}
	
	public String getString() {
		return Base64Codec.encode(bytes);
	}

	public int getLength() {
		return bytes.length;
	}
	
	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass().equals(getClass()) && Arrays.equals(((DataBlob) o).bytes, bytes);
	}
	
	@Override
	public int hashCode() {
		// Built from the same content that equals compares, so equal blobs get equal hash codes.
		return 335 + Arrays.hashCode(bytes);
	}

}
