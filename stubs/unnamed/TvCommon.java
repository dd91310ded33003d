// Stand-in for the vendor TV SDK's TvCommon holder of the input source type enum (used by ordinal; the
// ordinals are PipPopManager's SOURCE_* values).
package unnamed;

public class TvCommon {
    public enum InputSourceType {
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
