/*
 * Builds a Typeface from one font family object by calling Typeface's declared
 * createFromFamiliesWithDefault through reflection. findCreateMethod resolves that method for an
 * array of the given component type. createTypeface relies on the componentType and createMethod
 * fields inherited from TypefaceLoader and passes them a one-element family array.
 */
package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FamilyTypefaceLoader extends TypefaceLoader {
    /**
     * Wraps the family in a one-element array and creates the typeface from it.
     */
    @Override
    public Typeface createTypeface(Object family) {
        try {
            Object familyArray = Array.newInstance(componentType, 1);
            Array.set(familyArray, 0, family);
            // The sans-serif fallback name and the two -1 int arguments are passed unchanged.
            // Reflection failures are rethrown as unchecked RuntimeException.
            return (Typeface) createMethod.invoke(null, familyArray, "sans-serif", -1, -1);
        } catch (IllegalAccessException | InvocationTargetException exception) {
            throw new RuntimeException(exception);
        }
    }

    @Override
    public Method findCreateMethod(Class componentType) throws NoSuchMethodException {
        // Find Typeface.createFromFamiliesWithDefault(family[], String, int, int)
        Object familyArray = Array.newInstance(componentType, 1);
        // The throwaway one-element array only supplies the array class for the parameter
        // signature. setAccessible allows the call even if the method is not public.
        Method createMethod = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault",
                familyArray.getClass(), String.class, int.class, int.class);
        createMethod.setAccessible(true);
        return createMethod;
    }
}
