// Stand-in for the vendor TV SDK's scan type enum taken by the deprecated setRatingLevel overload
// (used by ordinal; the ordinals are TvIsdbChannelManager's SCAN_MODE_0..7).
package unnamed;

public enum ManualTuneMode {
    E_SCAN_MODE_0,
    E_SCAN_MODE_1,
    E_SCAN_MODE_2,
    E_SCAN_MODE_3,
    E_SCAN_MODE_4,
    E_SCAN_MODE_5,
    E_SCAN_MODE_6,
    E_SCAN_MODE_7
}
