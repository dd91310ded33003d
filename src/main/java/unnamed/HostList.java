package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The listed sender hosts, comma separated in the system setting belnenex_host_list.
 */
public class HostList {
    private static HostList instance;
    private final Context context;

    private HostList(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HostList getInstance(Context context) {
        if (instance == null) {
            instance = new HostList(context);
        }
        return instance;
    }

    public boolean contains(String host) {
        Set<String> hosts = new HashSet<>();
        String value = Settings.System.getString(context.getContentResolver(), "belnenex_host_list");
        if (!TextUtils.isEmpty(value)) {
            for (String h : value.split(",")) {
                hosts.add(h.trim());
            }
        }
        return host != null && hosts.contains(host);
    }
}
