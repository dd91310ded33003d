/*
 * Lists seven picture and sound settings; E_NUMS follows them with ordinal seven.
 */
package unnamed;

public enum PictureProperty {
	E_VOLUME,
	E_BRIGHTNESS,
	E_CONTRAST,
	E_SATURATION,
	E_SHARPNESS,
	E_HUE,
	E_BACKLIGHT,
	E_NUMS
}
