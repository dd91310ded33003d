/*
 * Maps HLS-style method strings such as "AES-128" to constants, with a reverse lookup table built
 * once.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum EncryptionMethod {
    NONE("NONE"),
    AES("AES-128"),
    SAMPLE_AES("SAMPLE-AES");

    private final String value;
    private static final Map<String, EncryptionMethod> lookup = new HashMap<String, EncryptionMethod>();

    static {
        for (EncryptionMethod encryptionMethod : EncryptionMethod.values()) {
            lookup.put(encryptionMethod.getValue(), encryptionMethod);
        }
    }

    private EncryptionMethod(String value) {
        this.value = value;
    }

    /**
     * Needs an exact, case-sensitive match on the string value, not the constant name: "AES-128"
     * gives AES, while "AES" or null gives null.
     */
    public static EncryptionMethod fromValue(String value) {
        return lookup.get(value);
    }

    public String getValue() {
        return this.value;
    }
}
