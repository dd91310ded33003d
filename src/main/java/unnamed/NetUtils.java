/*
 * Static helpers for the device's network identity. MAC lookup tries eth0, eth1 and eth2 by name,
 * then any interface, and formats the first non-zero 6-byte address as 12 uppercase hex digits. IP
 * lookup uses getNetworkType to pick an interface-name prefix and getIpAndMac to find an IPv4
 * address on a matching interface. NET_WLAN1 and NET_WLAN0 serve both as network type codes and as
 * the ip and mac slots of the arrays these methods return.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.zalletia.belnenex.server.utils.DeviceInfo2;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public final class NetUtils {
  private static final String TAG = "Xus-Utils";
  /**
   * Same uppercase form without separators that the formatting loops produce, so an all-zero
   * address compares equal and is skipped.
   */
  public static final String NULL_MAC = "000000000000";
  private static final String ETH0_INTERFACE = "eth0";
  private static final String ETH1_INTERFACE = "eth1";
  private static final String ETH2_INTERFACE = "eth2";
  public static final int NET_WLAN1 = 0;
  public static final int NET_WLAN0 = 1;
  public static final int NET_NONE = -1;
  public static final int NET_ETHERNET = 9;
  
  @androidx.annotation.NonNull
  public static String getMacAddress() {
    String macStr = getMacAddressByName(ETH0_INTERFACE);
    if (!NULL_MAC.equals(macStr)) return macStr;

    macStr = getMacAddressByName(ETH1_INTERFACE);
    if (!NULL_MAC.equals(macStr)) return macStr;

    macStr = getMacAddressByName(ETH2_INTERFACE);
    if (!NULL_MAC.equals(macStr)) return macStr;

    try {
      Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
      while (nifs.hasMoreElements()) {
        NetworkInterface nif = nifs.nextElement();
        byte[] mac = nif.getHardwareAddress();
        // Skips interfaces that report no hardware address or one that is not 6 bytes long.
        if (mac == null || mac.length != 6) continue;

        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
          // Masking with 0xFF turns the signed byte into 0 to 255, so byte -16 prints as f0 and
          // not as a sign-extended ffffffff0.
          sb.append(String.format(Locale.ENGLISH, "%02x", b & 0xFF));
        }

        macStr = sb.toString().toUpperCase(Locale.ENGLISH);
        if (!NULL_MAC.equals(macStr)) return macStr;
      }
    } catch (Exception e) {
      Log.w(TAG, "getMacAddress", e);
    }

    return NULL_MAC;
  }
  
  public static String getIpAddress(Context ctx) {
    return getIpAndMacForNetwork(ctx)[NET_WLAN1];
  }
  
  @androidx.annotation.NonNull
  private static String getMacAddressByName(@androidx.annotation.NonNull String name) {
    try {
      NetworkInterface nif = NetworkInterface.getByName(name);
      if (nif == null) return NULL_MAC;

      byte[] mac = nif.getHardwareAddress();
      if (mac == null || mac.length != 6) return NULL_MAC;

      StringBuilder sb = new StringBuilder();
      for (byte b : mac) {
        sb.append(String.format(Locale.ENGLISH, "%02x", b & 0xFF));
      }

      String macStr = sb.toString().toUpperCase(Locale.ENGLISH);
      if (!NULL_MAC.equals(macStr)) return macStr;
    } catch (Exception e) {
      Log.w(TAG, "getMacAddressByName", e);
    }

    return NULL_MAC;
  }

  /**
   * Returns {ip, mac} for the first non-loopback IPv4 address on an up interface whose name starts
   * with prefix. The MAC comes
   * from getMacAddress, so it need not belong to that interface. A null prefix or no match gives
   * the defaults, whose MAC uses colons unlike getMacAddress.
   */
  public static synchronized String[] getIpAndMac(Context ctx, String prefix) {
    String[] out = {"0.0.0.0", "00:00:00:00:00:00"};
    if (prefix == null) return out;

    try {
      Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
      while (nifs.hasMoreElements()) {
        NetworkInterface nif = nifs.nextElement();
        if (!nif.isUp() || !nif.getName().startsWith(prefix)) continue;

        Enumeration<InetAddress> addrs = nif.getInetAddresses();
        while (addrs.hasMoreElements()) {
          InetAddress addr = addrs.nextElement();
          if (addr != null && !addr.isLoopbackAddress() && addr.getAddress().length == 4 && !addr.getHostAddress().equals("0.0.0.0")) {
            out[NET_WLAN1] = addr.getHostAddress();
            out[NET_WLAN0] = getMacAddress();
            return out;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return out;
  }
  
  @androidx.annotation.NonNull
  public static List<String> getMacAddressList() {
    List<String> list = new ArrayList<>();
    try {
      Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
      while (nifs.hasMoreElements()) {
        NetworkInterface nif = nifs.nextElement();
        String name = nif.getName();
        byte[] mac = nif.getHardwareAddress();
        if (mac == null || mac.length != 6) continue;

        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
          sb.append(String.format(Locale.ENGLISH, "%02x", b & 0xFF));
        }

        String macStr = sb.toString().toUpperCase(Locale.ENGLISH);
        String entry = name + ":" + macStr;
        if (!NULL_MAC.equals(macStr) && !list.contains(entry)) {
          list.add(entry);
        }
      }
    } catch (Exception e) {
      Log.w(TAG, "getMacAddressList", e);
    }

    if (list.isEmpty()) {
      list.add("unknown:" + NULL_MAC);
    }

    return list;
  }

  
  /**
   * NET_NONE or any other code leaves prefix null, which makes getIpAndMac return its defaults;
   * the eth prefix matches eth0, eth1 and so on.
   */
  public static synchronized String[] getIpAndMacForNetwork(Context ctx) {
    String prefix = null;

    switch (getNetworkType(ctx)) {
      case NET_WLAN1:
        prefix = "wlan1";
        break;
      case NET_WLAN0:
        prefix = "wlan0";
        break;
      case NET_ETHERNET:
        prefix = "eth";
        break;
    }

    return getIpAndMac(ctx, prefix);
  }

  public static int getNetworkType(Context ctx) {
    int result = NET_NONE;
    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo ni = cm.getActiveNetworkInfo();

    if (ni != null && ni.isConnected()) {
      String typeName = ni.getTypeName();
      if (ni.getType() == ConnectivityManager.TYPE_ETHERNET || (typeName != null && typeName.toLowerCase().contains("ethernet"))) {
        result = NET_ETHERNET;
      } else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
        result = NET_WLAN0;
      } else {
        // Look up the IP directly; resolving it through the network type would recurse back here
        String ip = getIpAndMac(ctx, "wlan")[NET_WLAN1];
        if (ip != null && ip.endsWith(".1")) {
          result = NET_WLAN1;
        }
      }
    } else if (isWifiDevice(ctx)) {
      result = NET_WLAN1;
    } else {
      String ip = getIpAndMac(ctx, "wlan")[NET_WLAN1];
      if (ip != null && ip.endsWith(".1")) {
        result = NET_WLAN1;
      }
    }

    return result;
  }
    
  public static long getCurrentTimeSeconds() {
    return System.currentTimeMillis() / 1000;
  }

  /**
   * Keeps the fixed default when readFile gives null or empty text. Otherwise the text before the
   * first colon is used if something follows a colon, so SN1:x gives SN1, while SN1 and SN1: both
   * give an empty string.
   */
  public static String getSerialNumber() {
    String sn = "acme_retail_pro";
    File file = new File("/system/ecloud/ecloud.user.sn");
    String fileStr = FileUtils.readFile(file);
    if (!TextUtils.isEmpty(fileStr)) {
      fileStr = fileStr.trim();
      String[] arr = fileStr.split(":");
      if (arr.length > 1) {
        sn = arr[0];
      } else {
        sn = "";
      }
    }
    
    return sn;
  }
  
  /**
   * Returns true only when DeviceInfo2 reports platform type 13.
   */
  private static boolean isWifiDevice(Context ctx) {
    WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    return DeviceInfo2.getPlatformType(ctx) == 13;
  }
}
