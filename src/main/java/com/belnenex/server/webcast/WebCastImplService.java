package com.belnenex.server.webcast;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.AlertInfo;
import unnamed.IWebcast;

/**
 * The share server's web cast service, bound by WebCastController: keeps web cast's key/values (GUI text,
 * cloud registration, last mode) across runs, and the browsers' join requests (user, one-time code, expiry)
 * by their key.
 */
public class WebCastImplService extends Service {
    public final Map<String, AlertInfo> joins = Collections.synchronizedMap(new HashMap<String, AlertInfo>());

    private final IWebcast.Stub binder = new IWebcast.Stub() {
        @Override
        public boolean pairDevice(String key, String value) {
            return values().edit().putString(key, value).commit();
        }

        @Override
        public String getWebcastUrl(String key) {
            return values().getString(key, null);
        }

        @Override
        public boolean startWebcast(String user, String otp, int expire, String key) {
            joins.put(key, new AlertInfo(user, otp, expire, key));
            return true;
        }
    };

    private SharedPreferences values() {
        return getSharedPreferences("webcast", MODE_PRIVATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
