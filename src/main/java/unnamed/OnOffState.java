package unnamed;

/**
 * The ON_OFF_STATE options.
 */
public enum OnOffState {
    /**
     * New states go before E_NUM so its ordinal stays the count.
     */
    E_OFF,     /*< 不启用 */
    E_ON,    /*< 启用 */
    E_NUM,   /*< OnOffState的个数 */
}
