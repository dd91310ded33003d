package com.github.druk.dnssd;

/*
 * Stand-in for the dnssd library (com.github.druk:dnssd): its obfuscated name for a running browse
 * operation, handed to BrowseListener callbacks.
 */
public interface y extends DNSSDService {
}
