package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A string node of the property-list tree.
 */
public class VersionValue extends AbstractNode {

    private final String content;

    public VersionValue(String content) {
        this.content = content;
    }

    public String stringValue() {
        return content;
    }

    @Override
    public void writeBinary(ByteWriter out) throws IOException {
        boolean ascii = true;
        for (int i = 0; i < content.length(); i++) {
            if (content.charAt(i) > 0x7F) {
                ascii = false;
                break;
            }
        }
        if (ascii) {
            out.writeHeader(5, content.length());
            out.writeBytes(content.getBytes(StandardCharsets.US_ASCII));
        } else {
            out.writeHeader(6, content.length());
            out.writeBytes(content.getBytes(StandardCharsets.UTF_16BE));
        }
    }

    @Override
    public void appendText(StringBuilder sb, int level) {
        indent(sb, level);
        sb.append('"').append(content.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
    }

    @Override
    public void appendXml(StringBuilder sb, int level) {
        indent(sb, level);
        sb.append("<string>");
        sb.append(content.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        sb.append("</string>");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VersionValue && content.equals(((VersionValue) o).content);
    }

    @Override
    public int hashCode() {
        return content.hashCode();
    }

    @Override
    public String toString() {
        return content;
    }
}
