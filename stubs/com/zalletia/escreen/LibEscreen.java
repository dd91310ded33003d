package com.zalletia.escreen;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/*
 * Stand-in for the maker's native screen-capture library (ScreenCap's native methods), which reads the
 * TV's framebuffer. The framebuffer is a device that isn't here, so this is a plain stand-in: a capture
 * is a black screen of the display's size in the RGB format that ScreenCap's init asks for (3 bytes a
 * pixel).
 */
public final class LibEscreen {
    private LibEscreen() {
    }

    public static int init(int rotation, int format, int mode) {
        return 0;
    }

    public static void deinit() {
    }

    /** ScreenCap's first capture passes no file: it only wakes the device. */
    public static void capToFile(String path) {
    }

    /** A width or height of 0 stands for the display's. */
    public static byte[] cap(int width, int height, int ratio) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int w = width > 0 ? width : metrics.widthPixels;
        int h = height > 0 ? height : metrics.heightPixels;
        return new byte[w * h * 3];
    }
}
