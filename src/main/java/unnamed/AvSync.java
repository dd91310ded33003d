package unnamed;

/**
 * The audio clock (ms) that video presentation follows.
 */
public class AvSync {
    private static volatile long audioTimestamp;

    public static void setAudioTimestamp(long timestamp) {
        audioTimestamp = timestamp;
    }

}
