/*
 * Brings up the server side at construction: it lifts StrictMode checks on the calling thread,
 * starts CifsServer through ServiceLauncher, then creates the two imported API singletons with the
 * given Context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;

import com.zalletia.eairplay.api.AirPlayAPI;
import com.zalletia.emedia.api.DlnaApi;
import com.zalletia.belnenex.server.CifsServer;
import com.zalletia.belnenex.server.utils.ServiceLauncher;

public class ServerBootstrap2 {
    private Context context;

    public ServerBootstrap2(Context context) {
        this.context = context;
        // permitAll turns off every StrictMode check for this thread, so blocking work here and
        // later on it is not flagged.
        final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        final Intent serverIntent = new Intent(context, CifsServer.class);
        ServiceLauncher.startServiceCompat(context, serverIntent);

        AirPlayAPI.getInstance(context);
        DlnaApi.getInstance(context);

    }

}
