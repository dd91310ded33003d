/*
 * Holds no members; the private constructor keeps the class from being instantiated.
 */
package unnamed;

public final class Constants {

    /**
     * Disable public parameterless constructor.
     */
    private Constants() {
    }

}
