package unnamed;

import java.util.List;

/**
 * Text forms of attribute values for the playlist writer.
 */
public final class StringUtil {

    public static String quote(String value, String tag) throws ParseException {
        if (value.indexOf('"') >= 0 || value.indexOf('\r') >= 0 || value.indexOf('\n') >= 0) {
            throw ParseException.create(PlaylistErrorType.INVALID_QUOTED_STRING, tag, value);
        }
        return "\"" + value + "\"";
    }

    public static String toHexString(List<Byte> bytes) {
        StringBuilder sb = new StringBuilder("0x");
        for (Byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String join(List<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items.get(i));
        }
        return sb.toString();
    }

    private StringUtil() {
    }
}
