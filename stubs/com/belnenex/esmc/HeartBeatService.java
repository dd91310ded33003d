package com.belnenex.esmc;

/*
 * Stand-in for the cloud management SDK's heartbeat (the maker's ESMC library and its cloud server,
 * neither served here): it keeps the reported name and user agent; with no cloud nothing is sent.
 */
public class HeartBeatService {
    private String name;
    private String userAgent;
    private boolean destroyed;

    public HeartBeatService(String name, String userAgent, String extra, long interval) {
        update(name, userAgent, extra, interval);
    }

    public void update(String name, String userAgent, String extra, long interval) {
        this.name = name;
        this.userAgent = userAgent;
    }

    public void destroy() {
        destroyed = true;
    }
}
