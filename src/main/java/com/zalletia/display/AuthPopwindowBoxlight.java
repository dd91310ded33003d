/*
 * Dialog version of the screen-request prompt, placed at the bottom-right corner with a configured
 * margin and a 15-second timeout. It follows the same protocol as AuthPopwindow: update(device)
 * stores the device and restarts a one-second Timer, show(listener) stores the listener and queues
 * a show, and allow, deny, cancel or timeout report to the listener and queue a hide. The message
 * text carries only the device name, with no countdown. Hiding uses Dialog.hide(), so the same
 * Dialog is shown again for later requests.
 */
package com.zalletia.display;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalletia.eairplay.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.Logger;

public class AuthPopwindowBoxlight implements View.OnClickListener, AuthInterface {

    private final int MSG_SHOW_WINDOW = 1;
    private final int MSG_HIDE_WINDOW = 2;
    private final int MSG_UPDATE_MESAGE = 3;
    /**
     * 15 one-second ticks; waitTime reaches 0 on the 15th tick, about 14 s after update().
     */
    private final int MAX_WAIT_TIME = 15;
    private int waitTime = MAX_WAIT_TIME;
    private Timer mTimer;
    private Context mContext;
    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnPositive;
    private Button btnNegative;
    private View contentView;
    private Dialog mDialog;
    private volatile boolean isWindowAdded;

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private DisplayDevice device;
    private AuthListener mAuthListener;

    public AuthPopwindowBoxlight(Context context) {
        this.mContext = context;
        mDialog = new Dialog(context, R.style.auth_dialog_style);
        View view = View.inflate(context, R.layout.auth_dialog_boxlight, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        btnPositive = (Button) view.findViewById(R.id.btn_positive);
        btnPositive.setOnClickListener(this);
        btnNegative = (Button) view.findViewById(R.id.btn_negative);
        btnNegative.setOnClickListener(this);
        mDialog.setContentView(view);
        // A cancel, from back or a touch outside, takes the deny path: it queues a hide and
        // reports a denial.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onClick(btnNegative);
            }
        });
        // A touch outside the dialog cancels it, and so denies through the listener above.
        mDialog.setCanceledOnTouchOutside(true);

        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The window type is chosen by SDK level the same way as in AirPasswordWindow's
            // overlay.
            layoutParams.type = Build.VERSION.SDK_INT>25?2038:WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            // With BOTTOM|RIGHT gravity, x and y are offsets from the right and bottom edges, so
            // the margin insets the dialog from that corner.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            int margin = context.getResources().getDimensionPixelSize(R.dimen.auth_dialog_margin);
            layoutParams.x = margin;
            layoutParams.y = margin;
            window.setAttributes(layoutParams);
        }

    }

    private boolean isHidden() {
        return !isWindowAdded;
    }

    @Override
    public synchronized void AllowAcquireScreen() {
        // The listener is told only while the dialog is marked shown, so a late external allow
        // after a hide or timeout is not reported. The hide is queued either way.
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
        // Only a cancel from the device that owns the current prompt closes it.
        if (this.device != null && device != null && this.device.ipAddr.equals(device.ipAddr)) {
            hide();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            hide();
            if (mAuthListener != null)
                mAuthListener.onAllowAcquireScreen();

        } else if (v.getId() == R.id.btn_negative) {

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
                        // The flag stops a repeat show request from calling Dialog.show() again
                        // while the dialog is up.
                        mDialog.show();
                        isWindowAdded = true;
                    }

                    break;
                case MSG_HIDE_WINDOW:
                    if (isWindowAdded) {
                        // hide() keeps the Dialog instance, unlike dismiss(), so the next
                        // MSG_SHOW_WINDOW can show it again.
                        mDialog.hide();
                        isWindowAdded = false;
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    break;
                case MSG_UPDATE_MESAGE:
                    if (device != null) {
                        // waitTime is not part of the text here; it only drives the timeout check
                        // below.
                        message = String.format(mContext.getString(R.string.auth_request_message), device.deviceName);
                        tvMessage.setText(message);
                    } else {
                        Logger.log("belnenex", "unknown device....");
                    }
                    // The hide is queued before onTimeoutAcquireScreen, so the listener runs while
                    // the dialog is still visible.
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
