/*
 * Holds one shared, mutable, static default size, initially 8.
 */
package unnamed;

public class TvConstants {

    public static int DEFAULT_SIZE = 8;
}
