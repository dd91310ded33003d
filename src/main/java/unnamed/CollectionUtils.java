package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollectionUtils {
    /**
     * A read-only copy; null gives an empty list, never null.
     */
    public static <T> List<T> copyOf(List<T> list) {
        return list == null ? Collections.<T>emptyList() : Collections.unmodifiableList(new ArrayList<T>(list));
    }
}
