package unnamed;

/*
 * Stand-in for the maker's connection-timing telemetry (a cloud reporting service): the times are
 * only logged.
 */
public class Telemetry {
    private static final String TAG = "Telemetry";

    public static void markStart(long time) {
        Logger.d(TAG, "start " + time);
    }

    public static void recordConnectTime(long time) {
        Logger.d(TAG, "connect " + time);
    }

    public static void recordResumeTime(long time) {
        Logger.d(TAG, "resume " + time);
    }
}
