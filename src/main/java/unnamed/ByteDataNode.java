/*
 * Holds a named raw byte array and renders it three ways: a binary record with an int header of
 * length plus 0x7F followed by the bytes, and lowercase hex either inside double quotes or inside
 * string tags.
 */
package unnamed;

import java.io.IOException;

public class ByteDataNode extends AbstractNode {

	private byte[] data;
	private String nodeName;

	public ByteDataNode(String name, byte[] data) {
		this.nodeName = name;
		this.data = data;
	}

	@Override
	public void writeBinary(ByteWriter writer) throws IOException {
		// Header is length + 0x80 - 1, so a 3-byte array writes 130 before its bytes.
		writer.writeInt(data.length + 0x80 - 1);
		writer.writeBytes(data);
	}

	@Override
	public void appendText(StringBuilder sb, int indentLevel) {

		indent(sb, indentLevel);
		sb.append("\"");
		for (int i = 0; i < data.length; i++) {
			int b = data[i] & 0xFF;
			// Pads values below 0x10, so 0x0A prints as "0a" and every byte takes exactly two
			// characters.
			if (b < 0x10)
				sb.append("0");
			sb.append(Integer.toHexString(b));
		}
		sb.append("\"");
	}

	@Override
	public void appendAlternateText(StringBuilder sb, int indentLevel) {
		appendText(sb, indentLevel);
	}

	@Override
	public void appendXml(StringBuilder sb, int indentLevel) {
		indent(sb, indentLevel);
		sb.append("<string>");
		for (int i = 0; i < data.length; i++) {
			int b = data[i] & 0xFF;
			if (b < 0x10)
				sb.append("0");
			sb.append(Integer.toHexString(b));
		}
		sb.append("</string>");
	}

	public byte[] getData() {
		return data;
	}

	public String getName() {
		return nodeName;
	}

}
