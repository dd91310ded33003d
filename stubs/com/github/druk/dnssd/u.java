package com.github.druk.dnssd;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/*
 * Stand-in for the dnssd library (com.github.druk:dnssd): its obfuscated DNSSDBindable, the
 * DNS-SD engine of an app. Registrations are handed to a jmdns responder on this machine's address,
 * created on first use.
 */
public class u {
    private final Context context;
    private JmDNS jmdns;

    public u(Context context) {
        this.context = context;
    }

    public synchronized DNSSDService register(String serviceName, String regType, String domain, int port, Map<String, String> txt) throws IOException {
        if (jmdns == null) {
            jmdns = JmDNS.create(localAddress(), serviceName);
        }
        final ServiceInfo info = ServiceInfo.create(regType + domain, serviceName, port, 0, 0, txt);
        jmdns.registerService(info);
        return new DNSSDService() {
            @Override
            public void stop() {
                jmdns.unregisterService(info);
            }
        };
    }

    private static InetAddress localAddress() throws IOException {
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (nif.isUp() && !nif.isLoopback()) {
                for (InetAddress a : Collections.list(nif.getInetAddresses())) {
                    if (a instanceof java.net.Inet4Address) {
                        return a;
                    }
                }
            }
        }
        return InetAddress.getLoopbackAddress();
    }
}
