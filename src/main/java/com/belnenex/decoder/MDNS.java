/*
 * Runs the native mDNS service from LibMdns on its own thread. start checks several configuration
 * and device gates, then spawns a thread that initializes the service, calls breath in a loop
 * until asked to stop, and then terminates it. stop signals that thread through the volatile flag
 * and waits for it to clear the flag. Both methods are synchronized, so a start and a stop never
 * interleave.
 */
package com.belnenex.decoder;

import unnamed.AirPlayConfig;
import unnamed.DeviceChecks;
import unnamed.Logger;
import unnamed.AirPlayCore;

public class MDNS {
    private Thread thread;
    private String name;
    /**
     * stop sets this flag and the worker loop reads it; the worker resets it to false after
     * terminate, which is how stop learns the worker finished.
     */
    private volatile boolean stopRequested = false;

    static {
        LibMdns.load();
    }

    public MDNS(String name) {
        this.name = name;
    }

    private int initialize(String name, boolean setOffice, String hwaddr, int features) {
        return LibMdns.initialize(name, setOffice, hwaddr, features);
    }

    private int breath(int val) {
        return LibMdns.breath(val);
    }


    public int terminate() {
        return LibMdns.terminate();
    }

    public synchronized void start() {
        // Each gate returns before a thread is created; thread then stays null, so a later stop
        // does nothing.
        if (DeviceChecks.isRestricted()) return;
        if (AirPlayConfig.instance.isCustomVersion()) {
            Logger.log("castapp", "this is acme version.,cancel mdns");
            return;
        }
        if (AirPlayCore.getInstance().isDongleOnly()) {
            Logger.log("castapp", "this is globex permission version.,cancel mdns");
            return;
        }
        if (!AirPlayCore.getInstance().isPhotoActive()) {
            Logger.log("castapp", "the airplay client is disabled.");
            return;
        }

        int features = AirPlayConfig.instance.getFeatureMode();

        Logger.log("castapp", "mdns start begin");
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                initialize(name, false, "f543b7440d3426423051ef39fd8dad9e2206865d21a57f0225c8ccd29b9acaf0", features);
                while (!stopRequested) {
                    breath(3);
                }
                terminate();
                stopRequested = false;
            }
        });
        thread.start();

        Logger.log("castapp", "mdns start over");
    }

    public synchronized void stop() {
        if (DeviceChecks.isRestricted()) return;
        if (AirPlayConfig.instance.isCustomVersion()) return;


        if (thread != null) {
            Logger.log("castapp", "mdns stop begin");
            stopRequested = true;
            int count = 0;
            // Polls every 100 ms; the break fires on the 51st pass, so the wait ends after about
            // 5.1 s even if the worker never resets the flag.
            while (stopRequested)   //最多等5s
            {
                try {
                    Thread.sleep(100);
                    if (count++ >= 50) {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            thread = null;
            Logger.log("castapp", "mdns stop over");
        }
    }
}
