package unnamed;

import com.zalletia.display.DisplayDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Stand-in for the TV vendor's per-device state store: the receiver only clears a device's entry
 * when its mirror ends.
 */
public class DeviceStateManager {
    private static final Map<String, Integer> states = new ConcurrentHashMap<String, Integer>();

    public static void remove(DisplayDevice device) {
        states.remove(device.ipAddr);
    }

    public static void clearState(DisplayDevice device) {
        states.remove(device.ipAddr);
    }
}
