package unnamed;

/**
 * The sleep timer options.
 */
public enum SleepTimerOption {
    E_OFF,     /*< 不启用 */
    E_10MIN,    /*< 10min */
    E_15MIN,    /*< 15min */
    E_30MIN,    /*< 30min */
    E_45MIN,    /*< 45min */
    E_60MIN,    /*< 60min */
    E_90MIN,    /*< 90min */
    E_120MIN,   /*< 120min */
    E_180MIN,   /*< 180min */
    E_240MIN,   /*< 240min */
    /**
     * Ordinal 10 equals the number of real options; keep it last.
     */
    E_TOTAL,
}
