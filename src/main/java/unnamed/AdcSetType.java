/*
 * Enumerates ADC setting targets by input source and definition; E_ADC_SET_NUMS, ordinal 8, counts
 * the others.
 */
package unnamed;

public enum AdcSetType {
	
	E_ADC_SET_VGA,
	E_ADC_SET_YPBPR_SD,
    E_ADC_SET_YPBPR_HD,
    E_ADC_SET_SCART_RGB,
    E_ADC_SET_YPBPR2_SD,
    E_ADC_SET_YPBPR2_HD,
    E_ADC_SET_YPBPR3_SD,
    E_ADC_SET_YPBPR3_HD,
    E_ADC_SET_NUMS;

}
