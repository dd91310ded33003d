/*
 * Maps charset names to the two supported encodings, each flagged as multi-byte or not. The static
 * block indexes every constant under its lowercase value. fromName lowercases its input before
 * lookup, so "UTF-8" finds UTF_8, while a null or unknown name gives null.
 */
package unnamed;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum TextEncoding {
    UTF_8("utf-8", true),
    WINDOWS_1252("windows-1252", false);
    private static final Map<String, TextEncoding> byName = new HashMap<>();
    public final String value;
    public final boolean multiByte;

    private TextEncoding(final String value, final boolean multiByte) {
        this.value = value;
        this.multiByte = multiByte;
    }

    public static TextEncoding fromName(final String name) {
        if (name == null) {
            return null;
        }

        // Locale.US keeps the lowercasing free of locale-specific case rules, so the lookup key
        // does not change with the device locale.
        return byName.get(name.toLowerCase(Locale.US));
    }

    public String getValue() {
        return value;
    }

    static {
        final TextEncoding[] encodings = TextEncoding.values();
        for (int i = 0; i < encodings.length; i++) {
            byName.put(encodings[i].value, encodings[i]);
        }
    }
}
