package com.github.druk.dnssd;

import java.util.Map;

/*
 * Stand-in for the dnssd library (com.github.druk:dnssd): the callbacks of a resolve operation.
 */
public interface ResolveListener {
    void operationFailed(DNSSDService resolver, int errorCode);

    void serviceResolved(DNSSDService resolver, int flags, int ifIndex, String fullname, String hostname, int port, Map<String, String> txtRecord);
}
