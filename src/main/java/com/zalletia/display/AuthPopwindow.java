/*
 * Bottom overlay that asks the user to allow or deny a device's screen request, with a 10-second
 * countdown in its text. Callers first call update(device) to record the device and restart the
 * timer, then show(listener) to record the listener and queue the window add. Allow, deny and
 * timeout each report to the AuthListener and queue a hide, which removes the view and stops the
 * timer. View changes run only in mHandler; the Timer thread just lowers waitTime and posts ticks.
 */
package com.zalletia.display;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalletia.eairplay.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.Logger;

public class AuthPopwindow implements View.OnClickListener, AuthInterface {

    private final int MSG_SHOW_WINDOW = 1;
    private final int MSG_HIDE_WINDOW = 2;
    private final int MSG_UPDATE_MESAGE = 3;
    public static final int MAX_WAIT_TIME = 10;
    private int waitTime = MAX_WAIT_TIME;
    private Timer mTimer;
    private Context mContext;
    private View contentView;
    private TextView tv_auth;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private volatile boolean isWindowAdded;

    private DisplayDevice device;
    private AuthListener mAuthListener;

    public AuthPopwindow(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.auth_popwindow, null);
        contentView.findViewById(R.id.btn_allow).setOnClickListener(this);
        contentView.findViewById(R.id.btn_deny).setOnClickListener(this);
        tv_auth = (TextView) contentView.findViewById(R.id.tv_auth);

        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        mParams.format = PixelFormat.RGBA_8888;
        // Full-width bar anchored to the bottom-left.
        mParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        mParams.width = WindowManager.LayoutParams.FILL_PARENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.mContext = context;
    }

    private boolean isHidden() {
        return !isWindowAdded;
    }

    @Override
    public synchronized void AllowAcquireScreen() {
        if (isWindowAdded) {
            if (mAuthListener != null)
                mAuthListener.onAllowAcquireScreen();
        }
        hide();
    }

    @Override
    public synchronized void DenyedAcquireScreen() {
        if (isWindowAdded) {
            if (mAuthListener != null)
                mAuthListener.onDenyAcquireScreen();
        }
        hide();
    }

    public void hide() {
        mHandler.sendEmptyMessage(MSG_HIDE_WINDOW);
    }

    @Override
    public void hide(DisplayDevice device) {
        if (this.device != null && device != null && this.device.ipAddr.equals(device.ipAddr)) {
            hide();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_allow) {
            hide();
            if (mAuthListener != null)
                mAuthListener.onAllowAcquireScreen();

        } else if (v.getId() == R.id.btn_deny) {

            hide();
            if (mAuthListener != null)
                mAuthListener.onDenyAcquireScreen();
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            String message;
            switch (msg.what) {
                case MSG_SHOW_WINDOW:
                    if (!isWindowAdded) {
                        mWindowManager.addView(contentView, mParams);
                        // Focus starts on deny, so pressing confirm without moving focus refuses
                        // the request.
                        contentView.findViewById(R.id.btn_deny).requestFocus();
                        isWindowAdded = true;
                    }

                    break;
                case MSG_HIDE_WINDOW:
                    if (isWindowAdded) {
                        mWindowManager.removeView(contentView);
                        isWindowAdded = false;
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    break;
                case MSG_UPDATE_MESAGE:
                    if (device != null) {
                        // Shows the name and seconds left; the first tick, at delay 0, shows 9.
                        message = String.format(mContext.getString(R.string.auth_request_countdown), device.deviceName, waitTime);
                        tv_auth.setText(message);
                    } else {
                        Logger.log("belnenex", "unknown device....");
                    }
                    // waitTime reaches 0 on the 10th tick, about 9 s after update(). The hide is
                    // queued before the timeout is reported.
                    if (waitTime <= 0) {
                        sendEmptyMessage(MSG_HIDE_WINDOW);
                        if (mAuthListener != null) {
                            mAuthListener.onTimeoutAcquireScreen();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void show(AuthListener listener) {
        this.mAuthListener = listener;
        this.mHandler.sendEmptyMessage(MSG_SHOW_WINDOW);
    }

    @Override
    public void update(DisplayDevice device) {
        this.device = device;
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
