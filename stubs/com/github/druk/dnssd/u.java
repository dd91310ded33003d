package com.github.druk.dnssd;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/*
 * Stand-in for the dnssd library (com.github.druk:dnssd): its obfuscated DNSSDBindable, the
 * DNS-SD engine of an app. Registrations are handed to a jmdns responder on the address the setting
 * mdns.address names (loopback by default), created on first use.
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

    /** The address the adverts go out on: the setting mdns.address, this machine's loopback by default. */
    private static InetAddress localAddress() throws IOException {
        return InetAddress.getByName(System.getProperty("mdns.address", "127.0.0.1"));
    }
}
