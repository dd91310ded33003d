/*
 * Reads facts about the running device: a platform-type number from system settings, the files
 * directory, total and free space on the data partition, the telephony device ID, a text dump of
 * selected static Build fields, and a stack trace as one string. Every method is static and
 * independent. Lookups that can fail return null or a fixed fallback string instead of throwing,
 * while the storage methods have no catch around StatFs.
 */
package com.zalletia.belnenex.server.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

public final class DeviceInfo2 {

    /**
     * The platform type the device's settings give (13: a Wi-Fi box that serves its own hotspot).
     */
    public static int getPlatformType(Context context) {
        // Returns 0 when the setting has never been written.
        return android.provider.Settings.System.getInt(context.getContentResolver(), "belnenex_platform_type", 0);
    }

    /**
     * Return the absolute path of the app's files directory.
     * 
     * @return files directory path
     */
    public static String getFilesDirPath(Context context) {
        // getFilesDir can yield null, and null is then passed straight back to the caller.
        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            return filesDir.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Return the current device total bytes.
     * 
     * @return The total bytes of the current device
     */
    public static long getTotalDataBytes() {
        // Both counts are held as long before multiplying, so large partitions don't overflow:
        // 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000, past the int range.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * Return the current device available bytes.
     * 
     * @return The available bytes of the current device
     */
    public static long getAvailableDataBytes() {
        // getAvailableBlocks counts only blocks open to ordinary apps, so this can be below the
        // raw free space.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 获取设备ID
     */
    public static String getDeviceId2(Context context) {
        try {
            // A RuntimeException from the telephony lookup, such as a SecurityException, turns
            // into null rather than reaching the caller.
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getDeviceId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * True only for the eight listed names, and null gives false; describeDeviceDetails prints a
     * field when this returns true, so this list decides which fields appear.
     */
    private static boolean isExcludedBuildField(String name) {
        String[] excludeField = { "DISPLAY", "FINGERPRINT", "HOST", "MANUFACTURER", "MODEL",
                "PRODUCT", "USER", "BRAND" };
        if (name != null) {
            for (int i = 0; i < excludeField.length; i++) {
                if (excludeField[i].equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends one "NAME:value" line for each declared field of Build, then of Build.VERSION with a
     * "VERSION." prefix, whose name passes isExcludedBuildField. A field that can't be read is
     * skipped silently, and any failure outside the loops, such as a null window service, returns
     * "DisplayDetails:null".
     */
    public static String describeDeviceDetails(Context context) {
        StringBuilder builder = null;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            builder = new StringBuilder();
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    if (isExcludedBuildField(field.getName())) {
                        builder.append(field.getName() + ":");
                        // These fields are static, so get(null) reads them without an instance.
                        builder.append(field.get(null));
                        builder.append('\n');
                    }
                } catch (Exception e) {
                }
            }

            fields = Build.VERSION.class.getDeclaredFields();
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    if (isExcludedBuildField(field.getName())) {
                        builder.append("VERSION.");
                        builder.append(field.getName() + ":");
                        builder.append(field.get(null));
                        builder.append('\n');
                    }
                } catch (Exception e) {
                }
            }
            return builder.toString();
        } catch (Exception e) {
            return "DisplayDetails:null";
        }
    }

    /**
     * Writes the full trace of tr, then walks getCause() until null and writes each cause's own
     * trace after it, returning all of it as one string; a null tr throws NullPointerException.
     */
    public static String getStackTraceString(Throwable tr) {
        final Throwable t = tr;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        Throwable cause = t.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        String ret = sw.toString();
        pw.close();
        return ret;
    }
}
