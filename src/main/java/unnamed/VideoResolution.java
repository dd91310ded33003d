/*
 * Video output modes named by line count, scan type and frame rate.
 */
package unnamed;

public enum VideoResolution {
	E_480i_60,
	E_480p_60,
	E_576i_50,
	E_576p_50,
	E_720p_60,
	E_720p_50,
	E_1080i_60,
	E_1080i_50,
	E_1080p_60,
	E_1080p_50,
	E_1080p_30,
	E_1080p_24,
	E_MAX
}
