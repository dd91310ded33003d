// Stand-in for the vendor TV SDK's PvrTypes holder of the PVR playback speed enum: each constant carries
// its speed code (TvPvrManager's PLAYBACK_SPEED_* values); the PVR service speaks in ordinals.
package unnamed;

public class PvrTypes {
    public enum PvrPlaybackSpeed {
        E_PVR_PLAYBACK_SPEED_32XFB(-32000),
        E_PVR_PLAYBACK_SPEED_16XFB(-16000),
        E_PVR_PLAYBACK_SPEED_8XFB(-8000),
        E_PVR_PLAYBACK_SPEED_4XFB(-4000),
        E_PVR_PLAYBACK_SPEED_2XFB(-2000),
        E_PVR_PLAYBACK_SPEED_1XFB(-1000),
        E_PVR_PLAYBACK_SPEED_0X(0),
        E_PVR_PLAYBACK_SPEED_STEP_IN(1),
        E_PVR_PLAYBACK_SPEED_FF_1_32X(32),
        E_PVR_PLAYBACK_SPEED_FF_1_16X(64),
        E_PVR_PLAYBACK_SPEED_FF_1_8X(125),
        E_PVR_PLAYBACK_SPEED_FF_1_4X(250),
        E_PVR_PLAYBACK_SPEED_FF_1_2X(500),
        E_PVR_PLAYBACK_SPEED_1X(1000),
        E_PVR_PLAYBACK_SPEED_2XFF(2000),
        E_PVR_PLAYBACK_SPEED_4XFF(4000),
        E_PVR_PLAYBACK_SPEED_8XFF(8000),
        E_PVR_PLAYBACK_SPEED_16XFF(16000),
        E_PVR_PLAYBACK_SPEED_32XFF(32000),
        E_PVR_PLAYBACK_SPEED_INVALID(65535);

        private final int value;

        PvrPlaybackSpeed(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The ordinal of the constant with this speed code, or -1 when no constant has it. */
        public static int ordinalOf(int value) {
            for (PvrPlaybackSpeed speed : values()) {
                if (speed.value == value) {
                    return speed.ordinal();
                }
            }
            return -1;
        }
    }
}
