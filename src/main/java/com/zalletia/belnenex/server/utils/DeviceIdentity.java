/*
 * Keeps the device identity used by a licence scheme. At class load the static block calls
 * Eclcr.load(), reads the series from /system/ecloud/series.bin and the serial from the sn file,
 * and derives the ccast/pro flag. It then gives Eclcr.m a MAC address: from the ro.boot.mac
 * property on GTK devices, or from a chain of network sources when Eclcr.d() is empty. Per-app
 * values (mode, URL, chip message, MAC, keys, series) live in the private "setting"
 * SharedPreferences. getAuthStatus checks the stored series and MAC through c and f, and
 * resolveKey picks b or e from that status.
 */
package com.zalletia.belnenex.server.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.zalletia.registration.NetworkHelper;
import com.zalletia.registration.RegisterManager;
import com.zalletia.registration.ShellUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class DeviceIdentity {
    /**
     * Set to true only by loadMacAddress, when the MAC comes from the DRM-derived fallback;
     * nothing resets it.
     */
    public static boolean usingVirtualMac;
    /**
     * Trimmed contents of series.bin read at class load, or null when the file is missing, empty
     * or unreadable.
     */
    private static String series;
    /**
     * Fixed once at class load from the serial number.
     */
    private static boolean ccastOrPro;
    public static final String snFilePath = "/system/ecloud/ecloud.user.sn";
    /**
     * Text before the first colon of the sn file, or "" when the file is missing or unreadable;
     * set once in the static block.
     */
    private static String serialNumber;
    private static final String seriesFilePath = "/system/ecloud/series.bin";

    static {
        // Runs before the d() and m() calls below, which go through Eclcr.
        Eclcr.load();
        DeviceIdentity.series = DeviceIdentity.readSeriesFile();
        DeviceIdentity.serialNumber = readSerialNumber();
        // getSerialNumber() is never null here, because readSerialNumber returns "" rather than
        // null on every path; for example "boxpro:xyz" gives "boxpro", which ends with "pro", so
        // the flag is true.
        DeviceIdentity.ccastOrPro = getSerialNumber().contains("ccast") || getSerialNumber().endsWith("pro");
        if (DeviceUtils.isGtkDevice()) {
            // A property value "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff"; an unset property gives
            // "" and m is skipped.
            final String replace = SystemProps.get("ro.boot.mac", "").replace(":", "").toLowerCase();
            if (!TextUtils.isEmpty(replace)) {
                m(replace.toLowerCase());
            }
            Log.d("belnenex", "gtk mac = " + replace + " native: " + d());
        } else if (TextUtils.isEmpty(d())) {
            loadMacAddress();
        }
        else {
            Log.d("belnenex", "getNativeMacAddress = " + d());
        }
    }

    public static void setAppMode(final Context context, final String s) {
        // Each setter writes one key of the "setting" preferences with commit(), which writes
        // synchronously before returning; the getters below read the same keys back with fixed
        // defaults.
        context.getSharedPreferences("setting", 0).edit().putString("APPMode", s).commit();
    }

    public static void setAppUrl(final Context context, final String s) {
        context.getSharedPreferences("setting", 0).edit().putString("APPURL", s).commit();
    }

    public static void setChipMsg(final Context context, final String s) {
        context.getSharedPreferences("setting", 0).edit().putString("chipmsg", s).commit();
    }

    public static void setMac(final Context context, final String s) {
        context.getSharedPreferences("setting", 0).edit().putString("mac", s).commit();
    }

    public static void setDkeys(final Context context, final String s) {
        // Lowercased on write, so getDkeys returns lower case.
        context.getSharedPreferences("setting", 0).edit().putString("dkeys", s.toLowerCase()).commit();
    }

    public static void setSeries(final Context context, final String s) {
        // The system file is written first through shell commands, then the "series" preference,
        // then storePref with key "belnenex_series".
        persistSeries(s);
        context.getSharedPreferences("setting", 0).edit().putString("series", s).commit();
        storePref(context, "belnenex_series", s);
    }

    private static void persistSeries(final String s) {
        // Remounts /system read-write so the echo below can replace series.bin.
        ShellUtils.runCommand(String.format("mount -o rw,remount /system", new Object[0]), true);
        ShellUtils.runCommand(String.format("echo %s > %s", shellQuote(String.valueOf(s)), "/system/ecloud/series.bin"), true);
        ShellUtils.runCommand(String.format("chmod 777 " + "/system/ecloud/series.bin", new Object[0]), true);
    }

    private static String shellQuote(final String s) {
        // Wraps the value in single quotes and turns each ' into '\'' so the shell sees one word;
        // for example it's becomes 'it'\''s'.
        return "'" + s.replace("'", "'\\''") + "'";
    }

    public static void setMmSeries(final Context context, final String s) {
        context.getSharedPreferences("setting", 0).edit().putString("mmseries", s).commit();
    }

    /**
     * Returns 0 when c accepts the stored series alone, 1 when f accepts the series together with
     * the stored MAC, and -1 otherwise; the series is read from the preferences once for each
     * check.
     */
    public static int getAuthStatus(final Context context) {
        if (c(getSeries(context)) == 0) {
            return 0;
        }
        if (f(getSeries(context), getMac(context)) == 0) {
            return 1;
        }
        return -1;
    }

    public static String resolveKey(final Context context, final String s, final String s2) {
        // Status 0 leads to b(s, s2), status 1 to e(s, s2, mac), and -1 to "".
        final int authStatus = getAuthStatus(context);
        if (authStatus == 0) {
            return b(s, s2);
        }
        if (authStatus == 1) {
            return e(s, s2, getMac(context));
        }
        return "";
    }

    /**
     * Same checks as getAuthStatus, but both passing cases return 0, so callers cannot tell which
     * check passed.
     */
    public static int verifyStatus(final Context context) {
        if (c(DeviceIdentity.getSeries(context)) == 0) {
            return 0;
        }
        if (f(DeviceIdentity.getSeries(context), getMac(context)) == 0) {
            return 0;
        }
        return -1;
    }

    public static String getAppMode(final Context context) {
        return context.getSharedPreferences("setting", 0).getString("APPMode", "0x0000");
    }

    public static String getAppUrl(final Context context) {
        return context.getSharedPreferences("setting", 0).getString("APPURL", "");
    }

    public static String getChipMsg(final Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("setting", 0);
        String string = null;
        try {
            // getString throws ClassCastException when "chipmsg" holds a non-string value; that is
            // caught and null is returned.
            string = sharedPreferences.getString("chipmsg", "00");
        } catch (Exception ex) {}
        return string;
    }

    public static String getMac(final Context context) {
        return context.getSharedPreferences("setting", 0).getString("mac", "00");
    }

    public static String getDkeys(final Context context) {
        return context.getSharedPreferences("setting", 0).getString("dkeys", "00").trim();
    }

    public static String getSeries(final Context context) {
        // Trimmed so that stray whitespace, such as a newline, does not reach c and f.
        return context.getSharedPreferences("setting", 0).getString("series", "00").trim();
    }

    public static String getSerialNumber() {
        return DeviceIdentity.serialNumber;
    }

    /**
     * Reads the whole file in 1024-byte chunks, trims it and keeps the text before the first
     * colon: "box123:abc" gives "box123", a file with no colon gives its whole trimmed text, and
     * an empty file gives "".
     */
    public static String readSerialNumber() {
        if (new File("/system/ecloud/ecloud.user.sn").exists()) {
            FileInputStream fileInputStream = null;
            try {
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                final byte[] array = new byte[1024];
                fileInputStream = new FileInputStream("/system/ecloud/ecloud.user.sn");
                while (true) {
                    final int read = fileInputStream.read(array);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(array, 0, read);
                }
                final String s = new String(byteArrayOutputStream.toByteArray()).trim().split(":")[0];
                return s;
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
                return "";
            }
            finally {
                try {
                    // If the FileInputStream constructor failed, fileInputStream is null here; the
                    // NullPointerException from close is swallowed by the empty catch.
                    fileInputStream.close();
                }
                catch (Exception ex3) {}
            }
        }
        return "";
    }

    private static int getVersionCode(final Context context) {
        int versionCode = 0;
        try {
            // Returns 0 when the package is not installed.
            versionCode = context.getPackageManager().getPackageInfo("com.zalletia.belnenex.server", 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException ex) {}
        return versionCode;
    }

    public static String getMmSeries(final Context context) {
        return context.getSharedPreferences("setting", 0).getString("mmseries", "0").trim();
    }

    public static void startRegistration(final Context context) {
        RegisterManager.getInstance(context).register();
    }

    /**
     * Tries eth0, then wlan0, then the default MAC, then the DRM-derived value. The first one that
     * is non-empty and not twelve zeros is lowercased and passed to m. If every source fails, m is
     * not called and only a failure line is logged.
     */
    private static void loadMacAddress() {
        final String getMacAddressEth0 = NetworkHelper.getMacAddressByName("eth0");
        if (!TextUtils.isEmpty(getMacAddressEth0) && !TextUtils.equals(getMacAddressEth0, "000000000000")) {
            m(getMacAddressEth0.toLowerCase());
            Log.d("belnenex", "getJavaMacAddressEth0 = " + getMacAddressEth0);
            return;
        }
        final String getMacAddressWlan0 = NetworkHelper.getMacAddressByName("wlan0");
        if (!TextUtils.isEmpty(getMacAddressWlan0) && !TextUtils.equals(getMacAddressWlan0, "000000000000")) {
            m(getMacAddressWlan0.toLowerCase());
            Log.d("belnenex", "getJavaMacAddressWlan0 = " + getMacAddressWlan0);
            return;
        }
        final String getDefaultMacAddress = NetworkHelper.getMacAddress();
        if (!TextUtils.isEmpty(getDefaultMacAddress) && !TextUtils.equals(getDefaultMacAddress, "000000000000")) {
            m(getDefaultMacAddress.toLowerCase());
            Log.d("belnenex", "getJavaDefaultMacAddress = " + getDefaultMacAddress);
            return;
        }
        final String getVirtualMacAddress = DrmDeviceId.getDeviceMac();
        if (!TextUtils.isEmpty(getVirtualMacAddress) && !TextUtils.equals(getVirtualMacAddress, "000000000000")) {
            m(getVirtualMacAddress.toLowerCase());
            // Only this fallback marks the MAC as virtual.
            DeviceIdentity.usingVirtualMac = true;

            // getUniqueId opens a second MediaDrm session just for this log line.
            Log.d("belnenex", "getJavaVirtualMacAddress = " + getVirtualMacAddress + " uuid= " + DrmDeviceId.getUniqueId());
            return;
        }
        Log.d("belnenex", "getJavaMacAddressFailed");
    }

    /**
     * The platform check comes first; otherwise the serial number must contain one of three
     * substrings.
     */
    public static boolean isSupportedDevice() {
        if (DeviceUtils.isSupportedPlatform()) {
            return true;
        }
        // serialNumber is never null after class load, since readSerialNumber returns "" on
        // failure.
        if (DeviceIdentity.serialNumber != null) {
            return DeviceIdentity.serialNumber.contains("hikeen") || DeviceIdentity.serialNumber.contains("realtoptv") || DeviceIdentity.serialNumber.contains("cultraview2");
        }
        return false;
    }

    public static boolean isCcastOrPro() {
        return DeviceIdentity.ccastOrPro;
    }

    /**
     * Returns null when the file is missing, empty or unreadable; otherwise it returns the trimmed
     * text of one read.
     */
    private static String readSeriesFile() {
        final File file = new File("/system/ecloud/series.bin");
        if (!file.exists()) {
            return null;
        }
        final byte[] array = new byte[1024];
        ByteArrayOutputStream byteArrayOutputStream = null;
        FileInputStream fileInputStream = null;
        try {
            try {
                fileInputStream = new FileInputStream(file);
                // A single read of at most 1024 bytes: later bytes of a longer file are not
                // included.
                final int read = fileInputStream.read(array);
                if (read > 0) {
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    byteArrayOutputStream.write(array, 0, read);
                    final String trim = new String(byteArrayOutputStream.toByteArray()).trim();
                    // Streams are closed on this path before the return; the finally blocks below
                    // close them again.
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        }
                        catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (byteArrayOutputStream != null) {
                        try {
                            byteArrayOutputStream.flush();
                            byteArrayOutputStream.close();
                        }
                        catch (IOException ex2) {
                            ex2.printStackTrace();
                        }
                    }
                    return trim;
                }
            }
            catch (FileNotFoundException ex3) {
                ex3.printStackTrace();
            }
            catch (IOException ex4) {
                ex4.printStackTrace();
            }
            finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    }
                    catch (IOException ex5) {
                        ex5.printStackTrace();
                    }
                }
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.flush();
                        byteArrayOutputStream.close();
                    }
                    catch (IOException ex6) {
                        ex6.printStackTrace();
                    }
                }
            }
        }
        finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                }
                catch (IOException ex7) {
                    ex7.printStackTrace();
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                }
                catch (IOException ex8) {
                    ex8.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns false only when the file cannot be opened for writing; the other caught failures
     * return true.
     */
    private static boolean writeSeriesFile(final String s) {
        FileOutputStream fileOutputStream = null;
        try {
            try {
                final FileOutputStream fileOutputStream2 = fileOutputStream = new FileOutputStream(new File("/system/ecloud/series.bin"));
                fileOutputStream2.write(new String(s).getBytes("UTF-8"));
                return true;
            }

            catch (FileNotFoundException ex) {
                ex.printStackTrace();
                return false;
            }

            catch (UnsupportedEncodingException ex2) {
                ex2.printStackTrace();
                return true;
            }

            catch (IOException ex3) {
                ex3.printStackTrace();
                return true;
            }
        }
        finally {
            // flush and close each have their own try, so close still runs when flush throws.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                }
                catch (IOException ex4) {
                    ex4.printStackTrace();
                }
                try {
                    fileOutputStream.close();
                }
                catch (IOException ex5) {
                    ex5.printStackTrace();
                }
            }
        }
    }

    /**
     * b, e, c, f, a, d and m each pass their arguments straight to the Eclcr method of the same
     * name.
     */
    public static String b(final String p0, final String p1) {
        return Eclcr.b(p0, p1);
    }

    public static String e(final String p0, final String p1, final String p2) {
        return Eclcr.e(p0, p1, p2);
    }

    public static boolean isAvailable() {
        return true;
    }

    public static int c(String p1) {
        return Eclcr.c(p1);
    }

    public static int f(String p2, String p3) {
        return Eclcr.f(p2, p3);
    }

    public static String a() {
        return Eclcr.a();
    }

    public static String d() {
        return Eclcr.d();
    }

    public static void m(String p0) {
        Eclcr.m(p0);
    }

    /** The device id: the licence library's a(). */
    public static String getDeviceId() {
        return a();
    }

    /** The device MAC the licence library holds (d()). */
    public static String getMacAddress() {
        return d();
    }

    public static String getSeriesName() {
        // Returns d(), the same value as getMacAddress.
        return d();
    }

    public static String readDeviceMac() {
        return d();
    }

    /** 0 when the licence library accepts the series alone. */
    public static int isValidSeries(String series) {
        return c(series);
    }

    /**
     * Returns the same value as isValidSeries.
     */
    public static int seriesToMode(String series) {
        return c(series);
    }

    public static boolean useAuthV2() {
        return false;
    }

    public static int checkAndroidId(final Context context, final String s, final String s2, final String s3, final String s4, final String s5, final String s6, final String s7) {
        // The android_id lookup result is not used; the method returns -1 for every input.
        Settings.Secure.getString(context.getContentResolver(), "android_id");
        return -1;
    }

    public static String formatMac(final Context context, final String s) {
        return "";
    }

    public static boolean storePref(final Context context, final String name, final String value) {
        return false;
    }

    /**
     * Reads the sn file the same way as readSerialNumber and splits it at colons. A file with no
     * colon makes trim[1] throw ArrayIndexOutOfBoundsException, which is caught and printed.
     * Nothing is returned or stored.
     */
    public static void readSnFile(Context context) {
        if (new File("/system/ecloud/ecloud.user.sn").exists()) {
            FileInputStream fileInputStream = null;
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                byte[] array = new byte[1024];
                fileInputStream = new FileInputStream("/system/ecloud/ecloud.user.sn");
                while (true) {
                    int read = fileInputStream.read(array);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(array, 0, read);
                }
                String[] trim = new String(byteArrayOutputStream.toByteArray()).trim().split(":");
                String str = trim[0];
                String str2 = trim[1];
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                }
            } catch (Throwable th) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                }
                throw th;
            }
        }
    }
}
