/*
 * Final class extending ap, with only a private empty constructor.
 */
package unnamed;

@KotlinMetadata(bv = {1, 0, 3}, d1 = {"xo", "yo", "zo", "ap"}, d2 = {}, k = 4, mv = {1, 4, 0})
public final class HelperHolder extends ap {
    private HelperHolder() {
    }
}
