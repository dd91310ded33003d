/*
 * Five video type values whose ordinals follow declaration order, from E_VIDEOTYPE_NONE at 0 to
 * E_VIDEOTYPE_VC1 at 4.
 */
package unnamed;

public enum VideoType {
	E_VIDEOTYPE_NONE, E_VIDEOTYPE_MPEG, E_VIDEOTYPE_H264, E_VIDEOTYPE_AVS, E_VIDEOTYPE_VC1;
}
