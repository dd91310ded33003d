// Stand-in for the vendor PVR service's callback interface: the service calls dispatchMessage on a
// registered callback binder.
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteException;

public interface ITvPvrCallback extends IInterface {
    boolean dispatchMessage(Message msg) throws RemoteException;

    abstract class Stub extends Binder implements ITvPvrCallback {
        public Stub() {
            attachInterface(this, "unnamed.ITvPvrCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
