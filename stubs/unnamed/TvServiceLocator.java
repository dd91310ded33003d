// Stand-in for the vendor TV SDK's service locator: it hands out the DVB channel service of the platform's
// "tv" system service that is registered (ServiceManager), or null while there is none.
package unnamed;

import android.os.RemoteException;
import android.os.ServiceManager;

public class TvServiceLocator {
    private static TvServiceLocator instance;

    public static synchronized TvServiceLocator getInstance() {
        if (instance == null) {
            instance = new TvServiceLocator();
        }
        return instance;
    }

    public DvbChannelService getDvbChannelService() {
        ITvService tv = ITvService.Stub.asInterface(ServiceManager.getService("tv"));
        try {
            return tv == null ? null : tv.getDvbChannelService();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }
}
