package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * An array node of the property-list tree.
 */
public class NameValue extends AbstractNode {

    private final AbstractNode[] array;

    public NameValue(AbstractNode[] array) {
        this.array = array;
    }

    public AbstractNode objectAt(int index) {
        return array[index];
    }

    public AbstractNode get(int index) {
        return array[index];
    }

    public int count() {
        return array.length;
    }

    public int size() {
        return array.length;
    }

    @Override
    public void assignIds(ByteWriter out) {
        super.assignIds(out);
        for (AbstractNode node : array) {
            node.assignIds(out);
        }
    }

    @Override
    public void writeBinary(ByteWriter out) throws IOException {
        out.writeHeader(10, array.length);
        for (AbstractNode node : array) {
            out.writeId(out.getId(node));
        }
    }

    @Override
    public void appendText(StringBuilder sb, int level) {
        indent(sb, level);
        sb.append('(');
        for (int i = 0; i < array.length; i++) {
            sb.append(LINE_SEPARATOR);
            array[i].appendText(sb, level + 1);
            if (i != array.length - 1) {
                sb.append(',');
            }
        }
        sb.append(LINE_SEPARATOR);
        indent(sb, level);
        sb.append(')');
    }

    @Override
    public void appendXml(StringBuilder sb, int level) {
        indent(sb, level);
        sb.append("<array>").append(LINE_SEPARATOR);
        for (AbstractNode node : array) {
            node.appendXml(sb, level + 1);
            sb.append(LINE_SEPARATOR);
        }
        indent(sb, level);
        sb.append("</array>");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NameValue && Arrays.equals(array, ((NameValue) o).array);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(array);
    }

    @Override
    public String toString() {
        return Arrays.toString(array);
    }
}
