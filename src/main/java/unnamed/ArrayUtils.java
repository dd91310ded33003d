/*
 * Wraps Arrays.asList to give a fixed-size list backed by the array.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

class ArrayUtils {
    static <T> List<T> asList(T[] tArr) {
        return Arrays.asList(tArr);
    }
}
