package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Value parsing shared by the playlist tags; every failure is a ParseException naming the tag.
 */
public final class ParserUtil {

    private static final Pattern HEX_PATTERN = Pattern.compile("^0[xX]([0-9A-Fa-f]+)$");
    private static final Pattern QUOTED_PATTERN = Pattern.compile("^\"([^\"\\r\\n]*)\"$");

    public static Matcher match(Pattern pattern, String line, String tag) throws ParseException {
        Matcher matcher = pattern.matcher(line);
        if (!matcher.matches()) {
            throw ParseException.create(PlaylistErrorType.BAD_EXT_TAG_FORMAT, tag, line);
        }
        return matcher;
    }

    public static int parseInt(String value, String tag) throws ParseException {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw ParseException.create(PlaylistErrorType.NOT_JAVA_INTEGER, tag, value);
        }
    }

    public static float parseFloat(String value, String tag) throws ParseException {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            throw ParseException.create(PlaylistErrorType.NOT_JAVA_FLOAT, tag, value);
        }
    }

    public static <E extends Enum<E>> E parseEnum(String value, Class<E> type, String tag) throws ParseException {
        try {
            return Enum.valueOf(type, value);
        } catch (IllegalArgumentException e) {
            throw ParseException.create(PlaylistErrorType.NOT_JAVA_ENUM, tag, value);
        }
    }

    public static List<Byte> parseHexadecimal(String value, String tag) throws ParseException {
        Matcher matcher = HEX_PATTERN.matcher(value);
        if (!matcher.matches()) {
            throw ParseException.create(PlaylistErrorType.INVALID_HEXADECIMAL_STRING, tag, value);
        }
        String digits = matcher.group(1);
        if (digits.length() % 2 != 0) {
            digits = "0" + digits;
        }
        List<Byte> bytes = new ArrayList<Byte>();
        for (int i = 0; i < digits.length(); i += 2) {
            bytes.add((byte) Integer.parseInt(digits.substring(i, i + 2), 16));
        }
        return bytes;
    }

    public static String parseQuotedString(String value, String tag) throws ParseException {
        Matcher matcher = QUOTED_PATTERN.matcher(value);
        if (!matcher.matches()) {
            throw ParseException.create(PlaylistErrorType.INVALID_QUOTED_STRING, tag, value);
        }
        return matcher.group(1);
    }

    public static boolean parseYesNo(Document attribute, String tag) throws ParseException {
        if ("YES".equals(attribute.value)) {
            return true;
        } else if ("NO".equals(attribute.value)) {
            return false;
        }
        throw ParseException.create(PlaylistErrorType.NOT_YES_OR_NO, tag, attribute.toString());
    }

    public static IntPair parseResolution(String value, String tag) throws ParseException {
        Matcher matcher = TagSeparator.RESOLUTION_PATTERN.matcher(value);
        if (!matcher.matches()) {
            throw ParseException.create(PlaylistErrorType.INVALID_RESOLUTION_FORMAT, tag, value);
        }
        return new IntPair(parseInt(matcher.group(1), tag), parseInt(matcher.group(2), tag));
    }

    /**
     * URL-decodes in the playlist's encoding; '+' stays a plus sign.
     */
    public static String decodeUri(String uri, TextEncoding encoding) {
        try {
            return URLDecoder.decode(uri.replace("+", "%2B"), encoding.getValue());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Splits the text after ':' into NAME=VALUE attributes (commas inside quotes do not split),
     * and hands each known name to its handler. Unknown names are skipped.
     */
    public static <B> void parseAttributes(String line, B builder, PlaylistBuilder state,
            Map<String, ? extends Applier<? super B>> handlers, String tag) throws ParseException {
        Set<String> names = new HashSet<String>();
        String text = line.substring(line.indexOf(':') + 1);
        List<String> parts = new ArrayList<String>();
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(text.substring(start));
        for (String part : parts) {
            int separator = part.indexOf('=');
            if (separator < 0) {
                throw ParseException.create(PlaylistErrorType.MISSING_ATTRIBUTE_SEPARATOR, tag, line);
            }
            String name = part.substring(0, separator).trim();
            if (name.isEmpty()) {
                throw ParseException.create(PlaylistErrorType.MISSING_ATTRIBUTE_NAME, tag, line);
            }
            if (!names.add(name)) {
                throw ParseException.create(PlaylistErrorType.MULTIPLE_ATTRIBUTE_NAME_INSTANCES, tag, line);
            }
            Applier<? super B> handler = handlers.get(name);
            if (handler != null) {
                handler.apply(new Document(name, part.substring(separator + 1).trim()), builder, state);
            }
        }
    }

    private ParserUtil() {
    }
}
