/*
 * Starts companion services and sends their boot broadcasts by explicit package and class names,
 * and offers small helpers for orientation, string formatting, URL encoding and building a pairing
 * URL. Services go through startServiceCompat, which picks the start call by API level, and
 * broadcasts go through sendBroadcastAsUser, which falls back to a plain broadcast. isSystemUidApp
 * caches its answer in a static field that all callers share.
 */
package com.zalletia.belnenex.server.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalletia.belnenex.server.CifsServer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import unnamed.CacheConfig;

public class ServiceLauncher {
    public static final String PAINT_PACKAGE = "com.belnenex.paint";
    public static final String EMEDIA_PACKAGE = "com.zalletia.emedia";
    public static final String EAIRPLAY_PACKAGE = "com.zalletia.eairplay";
    public static final String CHROMECAST_PACKAGE = "com.allshare.chromcast.castapp";
    public static final String EAIRPLAY_BOOT_RECEIVER = "com.zalletia.eairplay.BootReceiver";
    public static final String EMEDIA_BOOT_RECEIVER = "com.zalletia.emedia.BootReceiver";
    private static final String EAIRPLAY_SERVER_ACTION = "com.zalletia.intent.EAIRPLAY_SERVER";
    private static final String START_DLNA_ACTION = "com.zalletia.intent.START_DLNA";
    public static final String EAIRPLAY_SERVICE_CLASS = "com.zalletia.eairplay.AirPlayService";
    public static final String DLNA_SERVER_CLASS = "com.zalletia.emedia.DlnaServer";
    public static final String PAINT_ACTIVITY_CLASS = "com.belnenex.paint.activity.PaintActivity";
    public static final String REGISTER_ACTION = "com.belnenex.registerAction";

    /**
     * -1 means not yet known, 1 means the package shares the system UID, and 0 means it doesn't;
     * once set to 0 or 1 it is never recomputed.
     */
    private static int systemUidState = -1;

    public static boolean isPortrait(@NonNull Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isSystemUidApp(Context context) {
        // When the check is skipped, false is returned without reading or filling the cache.
        if (DeviceUtils.isSystemCheckSkipped()) {
            return false;
        }
        if (systemUidState == -1) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (TextUtils.equals(packageInfo.sharedUserId, "android.uid.system")) {
                    systemUidState = 1;
                } else {
                    systemUidState = 0;
                }
            } catch (Exception e) {
                // A failed lookup leaves the state at -1, so this call returns false and the next
                // call tries again.
                e.printStackTrace();
            }
        }
        return systemUidState == 1;
    }

    public static void startAirPlayService(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClassName(EAIRPLAY_PACKAGE, EAIRPLAY_SERVICE_CLASS);
        startServiceCompat(context, intent);
    }

    public static void startAirPlayAndDlna(@NonNull Context context) {
        startAirPlayService(context);
        sendDlnaBootBroadcast(context, true);
    }

    public static void sendBroadcastAsUser(@NonNull Context context, @NonNull Intent intent) {
        try {
            // Any exception from the per-user send falls back to an ordinary sendBroadcast.
            context.sendBroadcastAsUser(intent, android.os.Process.myUserHandle());
        } catch (Exception e) {
            context.sendBroadcast(intent);
        }
    }

    private static void sendAirPlayBootBroadcast(@NonNull Context context) {
        Intent intent = new Intent(EAIRPLAY_SERVER_ACTION);
        intent.setClassName(EAIRPLAY_PACKAGE, EAIRPLAY_BOOT_RECEIVER);
        sendBroadcastAsUser(context, intent);
    }

    private static void sendDlnaBootBroadcast(@NonNull Context context, boolean enabled) {
        // With enabled false nothing is sent; startAirPlayAndDlna always passes true.
        if (enabled) {
            Intent intent = new Intent(START_DLNA_ACTION);
            intent.setClassName(EMEDIA_PACKAGE, EMEDIA_BOOT_RECEIVER);
            sendBroadcastAsUser(context, intent);
        }
    }

    public static void startServiceCompat(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 on, a service started this way has to call startForeground soon
            // after it starts, or the system stops it with an error.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void startComponent(@NonNull Context context,
                                      @NonNull String packageName,
                                      @NonNull String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        startServiceCompat(context, intent);
    }

    public static String formatString(@NonNull String format, Object... args) {
        // Locale.ENGLISH keeps digits and separators in ASCII whatever the device locale, which
        // matters because the results go into URLs.
        return String.format(Locale.ENGLISH, format, args);
    }

    public static String urlEncode(@NonNull String input) {
        try {
            // Spaces become "+" and other unsafe characters become UTF-8 %XX escapes, so "My TV"
            // becomes "My+TV"; if the encoding is refused, the input is returned unchanged.
            return URLEncoder.encode(input, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return input;
    }

    @NonNull
    public static String buildPairingUrl(@NonNull Context context,
                                         String ssid,
                                         String password,
                                         String address,
                                         @NonNull String host) {
        // Removes every "sn=" from CifsServer.snQuery, leaving only the bare value to put after
        // the URL's own "sn=".
        String sn = CifsServer.snQuery.replace("sn=", "");
        String deviceName = urlEncode(DeviceIdUtil.getDeviceName(context));
        String format = "http://%s/?%s:%d&sn=%s&ssid=%s&devicename=%s&pincode=%s&port=%d&password=%s";
        return formatString(format, host, address,
                CacheConfig.serverPort,
                sn,
                ssid == null ? null : urlEncode(ssid),
                deviceName,
                "",
                8121,
                password == null ? null : urlEncode(password));
    }
}
