package unnamed;

import android.os.SystemClock;

/**
 * Monotonic time in seconds.
 */
public class Clock {
    public static double now() {
        return SystemClock.elapsedRealtimeNanos() / 1e9;
    }
}
