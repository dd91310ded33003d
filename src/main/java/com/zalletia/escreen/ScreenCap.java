package com.zalletia.escreen;

import java.io.File;

/**
 * Static wrapper around the native screen capture functions.
 */
public class ScreenCap {
    private static final String TAG = "com.zalletia.escreen.ScreenCap";
    private static final int ROTATION_0 = 0;
    private static final int ROTATION_90 = 1;
    private static final int ROTATION_180 = 2;
    private static final int ROTATION_270 = 3;
    private static final int FORMAT_RGB = 0;
    private static final int FORMAT_JPEG = 1;
    private static final int FORMAT_PNG = 2;
    private static final int FORMAT_RGBA = 4;
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_FAST = 1;
    private static boolean initialized = false;
    private static boolean fileExists(String filename){
        boolean exist;
        File file = new File(filename);
        exist = file.exists();
        return exist;
    }

    private static String readSettingValue(String value){
        return "";
    }

    private static void markInitialized() {
        if (!initialized) {
            initialized = true;
        }
    }

    private static String runShellCommand(String commandString, int count) {
        return null;
    }

    private static int ECloudEScreenInit(int rotation, int format, int mode) {
        return LibEscreen.init(rotation, format, mode);
    }
    public static void ECloudEScreenDeinit() {
        LibEscreen.deinit();
    }
    public static void ECloudCapScreen2File(String path) {
        LibEscreen.capToFile(path);
    }
    public static byte[] ECloudCapScreen(int dst_w, int dst_h, int dst_ratio) {
        return LibEscreen.cap(dst_w, dst_h, dst_ratio);
    }

    public static void initScreen(){
        ECloudEScreenInit(ROTATION_0,FORMAT_RGB, MODE_DEFAULT);
    }

    static {
        runShellCommand("chmod 664 /dev/graphics/fb0", 2);
        markInitialized();
        initScreen();
        ECloudCapScreen2File(null);
        initialized = false;
    }
}
