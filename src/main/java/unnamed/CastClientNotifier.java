package unnamed;

import android.content.Context;

import com.zalletia.display.DisplayDevice;

/**
 * Tells the rest of the system that a web cast client (a browser, device_os 14) joined or left, with
 * the same connected/disconnected broadcasts as the other senders.
 */
public class CastClientNotifier {

    public static void notifyClientAdded(Context context, String ip) {
        DeviceBroadcaster.notifyDeviceConnected(context, webClient(ip));
    }

    public static void notifyClientRemoved(Context context, String ip) {
        DeviceBroadcaster.notifyDeviceDisconnected(context, webClient(ip));
    }

    private static DisplayDevice webClient(String ip) {
        DisplayDevice device = new DisplayDevice();
        device.ipAddr = ip;
        device.deviceName = ip;
        device.device_os = 14;
        return device;
    }
}
