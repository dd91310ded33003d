package unnamed;

import java.io.IOException;

/**
 * A number node of the property-list tree: integer, real or boolean.
 */
public class SessionValue extends AbstractNode {

    private static final int INTEGER = 0;
    private static final int REAL = 1;
    private static final int BOOLEAN = 2;

    private final int type;
    private final long longValue;
    private final double doubleValue;
    private final boolean boolValue;

    public SessionValue(long value) {
        type = INTEGER;
        longValue = value;
        doubleValue = value;
        boolValue = value != 0;
    }

    public SessionValue(double value) {
        type = REAL;
        longValue = (long) value;
        doubleValue = value;
        boolValue = value != 0;
    }

    public SessionValue(boolean value) {
        type = BOOLEAN;
        longValue = value ? 1 : 0;
        doubleValue = longValue;
        boolValue = value;
    }

    public int intValue() {
        return (int) longValue;
    }

    public long longValue() {
        return longValue;
    }

    public float floatValue() {
        return (float) doubleValue;
    }

    public boolean boolValue() {
        return boolValue;
    }

    @Override
    public void writeBinary(ByteWriter out) throws IOException {
        if (type == BOOLEAN) {
            out.writeInt(boolValue ? 0x09 : 0x08);
        } else if (type == REAL) {
            out.writeInt(0x23);
            out.writeLong(Double.doubleToRawLongBits(doubleValue), 8);
        } else if (longValue < 0 || longValue > 0xFFFFFFFFL) {
            out.writeInt(0x13);
            out.writeLong(longValue, 8);
        } else if (longValue <= 0xFF) {
            out.writeInt(0x10);
            out.writeLong(longValue, 1);
        } else if (longValue <= 0xFFFF) {
            out.writeInt(0x11);
            out.writeLong(longValue, 2);
        } else {
            out.writeInt(0x12);
            out.writeLong(longValue, 4);
        }
    }

    @Override
    public void appendText(StringBuilder sb, int level) {
        indent(sb, level);
        sb.append(type == BOOLEAN ? (boolValue ? "YES" : "NO") : toString());
    }

    @Override
    public void appendXml(StringBuilder sb, int level) {
        indent(sb, level);
        if (type == BOOLEAN) {
            sb.append(boolValue ? "<true/>" : "<false/>");
        } else if (type == REAL) {
            sb.append("<real>").append(doubleValue).append("</real>");
        } else {
            sb.append("<integer>").append(longValue).append("</integer>");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SessionValue)) {
            return false;
        }
        SessionValue other = (SessionValue) o;
        return type == other.type && longValue == other.longValue
                && Double.compare(doubleValue, other.doubleValue) == 0;
    }

    @Override
    public int hashCode() {
        return type * 31 + Double.hashCode(doubleValue);
    }

    @Override
    public String toString() {
        if (type == BOOLEAN) {
            return String.valueOf(boolValue);
        }
        return type == REAL ? String.valueOf(doubleValue) : String.valueOf(longValue);
    }
}
