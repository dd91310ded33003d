/*
 * Enumerates seven count categories; E_COUNT_TYPE_MAX is declared last.
 */
package unnamed;

public enum CountType {
    E_COUNT_ATV_DTV,
    E_COUNT_ATV,
    E_COUNT_DTV,
    E_COUNT_DTV_TV,
    E_COUNT_DTV_RADIO,
    E_COUNT_DTV_DATA,
    E_COUNT_TYPE_MAX
}
