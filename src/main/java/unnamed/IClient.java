/*
 * Declares a one-method Binder contract that sends an int to another process and gets a String
 * back. A service subclasses ClientStub and implements queryValue. A caller passes the service's
 * IBinder to asInterface and gets either that local object or a ClientProxy. The proxy packs the
 * int into a Parcel under transaction code 1. On the service side, onTransact unpacks it, calls
 * queryValue and writes the reply string.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IClient extends IInterface {

    String queryValue(int i) throws RemoteException;

    abstract class ClientStub extends Binder implements IClient {

        /**
         * The proxy writes this token and enforceInterface checks it, so both sides must use the
         * same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.telteren.android.tv.IClient";
        public static final int TRANSACTION_queryValue = 1;

        public ClientStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IClient asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                // A binder in the same process returns the stub itself, so calls skip parceling. A
                // remote binder gets wrapped in a proxy, and null input yields null.
                IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                if (queryLocalInterface != null && (queryLocalInterface instanceof IClient)) {
                    return (IClient) queryLocalInterface;
                } else {
                    return new ClientProxy(iBinder);
                }
            }
        }

        public static class ClientProxy implements IClient {
            private IBinder remote;

            public ClientProxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public String queryValue(int i) throws RemoteException {
                String readString;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // Write order (token, then the int) must mirror the reads in onTransact, and
                    // code 1 selects its queryValue case.
                    obtain.writeInterfaceToken(getInterfaceDescriptor());
                    obtain.writeInt(i);
                    remote.transact(1, obtain, obtain2, 0);
                    // Rethrows any exception the remote side reported, before the string is read.
                    obtain2.readException();
                    readString = obtain2.readString();
                    return readString;
                } finally {
                    // Parcels come from a shared pool, so both are recycled even when transact or
                    // readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.telteren.android.tv.IClient";
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                case 1:
                    parcel.enforceInterface(DESCRIPTOR);
                    String queryValue = queryValue(parcel.readInt());
                    parcel2.writeNoException();
                    parcel2.writeString(queryValue);
                    return true;
                // Answers a descriptor query by writing the descriptor string, without reading the
                // request parcel.
                case 1598968902:
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }
    }
}
