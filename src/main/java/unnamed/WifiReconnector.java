/*
 * Starts a short-lived service that waits for a Wi-Fi network state broadcast and then re-enables
 * every saved Wi-Fi configuration once. startWatchService launches WifiStateService. Its onCreate
 * registers the receiver, and onDestroy unregisters it. The receiver ignores disconnected,
 * disconnecting and scanning states. On the first other state it calls enableSavedNetworks and
 * stops the service.
 */
package unnamed;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import java.util.List;

public class WifiReconnector
{
    public static void startWatchService(Context context)
    {
        Intent i = new Intent(context, WifiStateService.class);
        context.startService(i);
    }
    /**
     * Passing false to enableNetwork enables each network without disabling the others. A null
     * list from getConfiguredNetworks leaves nothing to do.
     */
    private static void enableSavedNetworks(Context context)
    {
        WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> links = wm.getConfiguredNetworks();
        if(links != null)
        {
            for(WifiConfiguration conf : links) 
            {
                wm.enableNetwork(conf.networkId, false);
            }
        }
    }
    public static class WifiStateService extends Service
    {
        /**
         * Keeps broadcasts that are already queued before stopSelf takes effect from repeating the
         * work.
         */
        private boolean handled;
        
        @Override
        public void onCreate() 
        {
            super.onCreate();
            handled = false;
            stateFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            // Registering in onCreate gives one receiver per service instance, because repeated
            // startService calls on a running service do not run onCreate again.
            registerReceiver(stateReceiver, stateFilter);
        }
        @Override
        public IBinder onBind(Intent intent)
        {
            // Returning null means the service can only be started, not bound.
            return null;
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();
            unregisterReceiver(stateReceiver);
        }

        // On the first Wi-Fi state that is not disconnected or scanning,
        // re-enables all saved networks once and stops the service.
        private BroadcastReceiver stateReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()))
                {
                    NetworkInfo info = (NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if(info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED 
                            || info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTING 
                            || info.getDetailedState() == NetworkInfo.DetailedState.SCANNING)
                    {
                        return;
                    }

                    if(!handled)
                    {
                        handled = true;
                        enableSavedNetworks(context);
                        stopSelf();
                    }
                }
            }
        };
        private IntentFilter stateFilter;
    }
}
