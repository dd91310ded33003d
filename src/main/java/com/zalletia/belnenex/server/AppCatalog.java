package com.zalletia.belnenex.server;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.zalletia.belnenex.server.utils.AppInfoUtil;
import unnamed.AppConfig;

public class AppCatalog {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_USER = 1;
    public static final int TYPE_SYSTEM = 2;
    public static final int TYPE_RESERVED = 4;
    public static final int TYPE_MAX = TYPE_RESERVED + TYPE_SYSTEM;
    private int totalSize = 0;
    private ArrayList<AppEntry> entries = new ArrayList<>();
    private Context ctx;
    ArrayList<String> excludedPackages;

    private PackageManager pm;

    public AppCatalog(Context ctx) {
        this.ctx = ctx;
        pm = ctx.getPackageManager();
        AppConfig appConfig = AppConfig.getInstance("/system/ecloud/eeshare_settings.xml");
        excludedPackages = appConfig.getBlankAppList();
        loadInstalledApps();
    }

    public class AppEntry {
        public String label = "";
        public String packageName = "";
        public String versionName = "";
        public int versionCode = 0;
        public byte[] iconPng = null;

        public void reset() {

        }
    }

    private byte[] toPng(Bitmap bitmap) {
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
        return ostream.toByteArray();
    }

    private int classifyPackage(final String packageName) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);

            if (isSystemApp(packageInfo) || isUpdatedSystemApp(packageInfo)) {
                return TYPE_MAX;
            }
            return TYPE_USER;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return TYPE_UNKNOWN;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ?
                        Bitmap.Config.ARGB_8888:Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds ( 0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight() );
        drawable.draw(canvas);
        return bitmap;
    }

    public static int readInt(byte[] bytes, int offset){
        int result;

        result = (int) ((bytes[offset + 3] & 0xFF) <<24)
                | (int) ((bytes[offset + 2] & 0xFF) <<16)
                | (int) ((bytes[offset + 1] & 0xFF) <<8)
                | (int) ((bytes[offset + 0] & 0xFF) <<0);

        return result;
    }

    private boolean isExcluded(PackageInfo info) {
        if (info.packageName.equals("com.demo.floatwindowdemo")
                || info.packageName.equals("com.awox.quickcontrolpoint")
                || info.packageName.equals("com.awox.server")
                || info.packageName.equals("com.android.dummyactivity")
                || info.packageName.equals("mstar.factorymenu.ui")
                || info.packageName.equals("android.systemupdate.service"))
          return true;

        if (excludedPackages != null) {
            for (String ex : excludedPackages) {
                if (info.packageName.toLowerCase().equals(ex))
                    return true;
            }
        }
        return false;
    }

    private boolean isSystemApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    private boolean isUpdatedSystemApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    private boolean isUserApp(PackageInfo pInfo) {
        return (!isSystemApp(pInfo) && !isUpdatedSystemApp(pInfo));
    }

    public static int writeInt(byte[] bytes, int value, int offset){
        bytes[offset + 3] = (byte) (value >> 24);
        bytes[offset + 2] = (byte) (value >> 16);
        bytes[offset + 1] = (byte) (value >> 8);
        bytes[offset + 0] = (byte) (value >> 0);
        offset += 4;

        return offset;
    }

    public byte[] toBytes() {
        byte[] data = new byte[totalSize];
        int offset = 0;

        offset = writeInt(data, totalSize, offset);

        for (int i = 0; i < entries.size(); i++) {
            AppEntry entry = entries.get(i);

            offset = writeInt(data, entry.label.getBytes().length, offset);
            System.arraycopy(entry.label.getBytes(), 0, data, offset, entry.label.getBytes().length);
            offset += entry.label.getBytes().length;

            offset = writeInt(data, entry.packageName.getBytes().length, offset);
            System.arraycopy(entry.packageName.getBytes(), 0, data, offset,
                    entry.packageName.getBytes().length);
            offset += entry.packageName.getBytes().length;

            offset = writeInt(data, entry.versionName.getBytes().length, offset);
            System.arraycopy(entry.versionName.getBytes(), 0, data,
                    offset, entry.versionName.getBytes().length);
            offset += entry.versionName.getBytes().length;


            offset = writeInt(data, 4, offset);
            offset = writeInt(data, entry.versionCode, offset);

            offset = writeInt(data, entry.iconPng.length, offset);
            System.arraycopy(entry.iconPng, 0, data, offset, entry.iconPng.length);

            offset += entry.iconPng.length;
        }

        return data;
    }

    void loadInstalledApps() {
        PackageManager packageManager = ctx.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(PackageManager.PERMISSION_GRANTED);

        for (int i = 0; i < installedPackages.size(); i++) {
            PackageInfo info = installedPackages.get(i);

            Intent intent = pm.getLaunchIntentForPackage(info.packageName);

            if (!info.packageName.equals("com.turner.cnvideoapp") && (intent == null || isExcluded(info)))
                continue;

            String label = AppInfoUtil.getAppLabel(ctx, info.packageName);
            String version_name = AppInfoUtil.getVersionName(ctx, info.packageName);
            Drawable appIcon = AppInfoUtil.getAppIcon(ctx, info.packageName);

            if ((label == null) || (version_name == null) || (appIcon == null)) {
                continue;
            }

            if ((label == null) || isExcluded(info)) {
                continue;
            }

            AppEntry entry = new AppEntry();
            entry.label = label;
            totalSize += entry.label.getBytes().length;
            entry.packageName = info.packageName;
            totalSize += entry.packageName.getBytes().length;
            entry.versionName = version_name;
            totalSize += entry.versionName.getBytes().length;
            entry.versionCode = (isUserApp(info) ? 0 : info.versionCode);
            entry.versionCode  = isUserApp(info) ? 0 : info.versionCode;
            totalSize += 4;
            entry.iconPng =  toPng(drawableToBitmap(appIcon));
            totalSize += entry.iconPng.length;


            entries.add(entry);
        }
        // five 4-byte length fields per entry plus the leading total size field
        totalSize += 4 * entries.size() * 5 + 4;
    }
}
