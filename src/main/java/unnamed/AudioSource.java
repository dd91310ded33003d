package unnamed;

/**
 * Entry order fixes ordinal(). Reordering or inserting entries changes any value derived from it.
 */
public enum AudioSource {

	E_PCM,	/* pcm */
	
	E_MIC,	/* mic */
	
	E_MP3,	/* mp3 */
	
	E_GAME1,/* game1 */
	
	E_GAME2,/* game2 */
	
	E_DTV,	/* dtv */
	
	E_ATV,	/* atv */
	
	E_HDMI,	/* hdmi */

	E_SCART,/* scart */
	
	E_AV,	/* av */
	
	E_CVBS,	/* cvbs */
	
	E_LMIC;/* lmic */
	
}
