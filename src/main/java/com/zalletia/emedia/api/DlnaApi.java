/*
 * Starts the DlnaServer service through FeatureFlags.startService, once when the shared instance
 * is built and again on each startService call. getInstance keeps a single instance made from the
 * application context, and the constructor sets the calling thread's StrictMode policy to permit
 * everything before starting the service.
 */
package com.zalletia.emedia.api;

import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;

import com.zalletia.emedia.DlnaServer;

import unnamed.FeatureFlags;

public class DlnaApi {
    private static DlnaApi instance;
    private Context mContext;

    public static synchronized DlnaApi getInstance(Context context) {
        if (instance == null)
            instance = new DlnaApi(context.getApplicationContext());
        return instance;
    }

    public DlnaApi(Context context) {
        this.mContext = context;
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        FeatureFlags.startService(context, new Intent(context, DlnaServer.class));
    }

    public void startService() {
        startService(mContext);
    }

    public void startService(Context context) {
        FeatureFlags.startService(context, new Intent(context, DlnaServer.class));
    }
}
