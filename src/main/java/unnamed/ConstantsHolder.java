/*
 * Uninstantiable subclass of ip with no members of its own.
 */
package unnamed;

@Metadata(
   mv = {1, 4, 0},
   bv = {1, 0, 3},
   k = 4,
   d1 = {"hp", "ip"},
   d2 = {}
)
public final class ConstantsHolder extends ip {
   private ConstantsHolder() {
   }
}
