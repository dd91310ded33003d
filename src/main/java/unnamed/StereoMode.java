/*
 * Lists four stereo output modes, plus E_NUM whose ordinal, 4, counts them.
 */
package unnamed;

public enum StereoMode {
    E_STEREO,
    E_LEFT,
    E_RIGHT,
    E_MIXED,
    E_NUM
}
