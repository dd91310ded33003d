package unnamed;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A dictionary node of the property-list tree: string keys to nodes, in insertion order.
 */
public class IntValue extends AbstractNode {

    private final LinkedHashMap<String, AbstractNode> map = new LinkedHashMap<String, AbstractNode>();

    public AbstractNode get(String key) {
        return map.get(key);
    }

    public void put(String key, AbstractNode value) {
        map.put(key, value);
    }

    public void putValue(String key, Object value) {
        put(key, AbstractNode.wrap(value));
    }

    public void putInt(String key, int value) {
        put(key, new SessionValue(value));
    }

    public void putString(String key, String value) {
        put(key, new VersionValue(value));
    }

    public boolean has(String key) {
        return map.containsKey(key);
    }

    public boolean hasKey(String key) {
        return map.containsKey(key);
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    public int size() {
        return map.size();
    }

    @Override
    public void assignIds(ByteWriter out) {
        super.assignIds(out);
        for (Map.Entry<String, AbstractNode> entry : map.entrySet()) {
            new VersionValue(entry.getKey()).assignIds(out);
        }
        for (AbstractNode value : map.values()) {
            value.assignIds(out);
        }
    }

    @Override
    public void writeBinary(ByteWriter out) throws IOException {
        out.writeHeader(13, map.size());
        for (String key : map.keySet()) {
            out.writeId(out.getId(new VersionValue(key)));
        }
        for (AbstractNode value : map.values()) {
            out.writeId(out.getId(value));
        }
    }

    @Override
    public void appendText(StringBuilder sb, int level) {
        indent(sb, level);
        sb.append('{').append(LINE_SEPARATOR);
        for (Map.Entry<String, AbstractNode> entry : map.entrySet()) {
            indent(sb, level + 1);
            sb.append('"').append(entry.getKey()).append("\" =");
            AbstractNode value = entry.getValue();
            if (value instanceof IntValue || value instanceof NameValue || value instanceof DataBlob) {
                sb.append(LINE_SEPARATOR);
                value.appendText(sb, level + 2);
            } else {
                sb.append(' ');
                value.appendText(sb, 0);
            }
            sb.append(';').append(LINE_SEPARATOR);
        }
        indent(sb, level);
        sb.append('}');
    }

    @Override
    public void appendXml(StringBuilder sb, int level) {
        indent(sb, level);
        sb.append("<dict>").append(LINE_SEPARATOR);
        for (Map.Entry<String, AbstractNode> entry : map.entrySet()) {
            indent(sb, level + 1);
            sb.append("<key>").append(entry.getKey().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</key>").append(LINE_SEPARATOR);
            entry.getValue().appendXml(sb, level + 1);
            sb.append(LINE_SEPARATOR);
        }
        indent(sb, level);
        sb.append("</dict>");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntValue && map.equals(((IntValue) o).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
