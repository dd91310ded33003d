/*
 * Offers three static comparison helpers, each a direct call to the method of the same name on ru,
 * with both arguments passed through unchanged. The private constructor blocks instantiation.
 */
package unnamed;

import java.util.Comparator;

@KotlinMetadata(bv = {1, 0, 3}, d1 = {"ru", "su", "tu"}, d2 = {}, k = 4, mv = {1, 4, 0})
public final class ComparisonFunctions extends tu {
    private ComparisonFunctions() {
    }

    public static <T extends Comparable<?>> int compareValues(@NullableValue T t, @NullableValue T t2) {
        return ru.compareValues(t, t2);
    }

    @NotNullValue
    public static <T extends Comparable<? super T>> Comparator<T> naturalOrder() {
        return ru.naturalOrder();
    }

    @NotNullValue
    public static <T extends Comparable<? super T>> Comparator<T> reverseOrder() {
        return ru.reverseOrder();
    }
}
