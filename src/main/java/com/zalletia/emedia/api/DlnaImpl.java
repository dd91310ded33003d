package com.zalletia.emedia.api;

import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;

import com.zalletia.emedia.DlnaServer;

import unnamed.FeatureFlags;

public class DlnaImpl {
    private Context mContext;

    public DlnaImpl(Context context) {
        this.mContext = context;
        // Lifts StrictMode checks on the calling thread so that later network or disk work on it
        // is not flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        FeatureFlags.startService(context, new Intent(context, DlnaServer.class));
    }

    public void startService(Context context) {
        FeatureFlags.startService(context, new Intent(context, DlnaServer.class));
    }
}
