package com.zalletia.escreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalletia.belnenex.server.CifsServer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Screen capture through hidden platform screenshot methods found by reflection. Lookups are
 * cached, and every failure gives null.
 */
public class ScreenShotUtils {
    private static final String TAG = "ScreenShotUtils";
    private static Rect displayRect;
    private static Method screenshotMethod0 = null;
    private static Method screenshotMethod1 = null;
    private static Method screenshotMethod2 = null;

    /**
     * Serialises captures, so only one thread runs the reflective screenshot and JPEG encoding at
     * a time.
     */
    private static final Lock captureLock = new ReentrantLock();

    public static byte[] captureJpeg(@NonNull Context context, int width, int height, int quality, boolean noOverlays) {
        return captureJpegBytes(context, width, height, quality, noOverlays, false);
    }

    @Nullable
    public static byte[] captureJpegBytes(@NonNull Context context, int width, int height, int quality, boolean noOverlays, boolean hasOverlay) {
        byte[] bytes;
        captureLock.lock();
        try {
            if (noOverlays) {
                // Called before the capture, so the property is set for this frame.
                CifsServer.setCapProperty("0");
            }

            // 0 reaches the Rect screenshot variant as its rotation argument.
            Bitmap bitmap = captureBitmap(context, width, height, 0);
            if (bitmap == null) {
                // Every exit unlocks the lock exactly once: this early return, the catch that
                // rethrows, and the normal return.
                captureLock.unlock();
                return null;
            }
            int newWidth = bitmap.getWidth();
            int newHeight = bitmap.getHeight();
            // Rescale only when the capture matches neither the requested size nor its rotated form
            if ((newWidth != width || newHeight != height) && (newWidth != height || newHeight != width)) {
                Matrix matrix = new Matrix();
                float scale = (float) width / (float) bitmap.getWidth();
                matrix.postScale(scale, scale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, newWidth, newHeight, matrix, true);
                newWidth = bitmap.getWidth();
                newHeight = bitmap.getHeight();
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            // The bitmap is recycled after compression; the returned bytes are separate from it.
            bitmap.recycle();
            bytes = bos.toByteArray();
        } catch (Throwable e) {
            captureLock.unlock();
            throw e;
        }
        captureLock.unlock();
        return bytes;
    }

    @Nullable
    private static Bitmap captureBySurfaceControl(final int width,final int height) {
        // The lookup runs until it succeeds once; after that, the cached method is reused.
        if (screenshotMethod0 == null) {
            try {
                Method method = SurfaceControl.class.getDeclaredMethod("screenshot", new Class[]{Integer.TYPE, Integer.TYPE});
                screenshotMethod0 = method;
            } catch (Throwable e) {
                Log.w("ScreenShotUtils", "screenshot00", e);
                return null;
            }
        }

        try {
            return (Bitmap) screenshotMethod0.invoke(SurfaceControl.class, width, height);
        } catch (Throwable e) {
            Log.w("ScreenShotUtils", "screenshot0", e);
            return null;
        }
    }

    @Nullable
    private static Bitmap captureBySurface(final int width, final int height) {
        if(screenshotMethod1 == null) {
            try {
                Method method = Surface.class.getDeclaredMethod("screenshot", new Class[]{Integer.TYPE, Integer.TYPE});
                screenshotMethod1 = method;
            } catch (Throwable e) {
                Log.w("ScreenShotUtils", "screenshot1", e);
                return null;
            }
        }

        try {
            return (Bitmap)screenshotMethod1.invoke(Surface.class, width, height);
        } catch (Throwable e) {
            Log.w("ScreenShotUtils", "screenshot1", e);
            return null;
        }
    }

    @Nullable
    private static Bitmap captureByDisplayRect(@NonNull Context context, int width, int height, int rotation) {
        if (screenshotMethod2 == null) {
            try {
                Method method = SurfaceControl.class.getDeclaredMethod("screenshot", new Class[]{Rect.class, Integer.TYPE, Integer.TYPE, Integer.TYPE});
                screenshotMethod2 = method;
            } catch (Throwable e) {
                Log.w("ScreenShotUtils", "screenshot2", e);
                return null;
            }
        }

        // Computed once from the real display metrics and reused for all later captures, so a
        // later change in display size is not picked up.
        if (displayRect == null) {
            Display display = ((WindowManager) context.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            displayRect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        }

        try {
            return (Bitmap) screenshotMethod2.invoke(SurfaceControl.class, displayRect, width, height, rotation);
        } catch (Throwable e) {
            Log.w("ScreenShotUtils", "screenshot2", e);
            return null;
        }
    }

    @Nullable
    private static Bitmap captureBitmap(@NonNull Context context, int width, int height, int quality) {
        Bitmap bitmap;
        // Below API 28, the (width, height) SurfaceControl method is used; from API 28, the
        // variant that takes a source Rect and a rotation.
        if(Build.VERSION.SDK_INT < 28){
            try {
                Log.w("ScreenShotUtils", "screenshot0 capture");
                bitmap = captureBySurfaceControl(width,height);
            } catch(Throwable e) {
                Log.w("ScreenShotUtils", "screenshot0", e);
                bitmap = captureBySurface(width,height);
            }
        }else {
            bitmap = captureByDisplayRect(context, width, height, quality);
        }
        return bitmap;
    }
}
