/*
 * Enumerates three stereo modes: E_SBS, E_TAB and E_FP.
 */
package unnamed;

public enum StereoMode2 {
    E_SBS,
    E_TAB,
    E_FP,
}
