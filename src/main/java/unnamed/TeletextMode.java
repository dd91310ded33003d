/*
 * Names five teletext display modes, with no fields or methods.
 */
package unnamed;

public enum TeletextMode {
  TTX_MODE_NORMAL,

  TTX_MODE_CLOCK,

  TTX_MODE_SUBTITLE,

  TTX_MODE_STATUS,

  TTX_MODE_SUBTITLE_NAVIGATION,
}
