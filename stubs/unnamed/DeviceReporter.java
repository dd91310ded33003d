package unnamed;

import android.content.Context;

import com.zalletia.display.DisplayDevice;

/*
 * Stand-in for the maker's cloud device reporter (which senders cast to this TV). Reports are only logged.
 */
public class DeviceReporter {

    public static void report(Context context, DisplayDevice device) {
        Logger.info("DeviceReporter", "report " + device);
    }
}
