/*
 * Lists the Canadian French film rating levels from exempt up to 18+, followed by a trailing
 * MAX_LEVEL entry.
 */
package unnamed;

public enum CanadaFreRating {
    /** 加拿大法语电影评级 */
    E_CANADA_FRE_RATING_EXEMPT, /*< 豁免 */
    E_CANADA_FRE_RATING_G, /*< 全年龄 */
    E_CANADA_FRE_RATING_8AnsPlus, /*< 8+ */
    E_CANADA_FRE_RATING_13AnsPlus, /*< 13+ */
    E_CANADA_FRE_RATING_16AnsPlus, /*< 16+ */
    E_CANADA_FRE_RATING_18AnsPlus, /*< 18+ */
    E_CANADA_FRE_RATING_MAX_LEVEL,
}
