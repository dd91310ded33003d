/*
 * Reacts to Wi-Fi, hotspot, connectivity and several custom broadcasts by reinitializing the
 * wrapped DLNA server or stopping its media callback. Each branch either returns early to ignore
 * the event or falls through to the single reinitialize call at the end. Connectivity changes
 * instead schedule a reinitialize on the main thread five seconds later.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalletia.emedia.DlnaServer;

/**
 * 监听网络变化
 *
 */
public class DlnaStateReceiver extends BroadcastReceiver {
    private DlnaServer dlnaServer;
    /**
     * Static, so all receivers share it; it is bound to the main looper, so delayed runnables run
     * on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public DlnaStateReceiver(DlnaServer dlnaServer) {
        this.dlnaServer = dlnaServer;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("belnenex", "dlna recv: " + action);
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Only a connected network state goes on to reinitialize; a missing extra or a
            // disconnected state is ignored.
            if (networkInfo == null || !networkInfo.isConnected()) {
                return;
            }
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_ENABLED:
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    // Wi-Fi turning off still reinitializes when MacAddressUtils reports a
                    // network; enabling, disabling and unknown states are dropped.
                    if (!MacAddressUtils.isNetworkAvailable(context)) {
                        return;
                    }
                    break;
                default:
                    return;
            }
        } else if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
            // wifi热点状态改变 (11: 热点关闭, 13: 热点开启)
            int wifiHotState = intent.getIntExtra("wifi_state", 0);
            // Hotspot on always reinitializes, hotspot off does so only while a network is
            // available, and any other code is ignored.
            switch (wifiHotState) {
                case 13:
                    break;
                case 11:
                    if (!MacAddressUtils.isNetworkAvailable(context)) {
                        return;
                    }
                    break;
                default:
                    return;
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Waits 5000 ms, then reinitializes; the return below skips the immediate call.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DlnaServer server = getDlnaServer(DlnaStateReceiver.this);
                    server.reinitialize();
                }
            }, 5000);
            return;
        } else if (action.equals("com.belnenex.action.DEVICE_NAME_CHANGED") || action.equals("com.cvtouch.device.DEVICE_NAME_CHANGED") || action.equals("com.belnenex.emedia_disconnect_device")) {

        } else if (action.equals("com.seewo.tvapp.changed")) {

            // Errors from stopping are swallowed, and this action never reinitializes.
            try {
                dlnaServer.mediaCallback.stop();
            } catch (Exception e) {
            }
            return;
        } else {
            return;
        }

        // Reached by a connected network, accepted Wi-Fi or hotspot states, and the three
        // device-name and disconnect actions, whose branch is empty.
        dlnaServer.reinitialize();
    }

    public static DlnaServer getDlnaServer(DlnaStateReceiver receiver) {
        return receiver.dlnaServer;
    }
}
