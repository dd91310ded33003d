/*
 * Declares six yes-or-no checks that each take the same three int arguments; implementers decide
 * what the values mean.
 */
package unnamed;

public interface ModeSupportCheck {
    boolean isModeReadable(int i, int i2, int i3);

    boolean supportsMode(int i, int i2, int i3);

    boolean isModeEnabled(int i, int i2, int i3);

    boolean hasModeSupport(int i, int i2, int i3);

    boolean isAllowedMode(int i, int i2, int i3);

    boolean canDisplayMode(int i, int i2, int i3);
}
