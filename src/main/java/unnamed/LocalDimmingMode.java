/*
 * Four local dimming levels in rising order, from off (ordinal 0) to high (ordinal 3).
 */
package unnamed;

public enum LocalDimmingMode {
    E_LD_MODE_OFF,
    E_LD_MODE_LOW,
    E_LD_MODE_MID,
    E_LD_MODE_HIGH;
}
