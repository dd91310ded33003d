/*
 * Enumerates rating levels in declared order, from an exempt level to a closing MAX_LEVEL
 * constant.
 */
package unnamed;

public enum CanadaEngRating {
    E_CANADA_ENG_RATING_EXEMPT,
    E_CANADA_ENG_RATING_C,
    E_CANADA_ENG_RATING_C8Plus,
    E_CANADA_ENG_RATING_G,
    E_CANADA_ENG_RATING_PG,
    E_CANADA_ENG_RATING_14Plus,
    E_CANADA_ENG_RATING_18Plus,
    E_CANADA_ENG_RATING_MAX_LEVEL;
}
