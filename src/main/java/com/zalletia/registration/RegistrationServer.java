/*
 * A background service that reports the device's registration details to a remote endpoint. Each
 * intent is handled on the IntentService worker thread. When a network is connected, the intent's
 * user, app, device, MAC and serial extras, plus the Settings.Secure android_id and a device
 * description, go to AuthRequest.requestAuth with the send_serial_number command, and the reply is
 * printed. Without a connection the intent is dropped.
 */
package com.zalletia.registration;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.zalletia.belnenex.server.utils.DeviceInfo2;

public class RegistrationServer extends IntentService {

    public RegistrationServer() {
        // Name given to the service's worker thread.
        super("Examplesoft RegistrationServer");
    }

    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Requires isConnected, which is stricter than NetworkHelper.isNetworkAvailable, since
        // that also accepts a network that is still connecting.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (isNetworkAvailable()) {
				String reCmd= "send_serial_number";
			    // Runs synchronously on the worker thread; any missing extra is passed along as
			    // null.
			    String ps= AuthRequest.requestAuth("http://registration.example/app/auto_auth/index_pro_all.php",
                intent.getStringExtra("user_name"),intent.getStringExtra("user_passwd"),
                intent.getStringExtra("apk_name"), intent.getStringExtra("version_code"),
                intent.getStringExtra("main_package"), intent.getStringExtra("device_id"),
                intent.getStringExtra("mac_address"), intent.getStringExtra("serial_number"),
                Settings.Secure.getString(getContentResolver(), "android_id"),
                DeviceInfo2.describeDeviceDetails(this),"",reCmd);
            System.out.println("ps:"+ps);
        }
    }
}
