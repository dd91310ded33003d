/*
 * Keeps a binding to a remote web cast service in step with a setting, polled on the main thread.
 * start stores the context and posts a handler message that reruns every second, binding when
 * DeviceInfo3.isWebCastEnabled is true and unbinding otherwise. On connection it links a death
 * recipient and starts the local BelneNexWebCastService; on disconnection or unbind it stops that
 * service. The three public value methods forward to the remote interface while it is bound and
 * return "" or false otherwise.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.zalletia.eairplay.R;
import com.belnenex.webcast.api.BelneNexWebCastService;

public class WebCastController {
    /**
     * Created lazily by getInstance on its first call.
     */
    private static WebCastController instance;
    private Context context;
    private IWebcast service;
    private final String tag = "BelneNexWebCastController";
    // Checks once a second whether the remote web cast service should be bound or unbound.
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // context is only set by start, so this poll depends on start having run first.
            if (DeviceInfo3.isWebCastEnabled(context)) {
                bindRemoteService();
            } else {
                unbindRemoteService();
            }
            // The message reschedules itself, so the check repeats every second after start.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    };
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            if (service == null) return;
            // Only removes the death link; the service reference is cleared in
            // onServiceDisconnected.
            service.asBinder().unlinkToDeath(deathRecipient, 0);
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.log(tag, "onServiceDisconnected");
            stopWebCastService();
            // Clearing the reference lets the next poll bind again, since bindRemoteService
            // returns early while service is set.
            service = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                service = IWebcast.Stub.asInterface(binder);
                try {
                    binder.linkToDeath(deathRecipient, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // The local service is started only once the remote interface is available.
                startWebCastService();
                Logger.log(tag, "onServiceConnected");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void bindingDied(ComponentName name) {
            Logger.log(tag, "onBindingDied");
        }
    };

    public static WebCastController getInstance() {
        if (instance == null) {
            instance = new WebCastController();
        }
        return instance;
    }

    private void bindRemoteService() {
        // While connected, repeated polls do not bind again.
        if (service != null) return;
        Intent intent = new Intent();
        intent.setClassName("com.zalletia.belnenex.server", "com.belnenex.server.webcast.WebCastImplService");
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindRemoteService() {
        if (service != null) {
            try {
                // Before unbinding, the remote side is sent a string resource under a fixed key,
                // then the local service is stopped.
                service.pairDevice("belnenex_webcast_gui_content", context.getString(R.string.webcast_gui_content));
                stopWebCastService();
                Intent intent = new Intent();
                intent.setClassName("com.zalletia.belnenex.server", "com.belnenex.server.webcast.WebCastImplService");
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reference is cleared even if unbinding threw, so the value methods fall back to
            // their defaults.
            service = null;
        }
    }

    private void stopWebCastService() {
        Intent intent = new Intent(context, BelneNexWebCastService.class);
        context.stopService(intent);
    }

    private void startWebCastService() {
        Intent intent = new Intent(context, BelneNexWebCastService.class);
        FeatureFlags.startService(context, intent);
    }

    public void start(Context context) {
        this.context = context;
        // The first poll is queued at once; later ones follow every second.
        handler.sendEmptyMessage(0);
    }

    public String getSystemKeyValue(String key) {
        if (service != null) {
            try {
                return service.getWebcastUrl(key);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Returned when not bound or when the remote call fails.
        return "";
    }

    public boolean putSystemValueEx(String key, String value, int key_value, String keyValue2) {
        if (service != null) {
            try {
                return service.startWebcast(key, value, key_value, keyValue2);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean putSystemKeyValue(String key, String value) {
        if (service != null) {
            try {
                Logger.log(tag, "putSystemKeyValue " + key + " " + value);
                return service.pairDevice(key, value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
