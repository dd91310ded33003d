/*
 * Runs a CacheConfig task on a cached thread pool for as long as the service lives, and passes
 * each "com.zalletia.belnenex.IP_CHANGE" broadcast to that task through onIpChanged. The receiver
 * is registered in onCreate and removed in onDestroy, which also stops the task and shuts the pool
 * down. The service asks to be recreated after being killed unless ServiceStateChecker reports
 * low-memory mode, and it stops itself on a low-memory callback.
 */
package com.zalletia.belnenex.server;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.zalletia.belnenex.server.utils.SystemUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.CacheConfig;

public class AppDownloadServer extends Service {

    public static int instanceCount = 0;
    /**
     * Static, so a pool can outlive the instance that made it; onCreate shuts any earlier pool
     * down before creating a new one.
     */
    private static ExecutorService executor;
    private CacheConfig serverTask;
    private IpChangeReceiver ipChangeReceiver;

    private class IpChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("com.zalletia.belnenex.IP_CHANGE")) {
                // serverTask is assigned in onCreate before the receiver is registered, so it is
                // set whenever a broadcast arrives here.
                serverTask.onIpChanged();
                System.out.println("com.zalletia.belnenex.IP_CHANGE");
            }
        }

    }
    @Override
    public void onCreate() {
        super.onCreate();
        SystemUtils.init(this);
        if (executor != null) {
            executor.shutdownNow();
        }
        executor = Executors.newCachedThreadPool();

        // start the server task.
        serverTask = new CacheConfig(this,executor);
        executor.execute(serverTask);

        ipChangeReceiver = new IpChangeReceiver();
        IntentFilter ipChangeFilter = new IntentFilter();
        ipChangeFilter.addAction("com.zalletia.belnenex.IP_CHANGE");
        registerReceiver(ipChangeReceiver, ipChangeFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(serverTask != null)
        serverTask.stop();

        if (executor != null) {
            executor.shutdownNow();
        }
        unregisterReceiver(ipChangeReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY keeps the system from recreating the service after a kill in low-memory
        // mode; START_STICKY asks for recreation.
        if (ServiceStateChecker.isLowMemoryMode()) {
        		return START_NOT_STICKY;
        } else {
        		return START_STICKY;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.stopSelf();
    }

}
