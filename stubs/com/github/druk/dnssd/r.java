package com.github.druk.dnssd;

/*
 * Stand-in for the dnssd library (com.github.druk:dnssd): its obfuscated BrowseListener, with
 * a = operationFailed, e = serviceFound, o = serviceLost.
 */
public interface r {
    void a(y browser, int errorCode);

    void e(y browser, int flags, int ifIndex, String serviceName, String regType, String domain);

    void o(y browser, int flags, int ifIndex, String serviceName, String regType, String domain);
}
