// Stand-in for the vendor "tv" service's event client interface: the service calls onMessage on a
// registered client binder.
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteException;

public interface IEventClient extends IInterface {
    boolean onMessage(Message msg) throws RemoteException;

    abstract class PvrEventStub extends Binder implements IEventClient {
        public PvrEventStub() {
            attachInterface(this, "unnamed.IEventClient");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
