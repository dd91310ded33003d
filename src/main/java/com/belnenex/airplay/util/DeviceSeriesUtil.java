/*
 * Gathers the licence and trial checks for the AirPlay receiver, with AirplayEclcr's native
 * routines doing the actual key validation. The static initializer loads that library first and
 * then reads the series and chip files under /system/ecloud once. If the library reports no MAC,
 * it also registers one found from Java. verifyAccess chains device authorization,
 * checkSeriesStatus's series sources, the settings trial flag and the dated trial series, and the
 * first of these to pass grants access. Series, MAC, chip message, app mode and URL are kept in
 * the private "setting" SharedPreferences.
 */
package com.belnenex.airplay.util;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.regex.Pattern;

import unnamed.AesCrypto;
import unnamed.AppConfig2;
import unnamed.DeviceChecks;
import unnamed.DeviceInfo3;
import unnamed.Logger;
import unnamed.MacAddressUtils;
import unnamed.PlatformUtils;
import unnamed.SettingsProvider;

public class DeviceSeriesUtil {
    private static final String SERIES_PRO_PATH = "/system/ecloud/seriespro.bin";
    private static final String SERIES_PATH = "/system/ecloud/series.bin";
    private static final String LOG_TAG = "airplay";
    /**
     * Trimmed contents of series.bin, or null when the file is missing, empty or unreadable;
     * seriesPro holds the same for seriespro.bin.
     */
    private static String series;
    private static String seriesPro;
    /**
     * Text before the first ':' in ecloud.user.sn, or "" when it cannot be read; isTpvPro compares
     * against it.
     */
    private static String chipModel;
    public static boolean settingsFlag;

    static {
        chipModel = "";
        // The library must be loaded before the d() and m() calls below and every other wrapper in
        // this class.
        AirplayEclcr.load();
        series = readFile(SERIES_PATH);
        seriesPro = readFile(SERIES_PRO_PATH);
        settingsFlag = readSettingsFlag();
        chipModel = readEcloudUserSn();
        if (TextUtils.isEmpty(d())) {
            detectMacAddress();
        } else {
            Logger.info("airplay", "getNativeMacAddress = " + d());
        }
    }

    // Falls back to the MAC addresses seen from Java when the native side has none
    private static void detectMacAddress() {
        String javaMacAddressEth0 = MacAddressUtils.getMacOfInterface("eth0");
        // Interfaces are tried in order eth0, wlan0, then the default address. An empty value or
        // twelve zeros moves on to the next, and the first usable one is lowercased and passed to
        // m().
        if (!TextUtils.isEmpty(javaMacAddressEth0) && !TextUtils.equals(javaMacAddressEth0, "000000000000")) {
            m(javaMacAddressEth0.toLowerCase());
            Logger.info("airplay", "getJavaMacAddressEth0 = " + javaMacAddressEth0);
        } else {
            String javaMacAddressWlan0 = MacAddressUtils.getMacOfInterface("wlan0");
            if (!TextUtils.isEmpty(javaMacAddressWlan0) && !TextUtils.equals(javaMacAddressWlan0, "000000000000")) {
                m(javaMacAddressWlan0.toLowerCase());
                Logger.info("airplay", "getJavaMacAddressWlan0 = " + javaMacAddressWlan0);
            } else {
                String javaDefaultMacAddress = MacAddressUtils.getMacAddress();
                if (!TextUtils.isEmpty(javaDefaultMacAddress) && !TextUtils.equals(javaDefaultMacAddress, "000000000000")) {
                    m(javaDefaultMacAddress.toLowerCase());
                    Logger.info("airplay", "getJavaDefaultMacAddress = " + javaDefaultMacAddress);
                } else {
                    Logger.error("airplay", "getJavaMacAddressFailed");
                }
            }
        }
    }

    private static boolean readSettingsFlag() {
        // True only when the trial mode value in that settings file equals 1.
        return AppConfig2.getInstance("/system/ecloud/eeshare_settings.xml").getTrial5MinutesMode() == 1;
    }

