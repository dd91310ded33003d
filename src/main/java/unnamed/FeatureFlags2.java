/*
 * Holds one compile-time boolean constant set to true.
 */
package unnamed;

public class FeatureFlags2 {
    public static final boolean ENABLED = true;
}
