/*
 * Android helpers for starting a foreground service with a notification, requesting overlay and
 * runtime permissions, reading package info, formatting times, reading system settings and reading
 * plain files. startServiceCompat and startForegroundNotification work as a pair. From Android O,
 * a service started with startForegroundService must soon call startForeground, and
 * startForegroundNotification does that with a notification on the "belneNex" channel built by
 * createNotification. The request codes go to the platform so the calling Activity can tell
 * overlay and permission results apart in its callbacks. Most failures are caught and turned into
 * a default return.
 */
package com.zalletia.belnenex.server.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ColorResources;

public final class SystemUtils {

    /**
     * Id passed to startForeground; posting again with the same id replaces that notification.
     */
    private static final int notificationId = 0x10005;
    public static final int permissionRequestCode = 0x3EA;
    public static final int overlayRequestCode = 0x3E9;

    private static Context appContext;

    private SystemUtils() {

    }

    /** Keeps the application context for later calls. */
    public static void init(Context context) {
        // The application context is held instead of the one passed, which may be an Activity that
        // would otherwise be kept alive.
        appContext = context.getApplicationContext();
    }

    /**
     * On API 26+ a notification can only show on an existing channel, so the channel is made
     * first. Its id "belneNex" must match the one given to the builder below. Creating an existing
     * id again adds no second channel.
     */
    @NonNull
    private static Notification createNotification(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            String channelId = "belneNex";
            String channelName = "iMirror";
            NotificationChannel channel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_MIN);
            channel.setDescription("iMirror Service");
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager != null)
                manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "belneNex");
        return builder.build();
    }

    public static String getVersionName(Context context, String packageName) {
        String version = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            // Any failure, such as an unknown package name, leaves the empty string as the result.
            version = pi.versionName;
        } catch (Exception e) {
        }
        return version;
    }

    public static String currentTimestamp() {
        return formatTimestamp(System.currentTimeMillis());
    }

    public static String formatCurrentTime(String format) {
        return formatTimestampWithPattern(format, System.currentTimeMillis());
    }

    public static String formatTimestamp(long time) {
        // A new SimpleDateFormat is built per call because that class is not thread-safe. The
        // pattern gives 15 characters: eight date digits, an underscore and six time digits.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        return format.format(time);
    }

    public static String formatTimestampWithPattern(String pattern, long time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(time);
    }

    public static String getSystemSetting(Context context, String key, String defValue) {
        try {
            // defValue is returned only when the lookup throws; a key that is simply absent gives
            // whatever getString returns for it.
            return Settings.System.getString(context.getContentResolver(), key);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    //判断当前的应用是不是system权限
    public static boolean isSystemUid(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String pkgName = context.getPackageName();
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            String sharedUserId = packageInfo.sharedUserId;
            // TextUtils.equals accepts null, so an app with no shared user id returns false here;
            // any exception also gives false.
            if (TextUtils.equals(sharedUserId, "android.uid.system")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String readFileContent(String filePath) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new FileReader(filePath));
            while (true) {
                // readLine strips line endings and none are added back, so "a\nb" comes back as
                // "ab". An IOException is swallowed and whatever was read before it is returned,
                // possibly an empty string.
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
        } catch (IOException e) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    public static boolean checkOverlayPermission(@NonNull final Activity context) {
        // 判断系统版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the grant, the overlay settings screen for this package is opened and false
            // is returned at once. The user's choice reaches onActivityResult with
            // overlayRequestCode, and a launch that throws is ignored.
            if (!Settings.canDrawOverlays(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
                try {
                    context.startActivityForResult(intent, overlayRequestCode);
                } catch (Exception e) {
                }
                return false;
            } else {
                return true;
            }
        }
        // Before Android M, overlays need no runtime grant.
        return true;
    }

    public static void requestStoragePermissions(@NonNull Activity context) {
        // CopyOnWriteArrayList lets the loop remove granted items while iterating, since its
        // iterator walks a snapshot; an ordinary ArrayList would throw
        // ConcurrentModificationException here.
        List<String> permissions = new CopyOnWriteArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        for (String item : permissions) {
            int result = ColorResources.checkSelfPermission(context.getApplicationContext(), item);
            if (result == PackageManager.PERMISSION_GRANTED)
                permissions.remove(item);
        }
        Log.d("belnenex", "requestPermissions " + permissions.toString());
        // Only the permissions still missing are requested, and nothing is requested when both are
        // granted. The answer comes to onRequestPermissionsResult with permissionRequestCode.
        if (!permissions.isEmpty()) {
            String[] args = new String[permissions.size()];
            args = permissions.toArray(args);
            ActivityCompat.requestPermissions(context, args, permissionRequestCode);
        }
    }

    public static void startForegroundNotification(@NonNull Service context) {
        Log.d("belnenex", "startForgroundService notify");
        // Below Android O nothing happens, which matches startServiceCompat using plain
        // startService there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForeground(notificationId, createNotification(context));
        }
    }

    public static void startServiceCompat(@NonNull Context context, @NonNull Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.startForegroundService(intent);
        else
            context.startService(intent);
    }
}
