package com.belnenex.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceConnection;
import unnamed.DeviceConnectionManager;
import unnamed.Logger;

/**
 * The overlay list of connected senders (dongles/PCs on port 51060). Choosing one asks it to
 * start casting, as the invite_dongle broadcast does.
 */
public class FloatWindowListView {
    private static FloatWindowListView instance;
    private final Context context;
    private final WindowManager windowManager;
    private final ListView listView;
    private final List<DeviceConnection> shown = new ArrayList<DeviceConnection>();
    private boolean showing = false;

    private FloatWindowListView(Context context) {
        this.context = context.getApplicationContext();
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.listView = new ListView(this.context);
        listView.setBackgroundColor(0xE0212121);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                shown.get(position).setCastCommand(768);
                hide();
            }
        });
    }

    public static synchronized FloatWindowListView getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindowListView(context);
        }
        return instance;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        shown.clear();
        shown.addAll(DeviceConnectionManager.getInstance(context).getDevices());
        List<String> names = new ArrayList<String>();
        for (DeviceConnection connection : shown) {
            names.add(connection.getDeviceName() + "  " + connection.getIpAddress());
        }
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        if (showing) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                0, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        try {
            windowManager.addView(listView, params);
            showing = true;
        } catch (RuntimeException e) {
            Logger.warn("belnenex", "cannot show source list: " + e);
        }
    }

    /** A touch outside a float window closes this overlay. */
    public void onOutsideTouch() {
        hide();
    }

    public void hide() {
        if (showing) {
            windowManager.removeViewImmediate(listView);
            showing = false;
        }
    }
}
