package com.github.druk.rx2dnssd;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the rx2dnssd library (com.github.druk:rx2dnssd, not served by a registry): a DNS-SD
 * service (name, type, domain, host, port, TXT records), built with Builder (obfuscated as b, whose
 * g() is build()).
 */
public class BonjourService {
    private final int flags;
    private final int ifIndex;
    private final String serviceName;
    private final String regType;
    private final String domain;
    private final String hostname;
    private final int port;
    private final Map<String, String> txtRecords;

    private BonjourService(Builder b) {
        flags = b.flags;
        ifIndex = b.ifIndex;
        serviceName = b.serviceName;
        regType = b.regType;
        domain = b.domain;
        hostname = b.hostname;
        port = b.port;
        txtRecords = Collections.unmodifiableMap(new HashMap<String, String>(b.txtRecords));
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getRegType() {
        return regType;
    }

    public String getDomain() {
        return domain;
    }

    public int getPort() {
        return port;
    }

    public Map<String, String> getTxtRecords() {
        return txtRecords;
    }

    @Override
    public String toString() {
        return "BonjourService{flags=" + flags + ", ifIndex=" + ifIndex + ", name=" + serviceName + ", type=" + regType
                + ", domain=" + domain + ", host=" + hostname + ", port=" + port + ", txt=" + txtRecords + "}";
    }

    public static class Builder {
        private final int flags;
        private final int ifIndex;
        private final String serviceName;
        private final String regType;
        private final String domain;
        private String hostname;
        private int port;
        private Map<String, String> txtRecords = new HashMap<String, String>();

        public Builder(int flags, int ifIndex, String serviceName, String regType, String domain) {
            this.flags = flags;
            this.ifIndex = ifIndex;
            this.serviceName = serviceName;
            this.regType = regType;
            this.domain = domain;
        }

        public Builder(BonjourService service) {
            this(service.flags, service.ifIndex, service.serviceName, service.regType, service.domain);
            hostname = service.hostname;
            port = service.port;
            txtRecords.putAll(service.txtRecords);
        }

        public Builder dnsRecords(Map<String, String> records) {
            txtRecords = new HashMap<String, String>(records);
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        public Builder hostname(String hostname) {
            this.hostname = hostname;
            return this;
        }

        public BonjourService build() {
            return new BonjourService(this);
        }
    }

    /** The library's obfuscated Builder; g() is build(). */
    public static class b extends Builder {
        public b(int flags, int ifIndex, String serviceName, String regType, String domain) {
            super(flags, ifIndex, serviceName, regType, domain);
        }

        public BonjourService g() {
            return build();
        }
    }
}
