/*
 * Computes lowercase hex MD5 strings for strings, byte arrays and files through one static
 * MessageDigest created when the class loads, and all methods share it. Each public method feeds
 * its data with update and then calls digest, which returns the 16-byte hash and resets the object
 * for the next call. Each hash therefore comes out as 32 hex characters.
 */
package com.zalletia.belnenex.server.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Digest {
    private static MessageDigest digest;
    private static char[] hexDigits = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private static void appendHexByte(byte b, StringBuffer sb) {
        // Masking with 0xf0 before the shift drops the sign bits of a negative byte: (byte) 0xA7
        // gives high 'a' and low '7', appended as "a7".
        char high = hexDigits[(b & 0xf0) >> 4];
        char low = hexDigits[b & 0xf];

        sb.append(high);
        sb.append(low);
    }

    private static String toHex(byte bytes[]) {
        return toHexRange(bytes, 0, bytes.length);
    }

    private static String toHexRange(byte[] bytes, int startIndex, int endIndex) {
        StringBuffer sb = new StringBuffer(2 * endIndex);

        // The loop runs from startIndex for endIndex bytes; the only caller passes 0 and the array
        // length, which covers the whole array.
        for (int i = startIndex; i < endIndex + startIndex; i++) {
            appendHexByte(bytes[i], sb);
        }

        return sb.toString();
    }

    public static boolean matchesMd5(String text, String md5) {
        String md5OfString = md5OfString(text);
        // The comparison is case-sensitive, so md5 must be lowercase hex to match.
        return md5OfString.equals(md5);
    }

    public static String md5OfFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        byte[] bytes = new byte[1024];
        int read;

        while ((read = in.read(bytes)) > 0) {
            digest.update(bytes, 0, read);
        }

        in.close();

        return toHex(digest.digest());
    }

    public static String md5OfFileMapped(File file) throws IOException {
        FileInputStream fin = new FileInputStream(file);
        try {
            // Maps the whole file read-only and hashes it in one update; the stream is closed in
            // finally even if mapping fails.
            MappedByteBuffer byteBuffer = fin.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());

            digest.update(byteBuffer);
        } finally {
            fin.close();
        }

        return toHex(digest.digest());
    }

    public static String md5OfString(String origString) {
        // String.getBytes() encodes the text with the platform default charset before hashing.
        return md5OfBytes(origString.getBytes());
    }

    public static String md5OfBytes(byte[] bytes) {
        digest.update(bytes);
        return toHex(digest.digest());
    }
}
