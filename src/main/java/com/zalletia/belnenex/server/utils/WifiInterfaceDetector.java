/*
 * Supplies fixed interface names for Bluetooth and mobile data and looks up the WiFi name in
 * /system/build.prop. The first call scans the file line by line, stores the first wifi.interface
 * value in a field and returns it on later calls. If the file can't be read or has no such line,
 * "eth0" is stored instead, so getWifiInterface never returns null. InterfaceProvider.getInstance
 * creates this class as its instance.
 */
package com.zalletia.belnenex.server.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the WiFi interface name from /system/build.prop.
 */
class WifiInterfaceDetector extends InterfaceProvider {
    private static final String buildPropPath = "/system/build.prop";
    /**
     * The whole line must match and the value may hold no whitespace, so "wifi.interface=wlan0"
     * yields "wlan0" while a line with a trailing space is skipped.
     */
    private static final String wifiPattern = "^wifi\\.interface=(\\S+)$";

    private String wifiInterface = null;

    @Override
    public String getWifiInterface() {
        if (wifiInterface == null) {
            Pattern pattern = Pattern.compile(wifiPattern);
            Matcher matcher;
            String str;
            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new FileReader(buildPropPath));
                // Checking wifiInterface first stops reading at the first match.
                while (wifiInterface == null && (str = reader.readLine()) != null) {
                    if ((matcher = pattern.matcher(str)).matches()) {
                        wifiInterface = matcher.group(1);
                    }
                }
            } catch (IOException e) {
                Log.e(getClass().getName(), "Unable to discover WiFi interface", e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) { }
                }
            }

            if (wifiInterface == null)
                wifiInterface = "eth0";
        }
        return wifiInterface;
    }

    @Override
    public String getBluetoothInterface() {
        return "bnep0";
    }

    @Override
    public String getMobileInterface() {
        return "rmnet0";
    }

    @Override
    public String[] getExtraInterfaces() {
        // A new empty array is returned on each call, so no extra interfaces are reported.
        return new String[0];
    }
}