    public static boolean isSettingsFlagSet() {
        return settingsFlag;
    }

    /**
     * Reads the whole file in 1024-byte chunks, trims it and keeps the part before the first
     * colon, so "tpv_pro:xyz" gives "tpv_pro". A missing file or a read error yields "".
     */
    private static String readEcloudUserSn() {
        String accountId = "";
        File file = new File("/system/ecloud/ecloud.user.sn");
        if (file.exists()) {
            FileInputStream fileInputStream = null;
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                byte[] buf = new byte[1024];
                fileInputStream = new FileInputStream("/system/ecloud/ecloud.user.sn");
                while (true) {
                    int read = fileInputStream.read(buf);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(buf, 0, read);
                }
                String accountInfo = new String(byteArrayOutputStream.toByteArray()).trim();
                accountId = accountInfo.split(":")[0];
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fileInputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return accountId;
    }

    public static int checkLicense(Context context) {
        // Returns 0 when c() accepts the stored series alone, 1 when f() accepts the stored series
        // with the stored MAC, and -1 otherwise. getSeriesKey picks its key routine from this
        // value.
        return c(getSeries(context)) == 0 ? 0 : (f(getSeries(context), getMac(context)) == 0 ? 1 : -1);
    }

    public static int c(String sn) {
        return AirplayEclcr.c(sn);
    }

    public static int f(String series, String mac) {
        return AirplayEclcr.f(series, mac);
    }

    public static int l(String series) {
        return AirplayEclcr.l(series);
    }

    public static String a() {
        return AirplayEclcr.a();
    }

    public static String b(String seed, String module) {
        return AirplayEclcr.b(seed, module);
    }

    public static String e(String seed, String module, String mac) {
        return AirplayEclcr.e(seed, module, mac);
    }

    public static int m(String mac) {
        return AirplayEclcr.m(mac);
    }

    public static String d() {
        return AirplayEclcr.d();
    }

    /** The device id: the licence library's a(). */
    public static String getLocalAddress() {
        return a();
    }

    /** The device MAC the licence library holds (d()). */
    public static String readMacAddress() {
        return d();
    }

    public static String getDeviceSeries() {
        return d();
    }

    /** The app's versionName (RegisterViewManager's version page); "" when it cannot be read. */
    public static String getVersionName() {
        try {
            Context context = ActivityThread.currentApplication();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSeries(Context context) {
        // Defaults to "00" and is trimmed and lowercased, while getMac below is only trimmed.
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("series", "00").trim().toLowerCase();
    }

    public static void setSeries(Context context, String series) {
        context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("series", series).commit();
    }

    public static String getMac(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("mac", "00").trim();
    }

    public static void setMac(Context context, String mac) {
        context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("mac", mac).commit();
    }

    /**
     * Input that is not exactly 12 hex digits comes back unchanged. Otherwise a separator follows
     * each odd index up to 9, so "a1b2c3d4e5f6" with ":" becomes "a1:b2:c3:d4:e5:f6".
     */
    public static String formatMac(String mac, String separator) {
        if (!Pattern.compile("[0-9a-fA-F]{12}").matcher(mac).matches()) {
            return mac;
        }
        StringBuilder sb = new StringBuilder();
        int j = 12;
        for (int i = 0; i < j; i++) {
            sb.append(mac.charAt(i));
            if ((i & 1) == 1 && i <= j - 3) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    public static String getChipModel() {
        return chipModel;
    }

    public static boolean isTpvPro() {
        return chipModel.equalsIgnoreCase("tpv_pro");
    }

    /**
     * A series accepted alone uses b(). One accepted only with the stored MAC uses e() with that
     * MAC, and anything else gets "".
     */
    public static String getSeriesKey(Context context, String module, String chip) {
        int status = checkLicense(context);
        if (status == 0) {
            return b(module, chip);
        } else if (status == 1) {
            return e(module, chip, getMac(context));
        } else {
            return "";
        }
    }

    /**
     * Makes a single read of at most 1024 bytes and returns it trimmed; a missing file, an empty
     * first read or an I/O error gives null.
     */
    private static String readFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            fis = new FileInputStream(file);
            byte[] bytes = new byte[1024];
            int len = fis.read(bytes);
            if (len > 0) {
                byteArrayOutputStream = new ByteArrayOutputStream();
                byteArrayOutputStream.write(bytes, 0, len);
                String str = new String(byteArrayOutputStream.toByteArray()).trim();
                return str;
            }
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void setChipMsg(Context context, String chipmsg) {
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        try {
            // If encryption throws, the plain text is stored as is.
            chipmsg = AesCrypto.encrypt("CHIPMSG_KEY_PLACEHOLDER", chipmsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sp.edit().putString("chipmsg", chipmsg).commit();
    }

    public static String getChipMsg(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        String str = null;
        try {
            str = sp.getString("chipmsg", "00");
            // When decryption throws, str keeps the raw stored value, which matches what
            // setChipMsg writes after a failed encryption.
            str = AesCrypto.decrypt("CHIPMSG_KEY_PLACEHOLDER", str);
        } catch (Exception e) {
        }
        return str;
    }

    public static void setAppMode(Context context, String p) {
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        sp.edit().putString("APPMode", p).commit();
    }

    public static String getAppMode(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sp.getString("APPMode", "0x0000");
    }

    public static void setAppUrl(Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        sp.edit().putString("APPURL", url).commit();
    }

    public static String getAppUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sp.getString("APPURL", "");
    }

    /**
     * Tries each series source in order and returns 0 at the first one accepted. The sources are
     * the settings key, series.bin, seriespro.bin, the pro series from DeviceInfo3 (alone or with
     * its MAC), the stored preference series (alone or with the stored MAC), and finally a
     * 13-character stored series on an Intel platform. When all of them fail it returns -1.
     */
    public static int checkSeriesStatus(Context context) {
        String key = SettingsProvider.getString(context, "belnenex_series");
        if (!TextUtils.isEmpty(key)) {
            int code = c(key);
            if (code == 0) {
                return 0;
            }
        }
        if (!TextUtils.isEmpty(series)) {
            // On a tpv_pro chip a non-empty series.bin is accepted without passing it to c(); the
            // d() result here is discarded.
            if (isTpvPro()) {
                d();
                return 0;
            } else if (c(series) == 0) {
                return 0;
            }
        }
        if (!TextUtils.isEmpty(seriesPro) && c(seriesPro) == 0) {
            return 0;
        }
        String proSeries = DeviceInfo3.getString(context, "belnenex_pro_series");
        if (!TextUtils.isEmpty(proSeries)) {
            if (c(proSeries) == 0) {
                return 0;
            }
            String mac = DeviceInfo3.getString(context, "belnenex_mac");
            // The DeviceInfo3 MAC is lowercased and colon-separated before f(), unlike the stored
            // MAC used further down.
            if (!TextUtils.isEmpty(mac) && f(proSeries, formatMac(mac.toLowerCase(), ":")) == 0) {
                return 0;
            }
        }
        if (c(getSeries(context)) == 0) {
            return 0;
        }
        if (f(getSeries(context), getMac(context)) == 0) {
            return 0;
        }
        if (getSeries(context).length() == 13 && PlatformUtils.isIntel()) {
            return 0;
        }
        return -1;
    }

    public static int checkProSeries(Context context) {
        String proSeries = DeviceInfo3.getString(context, "belnenex_pro_series");
        if (!TextUtils.isEmpty(proSeries) && c(proSeries) == 0) {
            return 0;
        }
        return -1;
    }

    /**
     * Returns the whole days left for the trial series stored in DeviceInfo3. It returns -1 when
     * there is none or it cannot be parsed, and 0 when it is expired, more than 10 days away or
     * bound to another MAC.
     */
    public static int getTrialDaysLeft(Context context) {
        String trySeries = DeviceInfo3.getString(context, "try_series");
        if (TextUtils.isEmpty(trySeries)) {
            return -1;
        }
        int month;
        int day;
        int year;
        String macString;
        try {
            // Layout: year offset (3), month (2), offset year (4), day (2), MAC suffix
            int yearOffset = Integer.parseInt(trySeries.substring(0, 3));
            month = Integer.parseInt(trySeries.substring(3, 5));
            int offsetYear = Integer.parseInt(trySeries.substring(5, 9));
            day = Integer.parseInt(trySeries.substring(9, 11));
            // The suffix is read as a decimal number and then written as two or more hex digits,
            // so "171" becomes "ab", which the local MAC must end with.
            int mac = Integer.parseInt(trySeries.substring(11, trySeries.length()));
            year = offsetYear - yearOffset;
            macString = String.format("%02x", mac);
        } catch (Exception ex) {
            Logger.warn("belnenex", "parse try series failed");
            return -1;
        }
        String localMac = d();
        String wlanMac = MacAddressUtils.getMacByName("wlan0");
        String netTime = getNetTime(context);
        // Network time is read as digits 0–4 year, 4–6 month and 6–8 day.
        int netYear = Integer.valueOf(netTime.substring(0, 4));
        int netMonth = Integer.valueOf(netTime.substring(4, 6));
        int netDay = Integer.valueOf(netTime.substring(6, 8));
        Calendar calendar = Calendar.getInstance();
        int clientYear = calendar.get(Calendar.YEAR);
        int clientMonth = calendar.get(Calendar.MONTH) + 1;
        int clientDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Dates are compared as day counts with 30-day months
        int networkDays = netYear * 12 * 30 + netMonth * 30 + netDay;
        int clientDays = clientYear * 12 * 30 + clientMonth * 30 + clientDay;
        // The later of device clock and stored network time is used, so moving either clock back
        // alone does not extend the trial.
        int clientLeftDays = clientDays >= networkDays ? clientDays : networkDays;
        int serverLeftDays = year * 12 * 30 + month * 30 + day;
        String str = String.format("serverTime: %d(%04d-%02d-%02d)  clientTime: %d(%04d-%02d-%02d) networkTime: %s smac: %s lmac: %s", serverLeftDays, year, month, day, clientLeftDays, clientYear, clientMonth, clientDay, netTime, macString, localMac);
        // Needs a client day count under the expiry, at most 10 below it, and a matching local or
        // wlan0 MAC.
        if (clientLeftDays < serverLeftDays && clientLeftDays >= serverLeftDays - 10 && (localMac.endsWith(macString) || wlanMac.endsWith(macString))) {
            Logger.info("airplay", str);
            return serverLeftDays - clientLeftDays;
        } else {
            return 0;
        }
    }

    /**
     * Grants access (0) on the first check that passes: device authorization, then a valid series,
     * then the settings trial flag, and finally a trial series with days left. Otherwise it
     * returns -1.
     */
    public static int verifyAccess(Context context) {
        if (DeviceChecks.isAuthorized())
            return 0;
        if (checkSeriesStatus(context) == 0)
            return 0;
        if (isSettingsFlagSet())
            return 0;
        return getTrialDaysLeft(context) > 0 ? 0 : -1;
    }

    public static int getSeriesType(Context context) {
        return checkSeriesStatus(context);
    }

    public static String getNetTime(Context context) {
        try {
            // Reads another package's "net_time" preferences through a package context. Any
            // failure, like a missing value, falls back to the same default string.
            SharedPreferences sp = context.createPackageContext("com.zalletia.belnenex.server", Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences("net_time", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
            return sp.getString("net_time", "19700000");
        } catch (Exception e) {
        }
        return "19700000";
    }

    /**
     * Concatenates the hex character form of every signing certificate of this app; it returns ""
     * when the package lookup fails.
     */
    public static String getSignature(Context context) {
        PackageManager pm = context.getPackageManager();
        StringBuilder sb = new StringBuilder();
        try {
            Signature[] signatures = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                sb.append(signature.toCharsString());
            }
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }
        return sb.toString();
    }
}
