/*
 * An immutable pair of a float and a label, and both fields take part in equality and hashing.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

/**
 * Wraps a float value with an additional label.
 */
public class LabeledValue {
    public final float value;
    public final String label;
    public LabeledValue(float value, String label) {
        this.value = value;
        this.label = label;
    }
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LabeledValue))
            return false;
        LabeledValue other = (LabeledValue) obj;
        // Primitive == means a NaN value never equals itself, and the label is compared
        // null-safely.
        return this.value == other.value &&
               Objects.equals(this.label, other.label);
    }
    @Override
    public int hashCode() {
        return Arrays.hashCode(new java.lang.Object[] { value, label });
    }
}
