package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * Hotspot (Wi-Fi AP) state through the hidden WifiManager.getWifiApState (11 off, 12 enabling, 13 on),
 * the server's foreground/background mode and a hidden force-stop.
 */
public class ApStateUtil {

    public static final int WIFI_AP_STATE_DISABLED = 11;

    private static Context appContext;

    private static volatile boolean foreground = true;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static int getWifiApState(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Method method = wifiManager.getClass().getMethod("getWifiApState");
            return (Integer) method.invoke(wifiManager);
        } catch (Exception e) {
            return WIFI_AP_STATE_DISABLED;
        }
    }

    /** Set by the SERVER_FOREGROUND (true) and SERVER_BACKGROUND (false) broadcasts. */
    public static void setBackgroundMode(Context context, boolean isForeground) {
        init(context);
        foreground = isForeground;
    }

    public static boolean isForeground() {
        return foreground;
    }

    public static void forceStop(ActivityManager activityManager, String packageName) {
        try {
            Method method = ActivityManager.class.getMethod("forceStopPackage", String.class);
            method.invoke(activityManager, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
