/*
 * Detects vendor codecs on the device by scanning the platform codec list for name prefixes. Every
 * check is static, and getInstance creates one shared object on its first call.
 */
package com.zalletia.belnenex.server.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public final class CodecSupport {

    private static CodecSupport instance;


    /**
     * Walks every codec that MediaCodecList reports and returns true at the first name starting
     * with the prefix, ignoring case; name must not be null.
     */
    public static boolean hasCodecPrefix(String name) {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.getName() != null && codecInfo.getName().toLowerCase().startsWith(
                    name.toLowerCase())) {
                return true;
            }
        }

        return false;
    }


    public static CodecSupport getInstance() {
        if (instance == null) {
            instance = new CodecSupport();
        }
        return instance;
    }


    public static boolean isAmlogic() {
        return hasCodecPrefix("OMX.amlogic.");
    }


    public static boolean isRealtek() {
        return hasCodecPrefix("OMX.realtek.");
    }


    public static boolean isRockchip() {
        return hasCodecPrefix("OMX.rk.");
    }
}
