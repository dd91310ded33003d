/*
 * MD5 helpers that create a fresh MessageDigest per call and return lowercase hex, or null when
 * hashing or reading fails. verifyFileMd5 hashes a file through md5OfFile and compares the result
 * with the expected string. Files are opened with Context.openFileInput, so filePath names a file
 * in the app's private files directory.
 */
package com.zalletia.belnenex.server.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    static String algorithm = "MD5";

    public static boolean verifyFileMd5(String str, String filePath, Context mContext) {
        String tmpMd5 = md5OfFile(filePath, mContext);
        // A null hash, from any failure, yields false; compareTo is case-sensitive, so the
        // expected value must be lowercase.
        if (tmpMd5 != null && str.compareTo(tmpMd5) == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static String md5OfString(String str) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        byte[] m = md.digest();
        // Signum 1 reads the digest as a positive number, so a first byte of 0x80 or more gives no
        // minus sign; toString(16) adds no leading zeros.
        return new BigInteger(1, m).toString(16);//16进制

    }

    public static String md5OfFile(String filePath, Context mContext) {
        MessageDigest md = null;
        byte[] buffer = new byte[1024];
        int len;
        try {
            md = MessageDigest.getInstance("MD5");
            FileInputStream inputStream = mContext.openFileInput(filePath);
            while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
                md.update(buffer, 0, len);
            }
            inputStream.close();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        byte[] m = md.digest();
        // %032x pads with leading zeros to 32 characters, so a digest starting with byte 0x0a
        // keeps its "0a".
        return String.format("%032x", new BigInteger(1, m));//16进制
    }

}
