package unnamed;

import android.util.Base64;

/**
 * The Wi-Fi field of the pairing QR: the SSID in URL-safe Base64.
 */
public class SsidEncoder {

    public static String encodeSsid(String ssid) {
        if (ssid == null) {
            return "";
        }
        return Base64.encodeToString(ssid.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
