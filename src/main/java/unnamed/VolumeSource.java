/*
 * Enumerates seven volume source constants; ordinals follow declaration order, so reordering
 * changes them.
 */
package unnamed;

public enum VolumeSource {

    E_VOL_SOURCE_AUDIO_DESCRIPTION_IN,
    E_VOL_SOURCE_PREMIXER_KTV_MP3_IN,
    E_VOL_SOURCE_PREMIXER_KTV_MIC_IN,
    E_VOL_SOURCE_PREMIXER_GAME1_IN,
    E_VOL_SOURCE_PREMIXER_GAME2_IN,
    E_VOL_SOURCE_PREMIXER_ECHO1_IN,
    E_VOL_SOURCE_PREMIXER_ECHO2_IN;

}
