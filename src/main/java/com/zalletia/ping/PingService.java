/*
 * Android foreground service that pings an address about once a second on a background thread and
 * smooths the results. It publishes an average latency and a rate from NetworkMonitor to
 * AirPlayCore as a DeviceConfig. start passes the address as an intent extra, and onStartCommand
 * stores it, resets skipping and starts the thread if none exists. An airplay_connected broadcast
 * switches the address and resets skipping while the thread keeps running. onDestroy interrupts
 * the thread, unregisters the receiver and stops the monitor.
 */
package com.zalletia.ping;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import com.zalletia.belnenex.server.utils.SystemUtils;
import unnamed.Logger;
import unnamed.DeviceConfig;
import unnamed.NetworkMonitor;
import unnamed.StreamConfig;
import unnamed.AirPlayCore;
import unnamed.PingRunner;

public class PingService extends Service {
    public static final int MODE_DEFAULT = 1;
    private BroadcastReceiver receiver;
    private String ipAddress;
    private Thread pingThread;
    private NetworkMonitor networkMonitor;
    public List<Float> latencies = new ArrayList();
    public long lastUpdate = 0;
    /**
     * Counted down before each reading is checked; with 5, the first four readings are dropped and
     * the fifth is the first one kept.
     */
    private int skipCount = 5; // Pings to skip before averaging
    private int maxSamples = 50;

    public IBinder onBind(Intent intent) {
        return null;
    }

    private Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            StreamConfig ping;
            Float lat;
            long lastTime = System.currentTimeMillis();
            // After stopPinging, the null check on pingThread ends the loop, because an interrupt
            // during sleep is caught below and clears the interrupt flag.
            while (pingThread != null && !pingThread.isInterrupted()) {
                try {
                    // Check if 1 second has passed
                    if (System.currentTimeMillis() - lastTime >= 1000) {
                        ping = PingRunner.runPing(new StreamConfig(ipAddress, 1, 1, new StringBuffer()));
                        lastTime = System.currentTimeMillis();
                        // The current address is marked as the selected key in AirPlayCore before
                        // each reading.
                        AirPlayCore.getInstance().setSelectedKey(ipAddress);
                        if (!ping.isEnabled()) {
                            ping.setKey("250"); //mock 250ms
                        }
                        // A non-numeric key makes parseFloat throw; the catch below drops that
                        // reading and the loop goes on.
                        lat = Float.parseFloat(ping.getKey());
                        addLatency(PingService.this, lat);
                    } else {
                        // Sleep for 100ms between checks
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void startPinging() {
        pingThread = new Thread(pingTask);
        pingThread.start();
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, PingService.class);
        context.stopService(intent);
    }

    public static void start(Context context, String ipAddress) {
        Intent intent = new Intent(context, PingService.class);
        intent.putExtra("ipAddress", ipAddress);
        SystemUtils.startServiceCompat(context, intent);
    }

    public static void addLatency(PingService pingService, Float f) {
        pingService.recordLatency(f);
    }

    /**
     * sum is an int, so each compound add truncates: readings 40.7 and 50.2 give sum 40, then 90,
     * and an average of 45.
     */
    private void recordLatency(Float f) {
        // Skip initial pings
        skipCount--;
        if (skipCount > 0) {
            return;
        }

        // Keep only the last 5 samples
        if (latencies.size() >= 5) {
            // Removing index 0 drops the oldest reading.
            latencies.remove(0);
        }
        latencies.add(f);

        // Calculate average
        int count = latencies.size();
        int sum = 0;
        for (int i = 0; i < count; i++) {
            sum += latencies.get(i);
        }
        // count is at least one, since a reading was just added.
        int avgLatency = sum / count;

        // Publish the network stats
        int selectedIndex = AirPlayCore.getInstance().getSelectedIndex();
        DeviceConfig stats = new DeviceConfig();
        stats.setRate((int) networkMonitor.getRate());
        stats.setIndex(selectedIndex);
        stats.setLatency(avgLatency);
        AirPlayCore.getInstance().setDeviceConfig(stats);

        // Reset latencies if the average latency is high
        if (avgLatency >= 90 && avgLatency != 800) {
            latencies.clear();
        }
    }

    public static String getIpAddress(PingService pingService) {

        return pingService.ipAddress;
    }

    private void stopPinging() {
        if (pingThread != null) {
            pingThread.interrupt();
            pingThread = null;
        }
    }

    public void onCreate() {
        super.onCreate();
        // Goes to the foreground before registering anything else.
        SystemUtils.startForegroundNotification(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("airplay_connected");

        // Register receiver to update pinging params when device accepted
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.log("mirror", "ping receive action " + intent.getAction());
                if (intent.getAction().equals("airplay_connected")) {
                    String ip = intent.getStringExtra("ip");
                    if (ip != null) {
                        PingService.setIpAddress(PingService.this, ip);
                        // Resetting to 5 drops the next four readings, which come from the new
                        // address.
                        PingService.setSkipCount(PingService.this, 5); // Reset skip count
                        Logger.log("mirror", "Update ping ipAddress: " + ip);
                    }
                }
            }
        };
        // The monitor is created only once; errors while starting it are ignored.
        registerReceiver(receiver, filter);
        try {
            if (networkMonitor == null) {
                networkMonitor = new NetworkMonitor(this);
            }
            networkMonitor.start();
        } catch (Exception e) {
        }
        Logger.log("mirror", "Network monitor start");
    }

    public static int setSkipCount(PingService pingService, int i) {
        pingService.skipCount = i;
        return i;
    }

    public static String setIpAddress(PingService pingService, String ipAddress) {
        pingService.ipAddress = ipAddress;
        return ipAddress;
    }

    public void onDestroy() {
        super.onDestroy();
        // The ping thread is stopped before the receiver is removed, so no new address arrives for
        // a stopping loop.
        stopPinging();
        unregisterReceiver(receiver);
        System.currentTimeMillis();
        Logger.log("mirror", "Network monitor exit");
        try {
            if (networkMonitor != null) {
                networkMonitor.stop();
            }
        } catch (Exception e) {
        }
    }

    public static Thread getPingThread(PingService pingService) {

        return pingService.pingThread;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A null intent leaves the earlier address in place.
            ipAddress = intent.getStringExtra("ipAddress");
        }
        skipCount = 5; // Reset skip count
        Logger.log("mirror", "Network monitor ipAddress: " + ipAddress);
        // A later start while the thread runs changes only the address and skip count; the loop
        // reads ipAddress on each ping.
        if (ipAddress != null && pingThread == null) {
            startPinging();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
