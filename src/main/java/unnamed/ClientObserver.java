/*
 * Watches a content provider's client table and reports client-name changes to one listener.
 * registerListener subscribes the shared ContentObserver to the client URI and everything below
 * it, then stores the listener. On each change notification whose path starts with
 * /client/update/, the rest of the path is taken as the client IP. queryClientName looks up that
 * row's name, and a non-empty name is passed to the listener on the main thread.
 * unregisterListener detaches the observer and clears the listener.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;
import android.text.TextUtils;

public class ClientObserver {
    private final String tag = "ClientListener";
    /**
     * Shared by all instances, so every onChange callback runs on the main thread's looper.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Uri clientUri = Uri.parse("content://com.zalletia.belnenex.server.provider/client");
    private Context context;
    private String pendingClient;
    private ClientChangeListener listener;


    public ClientObserver(Context context) {
        this.context = context;
    }

    public interface ClientChangeListener {
        void onClientChanged(String clientIp, String clientName);
    }

    public interface ClientColumns extends BaseColumns {
        String IP_ADDRESS = "ipAddress";
        String CLIENT_NAME = "clientName";
        String CLIENT_TYPE = "clientType";
        String IS_TOUCHABLE = "isTouchable";
        String IS_MODERATOR = "isModerator";
        String INSERT_TIME = "insertTime";
        String UPDATE_TIME = "updateTime";
    }

    private final ContentObserver observer = new ContentObserver(mainHandler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            String path = uri.getPath();
            if (path == null) {
                return;
            }
            // Only update notifications are handled; other paths under the client URI are ignored.
            // For a path /client/update/X the id becomes X, which is then used as the ipAddress in
            // the lookup.
            if (path.startsWith("/client/update/")) {
                String id = path.replace("/client/update/", "");
                if (id != null) {
                    String name = queryClientName(id);
                    Logger.info("belnenex", "client change: " + uri + " name " + name);
                    // A null name (no cursor) or an empty name (no matching row) is not reported.
                    if(listener != null && !TextUtils.isEmpty(name)){
                        listener.onClientChanged(id, name);
                    }
                }
            }
        }
    };

    /**
     * Returns the clientName column of rows whose ipAddress equals the argument; if several rows
     * match, the last one read wins. Returns an empty string when nothing matches and null when
     * the resolver gives no cursor.
     */
    public String queryClientName(String clientIpAddr) {
        String name = "";
        String selection = ClientColumns.IP_ADDRESS + " = ?";
        String[] args = new String[]{clientIpAddr};
        Cursor cursor = context.getContentResolver().query(clientUri, null,
                selection, args, null);
        if (cursor == null) {
            Logger.error(tag, "queryClientNull, " + clientIpAddr);
            return null;
        }
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String columnName = cursor.getColumnName(i);
                switch (columnName) {
                    case ClientColumns.CLIENT_NAME:
                        name = cursor.getString(i);
                        break;
                    default:
                }
            }
        }
        cursor.close();
        return name;
    }


    public void registerListener(ClientObserver.ClientChangeListener listener) {
        try {
            // notifyForDescendants is true so that update URIs below the client path reach
            // onChange; the listener is stored only if registration does not throw.
            context.getContentResolver().registerContentObserver(clientUri, true, observer);
            this.listener = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterListener(ClientObserver.ClientChangeListener listener) {
        try {
            // The argument is not consulted; the single shared observer is detached and whatever
            // listener is stored is cleared.
            context.getContentResolver().unregisterContentObserver(observer);
            this.listener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
