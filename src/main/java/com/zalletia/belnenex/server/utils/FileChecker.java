/*
 * fileExists and getFileSizeOrZero report on a path; the size comes back as a decimal string, or
 * "0" when the file is missing. readText returns "" for any input, reportEvent has an empty body,
 * and isDebug returns false.
 */
package com.zalletia.belnenex.server.utils;

import java.io.File;

public class FileChecker {
    private static boolean fileExists(String path) {
        return new File(path).exists();
    }

    private static String getFileSizeOrZero(String path) {
        File f = new File(path);
        return f.exists() ? String.valueOf(f.length()) : "0";
    }

    public static void reportEvent(String s, String s2, String s3, String s4) {}

    public static String readText(String path, int maxLen) {
        return "";
    }

    private static boolean isDebug() {
        return false;
    }
}
