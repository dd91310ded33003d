package com.belnenex.webcastservice;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/*
 * Stand-in for the web cast library's ability check (the maker's WebRTC library, not served by a
 * registry): internet casting is possible when the cloud enabled it, intranet casting when this
 * device has a non-loopback IPv4 address that browsers on the network can reach.
 */
public class WebCastAbilityChecker {

    public interface AbilityCallback {
        void onResult(boolean internetAvailable, boolean intranetAvailable);
    }

    public static void check(boolean systemEnabled, AbilityCallback callback) {
        callback.onResult(systemEnabled, hasLanAddress());
    }

    private static boolean hasLanAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface ni = en.nextElement();
                for (Enumeration<InetAddress> addrs = ni.getInetAddresses(); addrs.hasMoreElements(); ) {
                    InetAddress addr = addrs.nextElement();
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
