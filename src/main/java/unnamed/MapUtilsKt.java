/*
 * Static map helpers, each passing its argument unchanged to it or jt and returning that result.
 * The private constructor prevents instances.
 */
package unnamed;

import java.util.Map;

@Metadata(
   mv = {1, 4, 0},
   bv = {1, 0, 3},
   k = 4,
   d1 = {"ht", "it", "jt", "kt"},
   d2 = {}
)
public final class MapUtilsKt extends kt {
   @PublishedApi
   public static int mapCapacity(int expectedSize) {
      // Computes the capacity through it; only this method delegates there.
      return it.mapCapacity(expectedSize);
   }

   @NotNull
   public static <K, V> Map<K, V> pairsToMap(@NotNull Iterable<? extends Pair<? extends K, ? extends V>> pairs) {
      // The remaining methods all delegate to jt.
      return jt.pairsToMap(pairs);
   }

   @SinceKotlin(
      version = "1.1"
   )
   @NotNull
   public static <K, V> Map<K, V> copyToMap(@NotNull Map<? extends K, ? extends V> map) {
      return jt.copyToMap(map);
   }

   @SinceKotlin(
      version = "1.1"
   )
   @NotNull
   public static <K, V> Map<K, V> copyToMutableMap(@NotNull Map<? extends K, ? extends V> map) {
      return jt.copyToMutableMap(map);
   }

   @NotNull
   public static <K, V> Map<K, V> createEmptyMap() {
      return jt.createEmptyMap();
   }

   private MapUtilsKt() {
   }
}
