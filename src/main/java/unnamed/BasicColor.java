/*
 * Lists five basic colors; E_NUM follows them, so its ordinal is five.
 */
package unnamed;

public enum BasicColor {
	E_BLACK,
	E_WHITE,
	E_RED,
	E_BLUE,
	E_GREEN,
	E_NUM
}
