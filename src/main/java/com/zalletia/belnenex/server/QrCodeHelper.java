package com.zalletia.belnenex.server;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public final class QrCodeHelper {
    private static final String STOP_BACKGROUND_ACTION = "com.zalletia.eairplay.stopbackground.action";

    private QrCodeHelper() {
    }

    public static Bitmap encodeQrBitmap(String content, int resolution) {
        if (TextUtils.isEmpty(content)) return null;
        Bitmap bitmap = null;
        try {
            //将字符编码设为utf-8
            Hashtable hashtable = new Hashtable();
            hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, resolution, resolution, hashtable);

            int[] array = new int[resolution * resolution];

            for (int row = 0; row < resolution; row++) {
                for (int col = 0; col < resolution; col++) {
                    //读取二维码的内容 生成Bitmap
                    boolean r = matrix.get(col, row);
                    if (r) {
                        array[row * resolution + col] = -11380384;
                    } else {
                        array[row * resolution + col] = Color.TRANSPARENT;
                    }
                }
            }

            bitmap = Bitmap.createBitmap(resolution, resolution, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(array, 0, resolution, 0, 0, resolution, resolution);

        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static String fileNameFromPath(String str) {
        return str.substring(str.lastIndexOf("/") + 1, str.length());
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException ignoredEx) {
            return false;
        }
        return true;
    }

    public static void sendStopBackgroundBroadcast(Context context) {
        try {
            Intent intent = new Intent(STOP_BACKGROUND_ACTION);
            context.sendBroadcast(intent);
        } catch (Exception excep) {
            excep.printStackTrace();
        }
    }

    public static void startComponentService(Context context, String packageName, String serviceName) {
        try {
            if (isPackageInstalled(context, packageName)) {
                ComponentName cn = new ComponentName(packageName, serviceName);
                Intent i = new Intent();
                i.setComponent(cn);
                i.setAction(Intent.ACTION_MAIN);
                context.startService(i);
            }
        } catch (Exception excep) {
            excep.printStackTrace();
        }
    }
}
