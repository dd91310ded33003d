package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zalletia.display.DisplayDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices of the mirror group, as the mirror screen saved them (group_json_devices, a JSON list of IPs).
 */
public class DeviceHelper {

    public static List<DisplayDevice> getPushDevices(Context context) {
        List<DisplayDevice> devices = new ArrayList<>();
        String json = PrefsUtils.getString(context, "group_json_devices");
        if (TextUtils.isEmpty(json)) {
            return devices;
        }
        try {
            ArrayList<String> ips = new GsonBuilder().create().fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
            for (String ip : ips) {
                DisplayDevice device = new DisplayDevice();
                device.ipAddr = ip;
                device.deviceName = ip;
                devices.add(device);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return devices;
    }
}
