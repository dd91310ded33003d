package unnamed;

import android.content.Context;
import android.net.TrafficStats;

/**
 * Measures this device's network receive rate once a second, in KB/s, while started.
 */
public class NetworkMonitor {
    private final Context context;
    private volatile float rate;
    private Thread thread;

    public NetworkMonitor(Context context) {
        this.context = context;
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new Thread("NetworkMonitor") {
            @Override
            public void run() {
                long last = TrafficStats.getTotalRxBytes();
                while (!isInterrupted()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        break;
                    }
                    long now = TrafficStats.getTotalRxBytes();
                    rate = last >= 0 && now >= last ? (now - last) / 1024f : 0f;
                    last = now;
                }
            }
        };
        thread.start();
    }

    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        rate = 0f;
    }

    public float getRate() {
        return rate;
    }
}
