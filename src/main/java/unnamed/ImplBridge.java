/*
 * Offers two static helpers that pass any object to static methods of PlayerImpl and
 * ScanManagerImpl and return their results.
 */
package unnamed;

import com.telteren.android.tvapi.impl.PlayerImpl;
import com.telteren.android.tvapi.impl.ScanManagerImpl;

public class ImplBridge {

    public static PlayerImpl toPlayerImpl(Object o) {
        return PlayerImpl.E(o);
    }

    public static ScanManagerImpl toScanManagerImpl(Object o) {
        return ScanManagerImpl.n(o);
    }
}
