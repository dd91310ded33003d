package com.belnenex.decoder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import unnamed.AirPlayVideoHandler;

/*
 * Stand-in for the maker's native Bonjour responder libmdns (MDNS's native methods initialize, breath
 * and terminate). It hands the work to jmdns: initialize advertises the AirPlay service (_airplay._tcp,
 * HTTP port 51010) and the RAOP service (_raop._tcp, RTSP port 51040, named MAC@name) with their TXT
 * records on the address the setting mdns.address names (loopback by default); terminate withdraws them.
 * The TXT features are the bits /server-info answers (AirPlayVideoHandler.FEATURES): the features
 * argument MDNS passes is AirPlayConfig's feature mode, a setting number, not feature bits.
 */
public final class LibMdns {
    private static JmDNS jmdns;

    private LibMdns() {
    }

    /** Stands in for System.loadLibrary("mdns"): the Java class is the library here. */
    public static void load() {
    }

    public static synchronized int initialize(String name, boolean setOffice, String pk, int features) {
        try {
            InetAddress address = localAddress();
            String mac = macOf(address);
            jmdns = JmDNS.create(address, name);
            String ft = String.format("0x%X", AirPlayVideoHandler.FEATURES);

            Map<String, String> airplay = new HashMap<String, String>();
            airplay.put("deviceid", mac);
            airplay.put("features", ft);
            airplay.put("model", "AppleTV3,2");
            airplay.put("srcvers", "220.68");
            airplay.put("pk", pk);
            airplay.put("flags", "0x4");
            jmdns.registerService(ServiceInfo.create("_airplay._tcp.local.", name, 51010, 0, 0, airplay));

            Map<String, String> raop = new HashMap<String, String>();
            raop.put("ch", "2");
            raop.put("cn", "0,1,2,3");
            raop.put("et", "0,3,5");
            raop.put("ft", ft);
            raop.put("sf", "0x4");
            raop.put("tp", "UDP");
            raop.put("vn", "65537");
            raop.put("vs", "220.68");
            raop.put("am", "AppleTV3,2");
            raop.put("pk", pk);
            jmdns.registerService(ServiceInfo.create("_raop._tcp.local.", mac.replace(":", "") + "@" + name, 51040, 0, 0, raop));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** One turn of the responder loop: jmdns runs on its own threads, so this only waits. */
    public static int breath(int val) {
        try {
            Thread.sleep(val * 100L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return 0;
    }

    public static synchronized int terminate() {
        if (jmdns == null) {
            return 0;
        }
        jmdns.unregisterAllServices();
        try {
            jmdns.close();
        } catch (IOException e) {
            return -1;
        }
        jmdns = null;
        return 0;
    }

    /** The address the adverts go out on: the setting mdns.address, this machine's loopback by default. */
    private static InetAddress localAddress() throws IOException {
        return InetAddress.getByName(System.getProperty("mdns.address", "127.0.0.1"));
    }

    private static String macOf(InetAddress address) {
        try {
            NetworkInterface nif = NetworkInterface.getByInetAddress(address);
            byte[] hw = nif == null ? null : nif.getHardwareAddress();
            if (hw != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : hw) {
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (IOException e) {
        }
        return "00:00:00:00:00:00";
    }
}
