/*
 * Names two playlist formats, with no fields or behaviour.
 */
package unnamed;

public enum PlaylistFormat {
  M3U,
  EXT_M3U
}
