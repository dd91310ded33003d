package com.zalletia.belnenex.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class DeviceNameReceiver extends BroadcastReceiver {
    private OnDeviceNameListener listener;
    private final String action = "com.belnenex.action.DEVICE_NAME_CHANGED";
    private Context context;

    public DeviceNameReceiver(Context context) {
        this.context = context;
    }

    public void setListener(OnDeviceNameListener listener) {
        this.listener = listener;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        context.registerReceiver(this, filter);
    }

    public void unregister() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String dis = intent.getAction();
        String deviceName = ServiceStateChecker.currentDeviceName(context);
        if (dis == null || !dis.equals(action)) return;
        handleNameChanged(context, deviceName);
        if (listener != null) {
            listener.onNameChanged(deviceName);
        }
    }

    public static String getDeviceName(Context context) {
        return "";
    }

    public static void handleNameChanged(Context context, String deviceName) {
    }

    public interface OnDeviceNameListener {
        void onNameChanged(String newName);
    }
}
