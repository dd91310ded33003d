/*
 * Enum of five MFC modes: off, low, high, middle and bypass.
 */
package unnamed;

public enum MfcMode
{
    E_MFC_OFF,
    E_MFC_LOW,
    E_MFC_HIGH, 
    E_MFC_MIDDLE, 
	E_MFC_BYPASS
}
