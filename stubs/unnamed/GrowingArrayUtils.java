package unnamed;

/*
 * Stand-in for the support library's GrowingArrayUtils (array append with room to grow), used by the
 * ColorStateList inflater copy: appends at index size, doubling the array when it is full.
 */

import java.lang.reflect.Array;

public final class GrowingArrayUtils {

    public static int[] append(int[] array, int currentSize, int element) {
        if (currentSize + 1 > array.length) {
            int[] newArray = new int[Math.max(4, currentSize * 2)];
            System.arraycopy(array, 0, newArray, 0, currentSize);
            array = newArray;
        }
        array[currentSize] = element;
        return array;
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] append(T[] array, int currentSize, T element) {
        if (currentSize + 1 > array.length) {
            T[] newArray = (T[]) Array.newInstance(array.getClass().getComponentType(), Math.max(4, currentSize * 2));
            System.arraycopy(array, 0, newArray, 0, currentSize);
            array = newArray;
        }
        array[currentSize] = element;
        return array;
    }

    private GrowingArrayUtils() {
    }
}
