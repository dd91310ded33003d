package com.belnenex.encrypt;

import android.util.Log;

/**
 * The app's debug log.
 */
public class BelnenexLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
