package unnamed;

/**
 * Keys for audio output settings: two delays and two SPDIF output configurations.
 */
public enum AudioOutputSetting {
    
    /**
     * 扬声器延时
     */
	E_DELAY_SPEAKER,
    
    /** 
     * SPDIF 延时 
     */
	E_DELAY_SPDIF,
    
    /**
     *  SPDIF 数字音频输出 set UI  type
     **/
	E_DIGITALOUT_SPDIF_UI_CONFIG,
    
    /**
     * SPDIF 数字音频输出 set same type
     */
	E_DIGITALOUT_SPDIF_COMMON_CONFIG,
}
