/*
 * Static helpers that report data-partition storage sizes, the app files directory, a telephony
 * device ID, selected Build fields and chained stack traces as strings. Storage sizes multiply the
 * StatFs block size by a block count. getDisplayDetails reads Build and Build.VERSION fields by
 * reflection and keeps only the names that isIdentifyingField accepts. The device ID and
 * reflection helpers turn failures into null or a fixed string.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

public final class DeviceInfo {

    public static long getAvailableDataSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Casting to long before multiplying keeps the product from overflowing int; for example,
        // 4096 bytes times 1,000,000 blocks gives 4,096,000,000.
        return (long) stat.getBlockSize() * stat.getAvailableBlocks();
    }

    public static String getFilesDirPath(Context context) {
        // Stays null when getFilesDir returns null.
        String path = null;
        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            path = filesDir.getAbsolutePath();
        }
        return path;
    }

    public static String getStackTraceString(Throwable tr) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Walks the cause chain and prints each throwable's trace into the same buffer until
        // getCause returns null.
        do {
            tr.printStackTrace(pw);
            tr = tr.getCause();
        } while (tr != null);
        String result = sw.toString();
        pw.close();
        return result;
    }

    /**
     * Uses case-sensitive exact matching against eight fixed Build field names; a null name always
     * gives false.
     */
    private static boolean isIdentifyingField(String name) {
        boolean isIdentifyingField = false;
        String[] identifyingFields = new String[8];
        identifyingFields[0] = "DISPLAY";
        identifyingFields[1] = "FINGERPRINT";
        identifyingFields[2] = "HOST";
        identifyingFields[3] = "MANUFACTURER";
        identifyingFields[4] = "MODEL";
        identifyingFields[5] = "PRODUCT";
        identifyingFields[6] = "USER";
        identifyingFields[7] = "BRAND";
        if (name != null) {
            int i;
            for (i = 0; i < identifyingFields.length; i++) {
                if (identifyingFields[i].equals(name)) {
                    isIdentifyingField = true;
                    break;
                }
            }
        }
        return isIdentifyingField;
    }

    public static long getTotalDataSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Same computation as getAvailableDataSize, but it counts every block, free or not.
        return (long) stat.getBlockSize() * stat.getBlockCount();
    }


    public static String getDeviceId3(Context context) {
        try {
            // "phone" is the telephony service name; any RuntimeException, such as a
            // SecurityException, makes this return null.
            return ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getDisplayDetails(Context context) {
        String str = "window";
        try {
            ((WindowManager) context.getSystemService(str)).getDefaultDisplay().getMetrics(new DisplayMetrics());
            StringBuilder sb = new StringBuilder();
            // get(null) works because these Build fields are static; a field that fails is skipped
            // without stopping the loop.
            for (Field field : Build.class.getDeclaredFields()) {
                try {
                    field.setAccessible(true);
                    if (isIdentifyingField(field.getName())) {
                        sb.append(field.getName() + ":");
                        sb.append(field.get(null)).append('\n');
                    }
                } catch (Exception e) {
                }
            }
            for (Field field2 : Build.VERSION.class.getDeclaredFields()) {
                try {
                    field2.setAccessible(true);
                    if (isIdentifyingField(field2.getName())) {
                        // The prefix makes each line read VERSION.<name>:<value>, which keeps
                        // these apart from same-named Build fields.
                        sb.append("VERSION.");
                        sb.append(field2.getName() + ":");
                        sb.append(field2.get(null)).append('\n');
                    }
                } catch (Exception e2) {
                }
            }
            return sb.toString();
        } catch (Exception e3) {
            // Any failure outside the per-field handlers returns this fixed string, for example
            // when the window service lookup throws.
            return "DisplayDetails:null";
        }
    }
}
