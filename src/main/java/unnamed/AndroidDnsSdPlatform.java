/*
 * Binds the DnsSdBase logic to Android by handing it a u built from the given Context.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.github.druk.dnssd.u;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AndroidDnsSdPlatform extends DnsSdBase {

    public AndroidDnsSdPlatform(Context context) {
        super(new u(context));
    }
}
