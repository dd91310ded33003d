/*
 * Builds a MAC-like identifier from MediaDrm's "deviceUniqueId" property: getUniqueId hex-encodes
 * the bytes, getMacWithColons keeps the first and last six hex digits in colon-separated pairs,
 * and getDeviceMac strips the colons for DeviceIdentity's fallback.
 */
package com.zalletia.belnenex.server.utils;

import android.media.MediaDrm;

import java.util.UUID;

public class DrmDeviceId {
    private static String toHexString(byte[] bArr) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte format : bArr) {
            // Each byte becomes two lowercase hex digits; the byte -1 gives "ff".
            stringBuilder.append(String.format("%02x", new Object[]{Byte.valueOf(format)}));
        }
        return stringBuilder.toString();
    }

    public static String getUniqueId() {
        UUID uuid = new UUID(1186680826959645954L, -5988876978535335093L);
        UUID uuid2 = new UUID(-2129748144642739255L, 8654423357094679310L);
        // Only this scheme (Widevine) is used to read the device id
        UUID uuid3 = new UUID(-1301668207276963122L, -6645017420763422227L);
        UUID uuid4 = new UUID(-7348484286925749626L, -6083546864340672619L);
        MediaDrm mediaDrm = null;
        try {
            mediaDrm = new MediaDrm(uuid3);
            String toHexString = toHexString(mediaDrm.getPropertyByteArray("deviceUniqueId"));
            // The session is closed on both the success and the failure path; any Exception yields
            // null.
            mediaDrm.close();
            return toHexString;
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaDrm != null) {
                mediaDrm.close();
            }
            return null;
        } catch (Throwable th) {
            if (mediaDrm != null) {
                mediaDrm.close();
            }
            throw th;
        }
    }

    public static String getMacWithColons() {
        String uniqueId = getUniqueId();
        if (uniqueId == null) {
            return "";
        }
        // For an id "a1b2c3…d4e5f6" this gives "a1b2c3d4e5f6"; an id shorter than six characters,
        // such as an empty byte array, throws StringIndexOutOfBoundsException here.
        String str = uniqueId.substring(0, 6) + uniqueId.substring(uniqueId.length() - 6, uniqueId.length());
        // The regex puts a colon after every pair, "a1:b2:c3:d4:e5:f6:", and the substring drops
        // the trailing colon.
        str = str.replaceAll("(.{2})", "$1:").substring(0, str.replaceAll("(.{2})", "$1:").length() - 1);
        return str;
    }

    public static String getDeviceMac() {
        // A null id gives "" here.
        return getMacWithColons().replace(":", "");
    }
}
