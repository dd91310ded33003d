/*
 * Builds a Typeface from one font family by calling Typeface's createFromFamiliesWithDefault
 * through reflection on API 28. obtainCreateFromFamiliesWithDefaultMethod looks the method up by
 * its parameters, a one-element family array type, a String and two ints, and makes it accessible.
 * createFromFamiliesWithDefault then wraps the family in such an array and invokes the method
 * statically with sans-serif and -1 for both ints.
 */
package unnamed;

import android.graphics.Typeface;

import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@RequiresApi(28)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class TypefaceCompatApi28Impl extends FontFamilyTypefaceCompat {
    private static final String TAG = "TypefaceCompatApi28Impl";
    private static final String CREATE_FROM_FAMILIES_METHOD = "createFromFamiliesWithDefault";
    private static final String DEFAULT_FAMILY = "sans-serif";
    private static final int NO_VALUE = -1;

    @Override
    protected Typeface createFromFamiliesWithDefault(Object fontFamily) {
        try {
            Object familyArray = Array.newInstance(fontFamilyClass, 1);
            Array.set(familyArray, 0, fontFamily);
            return (Typeface) createFromFamiliesWithDefaultMethod.invoke(null, familyArray, DEFAULT_FAMILY,
                    NO_VALUE, NO_VALUE);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection failures are rethrown unchecked, with the original exception as the
            // cause.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected Method obtainCreateFromFamiliesWithDefaultMethod(Class fontFamilyClass)
            throws NoSuchMethodException {
        // The array is created only to get the array class needed as the first parameter type.
        Object familyArray = Array.newInstance(fontFamilyClass, 1);
        final Method m = Typeface.class.getDeclaredMethod(CREATE_FROM_FAMILIES_METHOD,
                familyArray.getClass(), String.class, int.class, int.class);
        m.setAccessible(true);
        return m;
    }
}
