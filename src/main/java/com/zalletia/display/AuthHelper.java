/*
 * Process-wide holder that forwards screen-acquisition prompts to one AuthInterface. The
 * constructor chooses the implementation once: the dialog AuthPopwindowBoxlight when casting is
 * busy or the config asks for dialog auth, otherwise the overlay AuthPopwindow. Each forwarding
 * method is synchronized on the helper.
 */
package com.zalletia.display;

import android.content.Context;

import unnamed.AirPlayConfig;
import unnamed.AirPlayCore;

public class AuthHelper {
    private static volatile AuthHelper instance;
    private AuthInterface mAuthPopwindow;
    private Context mContext;

    /**
     * Returns null until initInstance has run.
     */
    public static AuthHelper getInstance() {
        return instance;
    }

    public static AuthHelper initInstance(Context context) {
        if (instance == null) {
            synchronized (AuthHelper.class) {
                if (instance == null) {
                    instance = new AuthHelper(context);
                }
            }
        }
        return instance;
    }

    public AuthHelper(Context context) {
        this.mContext = context;
        boolean useDialog = AirPlayCore.getInstance().isCastingBusy() || AirPlayConfig.getInstance(mContext).isDialogAuthDevice();
        if (useDialog) {
            mAuthPopwindow = new AuthPopwindowBoxlight(context);
        } else {
            mAuthPopwindow = new AuthPopwindow(context);
        }
    }

    public synchronized void AllowAcquireScreen() {
        mAuthPopwindow.AllowAcquireScreen();
    }

    public synchronized void DenyedAcquireScreen() {
        mAuthPopwindow.DenyedAcquireScreen();
    }

    /**
     * update() goes before show(), so the device and countdown are set when the window appears.
     */
    public synchronized void acquireScreen(DisplayDevice device, AuthListener listener) {
        mAuthPopwindow.update(device);
        mAuthPopwindow.show(listener);
    }

    public synchronized void disacquireScreen(DisplayDevice device) {
        mAuthPopwindow.hide(device);
    }

}
