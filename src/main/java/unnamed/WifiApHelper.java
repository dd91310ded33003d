package unnamed;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.zalletia.belnenex.server.utils.DeviceIdUtil;

import java.lang.reflect.Method;

/**
 * The hotspot (Wi-Fi AP) of this device: on or off, its address, name and password (hidden
 * WifiManager.getWifiApConfiguration).
 */
public class WifiApHelper {

    private final Context context;

    public WifiApHelper(Context context) {
        this.context = context;
    }

    public boolean isEnabled() {
        return ApStateUtil.getWifiApState(context) == 13;
    }

    public String getIpAddress() {
        return DeviceIdUtil.getLocalIp(context);
    }

    private WifiConfiguration getConfiguration() {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
            return (WifiConfiguration) method.invoke(wifiManager);
        } catch (Exception e) {
            return null;
        }
    }

    public String getSsid() {
        WifiConfiguration config = getConfiguration();
        return config != null && config.SSID != null ? config.SSID : "";
    }

    public String getPassword() {
        WifiConfiguration config = getConfiguration();
        return config != null && config.preSharedKey != null ? config.preSharedKey : "";
    }
}
