package unnamed;

import com.zalletia.display.DisplayDevice;

/**
 * The mirror senders' sessions as a whole: ends a sender's RTSP session when its mirror stops, and
 * tells a listener when a sender times out or its cast is refused. Runs between start() and stop()
 * with the other control servers.
 */
public class ConnectionManager {
    private static final String TAG = "ConnectionManager";

    public interface Listener {
        void onNetworkTimeout(DisplayDevice device);

        void onCastRefused(DisplayDevice device);
    }

    private static ConnectionManager instance;

    private volatile boolean running = false;
    private volatile Listener listener;

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public void start() {
        running = true;
        Logger.info(TAG, "start");
    }

    public void stop() {
        running = false;
        AirPlayServer.closeAll();
        Logger.info(TAG, "stop");
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onNetworkTimeout(DisplayDevice device) {
        Listener l = listener;
        if (running && l != null) {
            l.onNetworkTimeout(device);
        }
    }

    public void onCastRefused(DisplayDevice device) {
        Listener l = listener;
        if (running && l != null) {
            l.onCastRefused(device);
        }
    }

    /** Ends the sender's session; an AirPlay sender (device_os 2) keeps its session. */
    public void disconnect(DisplayDevice device) {
        if (device == null || device.device_os == 2) {
            return;
        }
        AirPlayServer.closeSession(device.ipAddr, true);
    }
}
