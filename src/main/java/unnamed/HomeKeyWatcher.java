package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the system-dialog broadcast for the Home and Recent-apps keys, which never reach an
 * activity's key handlers.
 */
public class HomeKeyWatcher {
    private final Context context;
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnKeyListener listener;
    private BroadcastReceiver receiver;

    public interface OnKeyListener {
        void onHomePressed();

        void onRecentAppsPressed();
    }

    public HomeKeyWatcher(Context context) {
        this.context = context;
    }

    public void setListener(OnKeyListener listener) {
        this.listener = listener;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                String reason = intent.getStringExtra("reason");
                OnKeyListener l = HomeKeyWatcher.this.listener;
                if (reason == null || l == null) {
                    return;
                }
                if (reason.equals("homekey")) {
                    l.onHomePressed();
                } else if (reason.equals("recentapps")) {
                    l.onRecentAppsPressed();
                }
            }
        };
    }

    public void startWatch() {
        if (receiver != null) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }
    }

    public void stopWatch() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // not registered
            }
        }
    }
}
