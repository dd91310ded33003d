/*
 * Lists five rating-system constants, with no fields or methods of their own.
 */
package unnamed;

public enum RatingSystem {
    E_US_TV,
    E_US_MPAA,
    E_CANADA_ENG,
    E_CANADA_FRE,
    E_DYNAMIC,
}
