/*
 * Static helpers around raw resources and the app's files directory. copyRawResource copies a raw
 * resource into a stream the caller owns. isEclnetfsInstalled treats the eclnetfs file as
 * installed only when it exists under the files directory and the "setting" preferences hold a
 * positive eclnetfs_version.
 */
package com.zalletia.belnenex.server.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {
    private static final String FILES_DIR = "/data/data/com.zalletia.belnenex.server/files/";
    public static boolean isEnabled() {
        return false;
    }

    private FileHelper() {
    }

    
    public static void prepare(Context context) {

    }

    
    private static void cleanup(String name) {

    }

    
    public static void copyRawResource(Context context, int id, OutputStream output) {
        InputStream input = context.getResources().openRawResource(id);

        try {
            // The buffer is sized from available() and filled by a single read before being
            // written out; output is neither flushed nor closed here, and an IOException is
            // printed and swallowed, leaving output partly written or untouched.
            byte[] raw = new byte[input.available()];
            input.read(raw);
            input.close();
            output.write(raw);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    
    public static String readString(String name, int max_bytes) {
        return "";
    }

    
    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }


    
    private static String fileLengthString(String filePath) {
        File file = new File(filePath);
        return file.exists() ? String.valueOf(file.length()) : "0";
    }

    
    public static boolean isEclnetfsInstalled(Context context) {
        String filePath = "/data/data/com.zalletia.belnenex.server/files/eclnetfs";
        // A missing preference reads as 0, so the file alone never counts as installed.
        int eclnetfsVersion = context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("eclnetfs_version", 0);
        return fileExists(filePath) && eclnetfsVersion > 0;
    }

    private static void removeFile(String filePath) {
    }

    private static String validatePath(String path, String name) {
        new File(name);
        return name;
    }
}
