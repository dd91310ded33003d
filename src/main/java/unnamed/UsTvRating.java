/*
 * US TV rating levels; E_US_TV_RATING_NUM's ordinal, 6, counts the levels before it.
 */
package unnamed;

/**
 * 电视分级标准
 */
public enum UsTvRating {
    E_US_TV_RATING_Y,
    E_US_TV_RATING_Y7,
    E_US_TV_RATING_G,
    E_US_TV_RATING_PG,
    E_US_TV_RATING_14,
    E_US_TV_RATING_MA,
    E_US_TV_RATING_NUM
}
