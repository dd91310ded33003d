package com.zalletia.registration;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import androidx.annotation.NonNull;

import unnamed.ApStateUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

@TargetApi(9)
public class NetworkHelper {

    private static final String TAG = "NetworkHelper";

    public static final String IFACE_ETH0 = "eth0";
    public static final String IFACE_WLAN0 = "wlan0";
    public static final String IFACE_ETH1 = "eth1";
    public static final String IFACE_ETH2 = "eth2";
    public static final String IFACE_WLAN1 = "wlan1";
    public static final String IFACE_WLAN2 = "wlan2";

    private NetworkHelper() {
    }

    /**
     * Formats with Locale.ENGLISH so digits stay ASCII whatever the device locale, which keeps the
     * hex MAC strings comparable with NULL_MAC.
     */
    public static String formatEnglish(@NonNull String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }

    /**
     * Returned by the name-based lookup for a missing interface, a hardware address that is not
     * six bytes, an all-zero address or any exception.
     */
    public static final String NULL_MAC = "000000000000";

    /**
     * Walks interfaces in the order NetworkInterface reports them and returns the first six-byte,
     * non-zero MAC; for example, bytes 0A 1B 2C 3D 4E 5F give "0A1B2C3D4E5F". Interfaces with no
     * hardware address, such as loopback, or with another length are skipped.
     */
    public static String getMacAddress() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            String str = "";
            byte[] binMac;
            for (; nis.hasMoreElements(); ) {
                NetworkInterface ni = nis.nextElement();
                String interfaceName = ni.getName();
                binMac = ni.getHardwareAddress();
                if (binMac != null) {
                    if (binMac.length == 6) {
                        StringBuilder sb = new StringBuilder();
                        for (byte by : binMac) {
                            // Masking with 0xff maps a negative byte into 0–255, so (byte) -1
                            // becomes 255 and prints as "ff" rather than a sign-extended value.
                            int val = (int) by & 0xff;
                            sb.append(formatEnglish("%02x", val));
                        }
                        str = sb.toString().toUpperCase(Locale.getDefault());
                        // An all-zero address is treated like no address, so the scan moves on to
                        // the next interface.
                        if (!"000000000000".equals(str)) {
                            return str;
                        }
                    }
                }

                continue;
            }
        } catch (Throwable e1) {
        }

        // Reached when no interface qualifies or when anything is thrown while enumerating.
        return "000000000000";
    }

    /**
     * Builds a colon-separated uppercase MAC for the interface that owns the given address; for
     * example, bytes 00 1A FF 05 0B 7C give "00:1A:FF:05:0B:7C". If no interface owns the address,
     * getByInetAddress yields null and the resulting exception is caught, so the zero placeholder
     * is returned.
     */
    private static synchronized String getMacOfAddress(InetAddress address) throws SocketException {
        byte[] mac = null;
        try {
            mac = NetworkInterface.getByInetAddress(address).getHardwareAddress();
        } catch (Exception e) {
            return "00:00:00:00:00:00";
        }

        if (mac == null)
            return "00:00:00:00:00:00";
        StringBuffer macAdd = new StringBuffer();
        for (int i = 0; i < mac.length; i++) {
            if (i != 0)
                macAdd.append(":");

            // toHexString drops the leading zero, so 0x05 gives "5", and the next step pads it to
            // "05".
            String str = Integer.toHexString(mac[i] & 0xFF);
            if (str.length() == 1)
                str = "0" + str;

            macAdd.append(str);
        }

        return macAdd.toString().toUpperCase();
    }

    @NonNull
    public static String getMacAddressByName(@NonNull String ifaceName) {
        return getMacAddressByNameWithLog(false, ifaceName);
    }

    /**
     * isSilent suppresses all Log output, and the lookup and fallbacks are identical either way.
     * Only an exact interface name matches, unlike the substring match in getIpAndMacByInterface.
     */
    @NonNull
    public static String getMacAddressByNameWithLog(boolean isSilent, @NonNull String ifaceName) {
        try {
            NetworkInterface ni = NetworkInterface.getByName(ifaceName);
            if (ni == null) {
                if (!isSilent) {
                    Log.w(TAG, "getMacAddressByName" + ifaceName + "interfaceNull");
                }
                return NULL_MAC;
            }

            if (!isSilent) {
                Log.v(TAG, "getMacAddressByName" + ifaceName);
            }
            byte[] binMac = ni.getHardwareAddress();
            // Null covers interfaces with no hardware address, and any length other than six is
            // rejected, so a returned MAC is always twelve hex digits.
            if (binMac == null || binMac.length != 6) {
                return NULL_MAC;
            }
            StringBuilder sb = new StringBuilder();
            for (byte by : binMac) {
                int val = (int) by & 0xff;
                sb.append(formatEnglish("%02x", val));
            }
            final String str = sb.toString().toUpperCase(Locale.getDefault());
            // An all-zero MAC falls through to the NULL_MAC return at the end, without the info
            // log.
            if (!NULL_MAC.equals(str)) {
                if (!isSilent) {
                    Log.i(TAG, "getMacAddressByName" + ifaceName + str);
                }
                return str;
            }
        } catch (Exception e1) {
            if (!isSilent) {
                Log.w(TAG, "getMacAddressByName" + e1);
            }
        }
        return NULL_MAC;
    }

    /**
     * 获取本地IP和MAC
     *
     * @param mContext
     * @return String[2] - 0: ip address, 1: mac address
     */
    public static synchronized String[] getLocalIpAndMac(Context mContext) {
        // These defaults are returned unchanged when nothing qualifies. While the hotspot is on or
        // turning on, wlan interfaces are searched first for a non-loopback IPv4 address;
        // otherwise, or when that search finds none, every interface is scanned and the first
        // non-loopback address whose text contains a dot is used.
        String[] ret = new String[]{"0.0.0.0", "00:00:00:00:00:00"};

        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        int ap = ApStateUtil.getWifiApState(mContext);

        // 13: hotspot enabled, 12: hotspot enabling
        if (ap == 13 || ap == 12) {
            System.out.println("WIFI_AP_STATE_ENABLED");

            try {
                Enumeration<NetworkInterface> intfs = NetworkInterface.getNetworkInterfaces();
                while (intfs.hasMoreElements()) {
                    NetworkInterface intf = intfs.nextElement();
                    String intfName = intf.getName();

                    // Substring match, so wlan0, wlan1 and similar names all qualify.
                    if (intfName.contains("wlan")) {
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            // A four-byte raw address is IPv4; IPv6 addresses have sixteen bytes
                            // and are skipped.
                            if (!inetAddress.isLoopbackAddress() && (inetAddress.getAddress().length == 4)) {
                                ret[0] = inetAddress.getHostAddress();
                                ret[1] = getMacOfAddress(inetAddress);
                                return ret;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        // Reached when the hotspot is off, or when the hotspot search found no wlan IPv4 address
        // or threw.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                if (intf != null) {
                    for (Enumeration<InetAddress> ipEn = intf.getInetAddresses(); ipEn.hasMoreElements(); ) {
                        InetAddress ipaddress = ipEn.nextElement();
                        String ipAddress = ipaddress.getHostAddress();

                        // A dot in the host string serves as the IPv4 test here, since plain IPv6
                        // text uses colons.
                        int point = ipAddress.indexOf(".");
                        if (!ipaddress.isLoopbackAddress() && point != -1) {
                            ret[0] = ipAddress;
                            ret[1] = getMacOfAddress(ipaddress);
                            return ret;
                        } else {
                            ret[0] = "0.0.0.0";
                            ret[1] = "00:00:00:00:00:00";
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * 获取指定设备的IP和MAC地址
     *
     * @param iface - 设备名
     * @return String[2] - 0: ip address, 1: mac address
     */
    public static synchronized String[] getIpAndMacByInterface(String iface) {
        // Matches by substring, so "wlan" selects the first wlan-named interface in enumeration
        // order and "eth" matches eth0, eth1 or eth2. The first non-loopback IPv4 address on a
        // matching interface wins.
        String[] ret = new String[]{"0.0.0.0", "00:00:00:00:00:00"};

        // A null name returns the defaults without calling the network APIs.
        if (iface == null) {
            return ret;
        }

        try {
            Enumeration<NetworkInterface> intfs = NetworkInterface.getNetworkInterfaces();
            while (intfs.hasMoreElements()) {
                NetworkInterface intf = intfs.nextElement();
                String intfName = intf.getName();

                if (intfName.contains(iface)) {
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && (inetAddress.getAddress().length == 4)) {
                            ret[0] = inetAddress.getHostAddress();
                            ret[1] = getMacOfAddress(inetAddress);
                            return ret;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * Formats a Byte with %02X; Formatter adds 256 to negative values, so (byte) -1 gives "FF".
     */
    private static String toHexByte(byte b) {
        return String.format("%02X", b);
    }

    /**
     * True while the active network is connected or still connecting, so it can report true before
     * traffic is possible. It is false when there is no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * Checks the Wi-Fi network specifically and accepts only the fully CONNECTED state, so Wi-Fi
     * that is still connecting counts as false.
     */
    public static boolean isWifiConnected(Context mContext) {
        NetworkInfo wifiInfo = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED;
    }
}
