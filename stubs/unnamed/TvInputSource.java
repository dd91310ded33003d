// Stand-in for the vendor TV SDK's TvInputSource holder of the input source enum (used by ordinal; the
// same order as TvCommon.InputSourceType).
package unnamed;

public class TvInputSource {
    public enum EnumInputSource {
        E_INPUT_SOURCE_NONE,
        E_INPUT_SOURCE_ATV,
        E_INPUT_SOURCE_DTV,
        E_INPUT_SOURCE_AV,
        E_INPUT_SOURCE_YPBPR,
        E_INPUT_SOURCE_VGA,
        E_INPUT_SOURCE_HDMI,
        E_INPUT_SOURCE_MEDIA
    }
}
