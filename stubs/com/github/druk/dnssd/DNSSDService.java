package com.github.druk.dnssd;

/*
 * Stand-in for the dnssd library (com.github.druk:dnssd, not served by a registry): a running
 * DNS-SD operation (registration, browse, resolve); stop() ends it.
 */
public interface DNSSDService {
    void stop();
}
