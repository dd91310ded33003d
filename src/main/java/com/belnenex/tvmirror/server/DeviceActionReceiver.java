/*
 * Listens for app-internal broadcasts about devices and forwards them to the MirrorManager
 * singleton. For add and remove broadcasts it builds a MediaDevice from the "ip" extra, and other
 * actions are only logged. Call register before unregister, on the same object.
 */
package com.belnenex.tvmirror.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.belnenex.tvmirror.bean.MediaDevice;

public class DeviceActionReceiver extends BroadcastReceiver {

    private static final String ACTION_ALLOW_SCREENCAST = "com.zalletia.belnenex.allow.screencast";
    private static final String ACTION_REFUSE_SCREENCAST = "com.zalletia.belnenex.refuse.screencast";
    public static final String ACTION_SHOW_REQUEST_ALERT = "com.zalletia.belnenex.show.request.alert";
    private static final String TAG = "belnenex";

    private final String actionAddDevice = "com.belnenex.server.action_add_device";
    private final String actionRemoveDevice = "com.belnenex.server.action_remove_device";
    private final String actionConnected = "com.zalletia.eairplay.action.connected";
    private final String actionDisconnected = "com.zalletia.eairplay.action.disconnected";

    /**
     * Kept so that unregister uses the same context that register used.
     */
    private Context context;

    public DeviceActionReceiver(Context context) {
        this.context = context;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(actionAddDevice);
        filter.addAction(actionRemoveDevice);
        filter.addAction(actionConnected);
        filter.addAction(actionDisconnected);
        // From Android 13 an export flag is required, and RECEIVER_NOT_EXPORTED blocks broadcasts
        // from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // On older versions, only senders holding this package-scoped permission are
            // delivered.
            context.registerReceiver(this, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    public void unregister() {
        // Android throws IllegalArgumentException if this receiver is not currently registered.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.d(TAG, "receive action: " + action);
        // Switching on a null String would throw NullPointerException.
        if (action == null) {
            return;
        }

        MirrorManager mirrorManager = MirrorManager.getInstance(context);
        // Maps the action to a number first; an unknown action leaves -1, which matches no case
        // below. The instance fields work as case labels because they are final and set from
        // string constants.
        int flag = -1;
        switch (action) {
            case actionAddDevice:
                flag = 0;
                break;
            case actionRemoveDevice:
                flag = 1;
                break;
            case actionConnected:
                flag = 2;
                break;
            case actionDisconnected:
                flag = 3;
                break;
            case ACTION_SHOW_REQUEST_ALERT:
                flag = 4;
                break;
        }

        switch (flag) {
            case 0:
                // A missing "ip" extra gives null, which is stored unchanged.
                String ip = intent.getStringExtra("ip");
                MediaDevice device = new MediaDevice(MediaDevice.TYPE_PHONE);
                device.ipAddr = ip;
                mirrorManager.addDevice(device);
                break;
            case 1:
                ip = intent.getStringExtra("ip");
                // Only the IP is set on this device, so removal has only that value to go on.
                device = new MediaDevice();
                device.ipAddr = ip;
                mirrorManager.removeDevice(device);
                break;
        }
    }
}
