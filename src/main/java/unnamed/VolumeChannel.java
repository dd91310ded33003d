/*
 * Lists seven volume channel constants: PCM, MIC, MP3, and paired GAME and ECHO entries.
 */
package unnamed;

public enum VolumeChannel {
    E_PCM_VOL_,
    E_MIC_VOL_,
    E_MP3_VOL_,
    E_GAME1_VOL_,
    E_GAME2_VOL_,
    E_ECHO1_VOL_,
    E_ECHO2_VOL_;
}
