/*
 * Shows the current AirPlay service password in a centered overlay window and hides it after a
 * 30-second countdown, or on any touch or click. show() and hide() only post messages to mHandler,
 * so every add, removal and text change runs in handleMessage. isWindowAdded records whether the
 * password is currently displayed. update() restarts a one-second Timer that lowers waitTime and
 * posts tick messages, and the tick that finds waitTime at zero posts a hide. When
 * DeviceChecks.isSpecialDevice() holds, no view is added or removed; a DeviceBroadcaster
 * notification is sent instead, but isWindowAdded still toggles as if it were.
 */
package com.zalletia.display;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalletia.eairplay.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AirPlayConfig;
import unnamed.DeviceBroadcaster;
import unnamed.DeviceChecks;
import unnamed.Logger;

public class AirPasswordWindow implements View.OnClickListener {
    /**
     * Set and cleared only in handleMessage; it stops the view from being added twice or removed
     * while detached.
     */
    private volatile boolean isWindowAdded;
    private View contentView;
    private TextView airplay_password;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;

    private final int MSG_SHOW_WINDOW = 1;
    private final int MSG_HIDE_WINDOW = 2;
    private final int MSG_UPDATE_MESAGE = 3;
    private final int MAX_WAIT_TIME = 30;//单位秒
    /**
     * Written by the Timer thread in update() and read in handleMessage; reset to MAX_WAIT_TIME on
     * each update().
     */
    private int waitTime = MAX_WAIT_TIME;
    private Timer mTimer;
    private Context mContext;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 400 dp at density 1.5 gives
     * 600.5, cast to 600.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private static AirPasswordWindow instance;

    /**
     * Double-checked creation: only the context from the first call is kept, and later contexts
     * are ignored.
     */
    public static AirPasswordWindow initInstance(Context context) {
        if (instance == null) {
            synchronized (AirPasswordWindow.class) {
                if (instance == null) {
                    instance = new AirPasswordWindow(context);
                }
            }
        }
        return instance;
    }

    public AirPasswordWindow(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.airplay_password_window, null);
        contentView.setOnClickListener(this);
        airplay_password = (TextView) contentView.findViewById(R.id.airplay_password);

        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mParams.type = Build.VERSION.SDK_INT>25?2038:WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // The window takes no focus and is not touch-modal, so input outside it still reaches what
        // lies beneath. FLAG_WATCH_OUTSIDE_TOUCH also delivers ACTION_OUTSIDE events to the touch
        // listener below.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        mParams.format = PixelFormat.RGBA_8888;
        mParams.gravity = Gravity.CENTER;
        mParams.width = dip2px(context, 400);
        mParams.windowAnimations = android.R.style.Animation_Translucent;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.mContext = context;

        /**
         * 触摸窗口时关闭窗口
         */
        contentView.setOnTouchListener(new View.OnTouchListener() {

            // Consumes every event, including ACTION_OUTSIDE, so any touch on or outside the
            // window closes it.
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                hide();
                return true;
            }
        });
    }

    private boolean isHidden() {
        return !isWindowAdded;
    }

    /**
     * Only queues MSG_HIDE_WINDOW, so it can be called from any thread; removal and timer cancel
     * happen in handleMessage.
     */
    public void hide() {
        mHandler.sendEmptyMessage(MSG_HIDE_WINDOW);
    }

    @Override
    public void onClick(View v) {
        Logger.log("belnenex", "Airplay password click.");
        hide();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, and
     * all window work runs there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_WINDOW:
                    // The password is refreshed and read only on the hidden-to-shown transition. A
                    // repeat show while displayed keeps the current text and only resends the
                    // broadcast on special devices.
                    if (!isWindowAdded) {
                        AirPlayConfig.instance.refreshPassword();
                        String password = AirPlayConfig.instance.getServicePassword();
                        airplay_password.setText(password);
                        if (DeviceChecks.isSpecialDevice()) {
                            DeviceBroadcaster.notifyAirplayShowPassword(mContext);
                        } else {
                            mWindowManager.addView(contentView, mParams);
                        }
                        // Set in both branches so that a later hide sends the hide broadcast on
                        // special devices too.
                        isWindowAdded = true;
                    } else {
                        if (DeviceChecks.isSpecialDevice()) {
                            DeviceBroadcaster.notifyAirplayShowPassword(mContext);
                        }
                    }

                    break;
                case MSG_HIDE_WINDOW:
                    if (isWindowAdded) {
                        if (DeviceChecks.isSpecialDevice()) {
                            DeviceBroadcaster.notifyAirplayHidePassword(mContext);
                        } else {
                            mWindowManager.removeView(contentView);
                        }
                        isWindowAdded = false;
                        // The password is refreshed again after the window closes, not only before
                        // it opens.
                        AirPlayConfig.instance.refreshPassword();
                    }
                    // The countdown is stopped even if the window was never added, so a hide
                    // always ends the ticks.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    break;
                case MSG_UPDATE_MESAGE:
                    // Each tick rereads the password, so the text follows any change while it is
                    // displayed.
                    String password = AirPlayConfig.instance.getServicePassword();
                    airplay_password.setText(password);

                    // The first tick runs at delay 0, so waitTime goes 30→29 at once and reaches 0
                    // on the 30th tick, about 29 s after update(). That tick queues the hide.
                    if (waitTime <= 0) {
                        sendEmptyMessage(MSG_HIDE_WINDOW);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Calling show() while visible restarts the countdown, extending the display by the full wait
     * time.
     */
    public void show() {
        mHandler.sendEmptyMessage(MSG_SHOW_WINDOW);
        update();
    }

    /**
     * Cancels any running timer first so only one countdown lowers waitTime at a time.
     */
    public void update() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        waitTime = MAX_WAIT_TIME;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                waitTime--;
                mHandler.sendEmptyMessage(MSG_UPDATE_MESAGE);
            }
        }, 0, 1000);
    }

}
