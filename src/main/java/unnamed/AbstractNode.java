package unnamed;

import java.io.IOException;

/**
 * Base of the property-list node tree: each node writes itself as binary plist (through
 * {@link ByteWriter}), as XML and as ASCII text.
 */
public abstract class AbstractNode {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private static final String INDENT = "\t";

    public abstract void writeBinary(ByteWriter out) throws IOException;

    /**
     * Registers this node with the writer; containers also register their children.
     */
    public void assignIds(ByteWriter out) {
        out.assignId(this);
    }

    public abstract void appendText(StringBuilder sb, int level);

    public void appendAlternateText(StringBuilder sb, int level) {
        appendText(sb, level);
    }

    public abstract void appendXml(StringBuilder sb, int level);

    protected void indent(StringBuilder sb, int level) {
        for (int i = 0; i < level; i++) {
            sb.append(INDENT);
        }
    }

    public String toPlistString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(LINE_SEPARATOR);
        sb.append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">").append(LINE_SEPARATOR);
        sb.append("<plist version=\"1.0\">").append(LINE_SEPARATOR);
        appendXml(sb, 0);
        sb.append(LINE_SEPARATOR).append("</plist>");
        return sb.toString();
    }

    public static NameValue wrap(AbstractNode[] values) {
        return new NameValue(values);
    }

    /**
     * Wraps a Java value (number, boolean, string, byte array, array) in the matching node.
     */
    public static AbstractNode wrap(Object value) {
        if (value == null || value instanceof AbstractNode) {
            return (AbstractNode) value;
        }
        if (value instanceof Boolean) {
            return new SessionValue((Boolean) value);
        }
        if (value instanceof Float || value instanceof Double) {
            return new SessionValue(((Number) value).doubleValue());
        }
        if (value instanceof Number) {
            return new SessionValue(((Number) value).longValue());
        }
        if (value instanceof String) {
            return new VersionValue((String) value);
        }
        if (value instanceof byte[]) {
            return new DataBlob((byte[]) value);
        }
        if (value instanceof Object[]) {
            Object[] array = (Object[]) value;
            AbstractNode[] nodes = new AbstractNode[array.length];
            for (int i = 0; i < array.length; i++) {
                nodes[i] = wrap(array[i]);
            }
            return new NameValue(nodes);
        }
        throw new IllegalArgumentException("Cannot wrap " + value.getClass().getName());
    }
}
