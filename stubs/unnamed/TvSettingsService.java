// Stand-in for the vendor TV SDK's settings service: integer settings by key, held in this process.
package unnamed;

import android.os.RemoteException;
import android.util.SparseIntArray;

public class TvSettingsService {
    private static TvSettingsService instance;
    private final SparseIntArray values = new SparseIntArray();

    public static synchronized TvSettingsService getInstance() {
        if (instance == null) {
            instance = new TvSettingsService();
        }
        return instance;
    }

    public synchronized void setIntValue(int value, int key) throws RemoteException {
        values.put(key, value);
    }

    public synchronized int getIntValue(int key) throws RemoteException {
        return values.get(key);
    }
}
