package unnamed;

/*
 * Stand-in for the support library's API 26 typeface helper: looks up the framework's hidden
 * FontFamily class and Typeface.createFromFamiliesWithDefault(FontFamily[], int, int) by reflection
 * (both stay null where the platform lacks them) and calls it.
 */

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

public class FontFamilyTypefaceCompat {
    private static final String CREATE_FROM_FAMILIES_METHOD = "createFromFamiliesWithDefault";

    protected final Class<?> fontFamilyClass;
    protected final Method createFromFamiliesWithDefaultMethod;

    public FontFamilyTypefaceCompat() {
        Class<?> familyClass;
        Method method;
        try {
            familyClass = Class.forName("android.graphics.FontFamily");
            method = obtainCreateFromFamiliesWithDefaultMethod(familyClass);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            familyClass = null;
            method = null;
        }
        fontFamilyClass = familyClass;
        createFromFamiliesWithDefaultMethod = method;
    }

    protected Typeface createFromFamiliesWithDefault(Object fontFamily) {
        try {
            Object familyArray = Array.newInstance(fontFamilyClass, 1);
            Array.set(familyArray, 0, fontFamily);
            return (Typeface) createFromFamiliesWithDefaultMethod.invoke(null, familyArray, -1, -1);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    protected Method obtainCreateFromFamiliesWithDefaultMethod(Class fontFamilyClass) throws NoSuchMethodException {
        Object familyArray = Array.newInstance(fontFamilyClass, 1);
        Method m = Typeface.class.getDeclaredMethod(CREATE_FROM_FAMILIES_METHOD, familyArray.getClass(), int.class, int.class);
        m.setAccessible(true);
        return m;
    }
}
