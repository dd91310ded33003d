package unnamed;

/**
 * Mutable holder for three ints with no range enforced.
 */
public class IntTriple {
   // The first value of the triple.
   public int first;
   // The second value of the triple.
   public int second;
   // The third value of the triple.
   public int third;
}
