/*
 * Reads hardware (MAC) addresses and IPv4 addresses of the device's network interfaces through
 * java.net.NetworkInterface, and checks connectivity through Android's ConnectivityManager. The
 * methods return MACs in several string shapes: twelve uppercase hex digits, lowercase hex, or
 * colon-separated uppercase pairs. Each shape has its own "nothing found" value rather than null,
 * except getLocalMacBytes. getMacAddress builds on getMacOfInterface, and getLocalMacBytes parses
 * the colon form produced by getLocalAddressPair and getMacOfAddress. No state is shared beyond
 * constants, so calls may come in any order.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class MacAddressUtils {

    public static final String ETH0_NAME = "eth0";
    public static final String ETH1_NAME = "eth1";
    public static final String ETH2_NAME = "eth2";

    public static final String WLAN0_NAME = "wlan0";
    public static final String WLAN1_NAME = "wlan1";
    public static final String WLAN2_NAME = "wlan2";

    public static final String P2P1_NAME = "p2p1";
    public static final String AP0_NAME = "ap0";

    private static final String EMPTY_IP = "0.0.0.0";
    public static final String LOOPBACK_IP = "127.0.0.1";
    /**
     * Sentinel for the twelve-digit form used by getMacAddress and getMacOfInterface. The
     * colon-separated methods use the literal "00:00:00:00:00:00" instead.
     */
    public static final String EMPTY_MAC = "000000000000";

    private MacAddressUtils() {

    }

    /**
     * Tries eth0, eth1 and eth2 in that order, then falls back to scanning every interface. It
     * returns the first six-byte address that is not all zeros, as twelve uppercase hex digits, or
     * EMPTY_MAC if none is found.
     */
    public static String getMacAddress() {

        String mac;
        for (String eth : new String[] { ETH0_NAME, ETH1_NAME, ETH2_NAME }) {
            mac = getMacOfInterface(eth);
            if (!EMPTY_MAC.equals(mac)) return mac;
        }

        try {
            final Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                final NetworkInterface iface = enumeration.nextElement();
                iface.getName();
                byte[] macBytes = iface.getHardwareAddress();
                // Skips virtual interfaces without a hardware address and any address that is not
                // the six bytes of a MAC.
                if (macBytes == null || macBytes.length != 6) {
                    continue;
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Masking with 0xFF turns a negative byte such as -1 into 255, so "%02x"
                    // yields "ff" rather than a sign-extended value.
                    res1.append(format("%02x", (b & 0xFF)));
                }
                mac = res1.toString().toUpperCase(Locale.getDefault());
                if (EMPTY_MAC.equals(mac)) {
                    continue;
                }
                return mac;
            }
        } catch (Throwable ex) {
        }
        return EMPTY_MAC;
    }

    /**
     * Formatter treats a Byte as unsigned 8-bit for hex output, so -1 becomes "FF" and 10 becomes
     * "0A".
     */
    private static String toHexByte(byte b) {
        return String.format("%02X", b);
    }

    /**
     * Matches the first interface whose name equals interfaceName, ignoring case. Returns its MAC
     * as lowercase hex with no separators, or "" when there is no match, no hardware address, or
     * an exception.
     */
    public static synchronized String getMacByName(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac)
                    buf.append(String.format("%02X", aMac));
                return buf.toString().toLowerCase();
            }
        } catch (Exception ex) {
        }
        return "";
    }
    /**
     * Fixing Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
     */
    public static String format(@NonNull String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }

    @SuppressLint("NewApi")
    private static String getMacOfAddress(InetAddress inetAddress) throws SocketException {
        byte[] mac;
        try {
            NetworkInterface nif = NetworkInterface.getByInetAddress(inetAddress);
            mac = nif.getHardwareAddress();
        } catch (Exception e) {
            return "00:00:00:00:00:00";
        }

        if (mac == null) {
            return "00:00:00:00:00:00";
        }

        StringBuffer buf = new StringBuffer();
        for (int idx = 0; idx < mac.length; idx++) {
            if (idx != 0)
                buf.append(":");
            byte aByte = mac[idx];
            String hexString = Integer.toHexString(aByte & 0xFF);
            // Integer.toHexString drops leading zeros, so 0x0B arrives as "b" and is padded to
            // "0b" to keep two digits per byte.
            if (hexString.length() == 1)
                hexString = '0' + hexString;
            buf.append(hexString);
        }

        return buf.toString().toUpperCase();
    }

    /**
     * Lowercase hex of any byte array with no separators; {0x0A, -1} becomes "0aff". An empty
     * array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sbuf = new StringBuilder();
        for (byte aByte : bytes) {
            sbuf.append(String.format("%02x", aByte));
        }
        return sbuf.toString();
    }

    /**
     * Counts a network that is still connecting as available, unlike isWifiConnected, which
     * requires the CONNECTED state.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * 通过网卡名称获取本地物理地址
     */
    @NonNull
    public static String getMacOfInterface(@NonNull String interfaceName) {
        try {
            String mac;
            NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
            if (networkInterface == null) {
                return EMPTY_MAC;
            }
            // A six-byte address is required here as well, so an interface reporting any other
            // length is treated the same as a missing one.
            byte[] macBytes = networkInterface.getHardwareAddress();
            if (macBytes == null || macBytes.length != 6) {
                return EMPTY_MAC;
            }
            StringBuilder res1 = new StringBuilder();
            for (byte b : macBytes) {
                res1.append(format("%02x", (b & 0xFF)));
            }
            mac = res1.toString().toUpperCase(Locale.getDefault());
            // An all-zero address from a present interface falls through to the final EMPTY_MAC
            // return, so getMacAddress moves on to the next candidate.
            if (!EMPTY_MAC.equals(mac)) {
                return mac;
            }
        } catch (Exception ex) {
        }
        return EMPTY_MAC;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo may return null when the device has no Wi-Fi, which is treated as not
        // connected.
        NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo == null) {
            return false;
        }
        NetworkInfo.State state = wifiInfo.getState();
        if (NetworkInfo.State.CONNECTED == state) {
            return true;
        }
        return false;
    }

    /**
     * Converts the colon-separated MAC from getLocalAddressPair into raw bytes. The getLocalHost
     * lookup only decides whether parsing happens; its interface's address is not used. Returns
     * null if that interface is null or the lookup throws.
     */
    public static byte[] getLocalMacBytes() {
        byte[] macBytes = null;
        try {
            InetAddress ipAddress = InetAddress.getLocalHost();
            NetworkInterface network = NetworkInterface.getByInetAddress(ipAddress);
            if (network != null) {
                String[] pair = getLocalAddressPair();
                String mac = pair[1];
                String[] strMacArray = mac.split(":");
                int size = strMacArray.length;
                int j = 0;
                macBytes = new byte[size];
                for (String item: strMacArray) {
                    // Parses each pair as base 16, then narrows it to a byte. "FF" gives 255,
                    // which becomes -1, and the all-zero default gives six zero bytes.
                    macBytes[j++] = Integer.valueOf(item, 16).byteValue();
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return macBytes;
    }

    public static String[] getLocalAddressPair() {
        String[] pair = new String[2];
        pair[0] = EMPTY_IP;
        pair[1] = "00:00:00:00:00:00";

        try {
            Enumeration<NetworkInterface> allNetInterfaces = NetworkInterface.getNetworkInterfaces();
            while (allNetInterfaces.hasMoreElements()) {
                NetworkInterface netInterface = allNetInterfaces.nextElement();
                if (netInterface == null) {
                    continue;
                }

                Enumeration<InetAddress> addresses = netInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress ip = addresses.nextElement();

                    String ipAddress = ip.getHostAddress();
                    // IPv6 text uses colons rather than dots, so this check skips IPv6 addresses.
                    int indexOfDot = ipAddress.indexOf(".");

                    // skip loopback and addresses without a dot
                    if (!ip.isLoopbackAddress() && indexOfDot != -1) {
                        pair[0] = ipAddress;
                        pair[1] = getMacOfAddress(ip);
                        return pair;
                    }
                    // Resets the pair after each rejected address, so only a qualifying address
                    // ever leaves non-default values in the result.
                    pair[0] = EMPTY_IP;
                    pair[1] = "00:00:00:00:00:00";
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return pair;
    }

    /**
     * Returns eth0's MAC as uppercase pairs joined by colons. If eth0 is absent, has no hardware
     * address, or the lookup throws, it returns the all-zero colon string.
     */
    public static String getEth0Mac() {
        String macSerial = "00:00:00:00:00:00";
        try {
            NetworkInterface eth0 = NetworkInterface.getByName("eth0");
            if (eth0 != null) {
                byte[] macBytes = eth0.getHardwareAddress();
                if (macBytes == null) {
                    return macSerial;
                }
                StringBuilder buf = new StringBuilder();
                for (byte b : macBytes) {
                    buf.append(toHexByte(b))
                            .append(":");
                }
                // Removes the trailing colon that the loop appends after the last byte.
                buf.deleteCharAt(buf.length() - 1);
                macSerial = buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.z("mirrorapp", "mirrorapp 获取 eth0 Mac 地址时出错 --> " + e.getMessage(), e);
        }
        return macSerial;
    }

    /**
     * Same steps as getEth0Mac, applied to the wlan0 interface.
     */
    public static String getWlan0Mac() {
        String macSerial = "00:00:00:00:00:00";
        try {
            NetworkInterface wlan0 = NetworkInterface.getByName("wlan0");
            if (wlan0 != null) {
                byte[] macBytes = wlan0.getHardwareAddress();
                if (macBytes == null) {
                    return macSerial;
                }
                StringBuilder buf = new StringBuilder();
                for (byte b : macBytes) {
                    buf.append(toHexByte(b))
                            .append(":");
                }
                buf.deleteCharAt(buf.length() - 1);
                macSerial = buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.z("mirrorapp", "mirrorapp 获取 eth0 Mac 地址时出错 --> " + e.getMessage(), e);
        }
        return macSerial;
    }
}
