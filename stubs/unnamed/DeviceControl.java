package unnamed;

import com.zalletia.display.DisplayDevice;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/*
 * Stand-in for the TV vendor's cast-device control service: it keeps the set of devices the
 * receiver is showing, which the vendor service would mirror in its own state.
 */
public class DeviceControl {
    private static final Set<String> tracked = new CopyOnWriteArraySet<String>();

    public static void track(DisplayDevice device) {
        tracked.add(device.ipAddr);
        Logger.d("DeviceControl", "track " + device.ipAddr);
    }

    public static void release(DisplayDevice device) {
        tracked.remove(device.ipAddr);
    }

    public static void stopMirror(DisplayDevice device) {
        tracked.remove(device.ipAddr);
    }

    public static void stopDevice(DisplayDevice device) {
        tracked.remove(device.ipAddr);
    }
}
