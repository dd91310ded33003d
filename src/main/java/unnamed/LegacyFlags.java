/*
 * Holds one deprecated flag constant, bit 9 (value 512), and cannot be instantiated.
 */
package unnamed;

@Deprecated
public final class LegacyFlags {

    @Deprecated
    public static final int LEGACY_FLAGS = 1 << 9;

    private LegacyFlags() {
    }
}
