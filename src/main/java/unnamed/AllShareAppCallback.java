/*
 * Defines a binder callback interface with five calls and two implementations of it. The no-op
 * class ignores every call. The abstract Stub receives transactions and unpacks each Parcel into a
 * call on its subclass, and its nested Proxy does the reverse, writing the arguments into a Parcel
 * and sending them through a remote IBinder. asInterface chooses between them: it returns the
 * object itself when it is in the same process, and wraps it in a Proxy otherwise. Proxy writes
 * and Stub reads each call's arguments, so the order and types of these writes and reads must stay
 * matched.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AllShareAppCallback extends IInterface {
    void notifyReady() throws RemoteException;

    boolean isSupported(String str) throws RemoteException;

    void setSource(long j, String str) throws RemoteException;

    void setRange(long j, int i, int i2) throws RemoteException;

    void release(long j) throws RemoteException;

    // Implementation that ignores every callback.
    class AllShareAppCallbackNoOp implements AllShareAppCallback {
        public void notifyReady() {
        }

        /**
         * Answers false for every string, so a caller given this object treats nothing as
         * supported.
         */
        public boolean isSupported(String str) {
            return false;
        }

        public void setSource(long j, String str) {
        }

        public void setRange(long j, int i, int i2) {
        }

        public void release(long j) {
        }

        public IBinder asBinder() {
            return null;
        }
    }


    abstract class AllShareAppCallbackStub extends Binder implements AllShareAppCallback {
        /**
         * Proxy writes this as the interface token and Stub checks it with enforceInterface, so
         * both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.allshare.chromcast.app.AllShareAppAPICallback";
        /**
         * Proxy sends the literals 1, 2 and 3 for the first three calls and these constants for
         * the last two, so the values here must stay in line with those literals.
         */
        public static final int TRANSACTION_notifyReady = 1;
        public static final int TRANSACTION_isSupported = 2;
        public static final int TRANSACTION_setSource = 3;
        public static final int TRANSACTION_setRange = 4;
        public static final int TRANSACTION_release = 5;

        public AllShareAppCallbackStub() {
            // This registers the object so that queryLocalInterface(DESCRIPTOR) on it returns the
            // object itself, which lets asInterface skip the Proxy inside one process.
            attachInterface(this, DESCRIPTOR);
        }

        public static AllShareAppCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static AllShareAppCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local object of the right type is cast and used directly. Anything else, including
            // a binder in another process, is wrapped so that its calls go through transact.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof AllShareAppCallback)) ? new Proxy(iBinder) : (AllShareAppCallback) queryLocalInterface;
        }

        // Only the first non-null implementation is accepted.
        public static boolean setDefaultImpl(AllShareAppCallback impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // release is checked before the switch, codes 1 to 4 are handled inside it, and every
            // other code goes to the base class.
            if (i == TRANSACTION_release) {
                parcel.enforceInterface(DESCRIPTOR);
                release(parcel.readLong());
                parcel2.writeNoException();
                return true;
            } else if (i != 1598968902) {
                switch (i) {
                    case 1:
                        parcel.enforceInterface(DESCRIPTOR);
                        notifyReady();
                        parcel2.writeNoException();
                        return true;
                    case 2:
                        parcel.enforceInterface(DESCRIPTOR);
                        boolean isSupported = isSupported(parcel.readString());
                        parcel2.writeNoException();
                        // The boolean is sent as an int, 1 or 0, and Proxy.isSupported turns any
                        // non-zero value back into true.
                        parcel2.writeInt(isSupported ? 1 : 0);
                        return true;
                    case 3:
                        parcel.enforceInterface(DESCRIPTOR);
                        setSource(parcel.readLong(), parcel.readString());
                        parcel2.writeNoException();
                        return true;
                    case 4:
                        parcel.enforceInterface(DESCRIPTOR);
                        // The arguments are read in the order Proxy.setRange writes them: a long,
                        // then i, then i2.
                        setRange(parcel.readLong(), parcel.readInt(), parcel.readInt());
                        parcel2.writeNoException();
                        return true;

                    default:
                        // Codes this interface does not know are handed to Binder.onTransact.
                        return super.onTransact(i, parcel, parcel2, i2);
                }
            } else {
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy implements AllShareAppCallback {
            /**
             * This is shared by all Proxy instances and is set only through setDefaultImpl. It is
             * used only when transact returns false.
             */
            public static AllShareAppCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void notifyReady() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // When transact succeeds, or when there is no default implementation,
                    // readException rethrows any exception the remote side wrote into the reply.
                    // Only when transact returns false and a default exists does the call go to
                    // that default instead.
                    if (mRemote.transact(1, obtain, obtain2, 0) || getDefaultImpl() == null) {
                        obtain2.readException();
                        return;
                    }
                    getDefaultImpl().notifyReady();
                } finally {
                    // This runs on every path, including an exception from readException, so both
                    // Parcels are always recycled.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public boolean isSupported(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(str);
                    boolean z = false;
                    // The check is inverted here because the method returns a value: it delegates
                    // to the default only when transact fails, and otherwise it reads the
                    // exception and then the int result.
                    if (!mRemote.transact(2, obtain, obtain2, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().isSupported(str);
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public void setSource(long j, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeLong(j);
                    obtain.writeString(str);
                    if (mRemote.transact(3, obtain, obtain2, 0) || getDefaultImpl() == null) {
                        obtain2.readException();
                        return;
                    }
                    getDefaultImpl().setSource(j, str);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public void setRange(long j, int i, int i2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeLong(j);
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    if (mRemote.transact(TRANSACTION_setRange, obtain, obtain2, 0) || getDefaultImpl() == null) {
                        obtain2.readException();
                        return;
                    }
                    getDefaultImpl().setRange(j, i, i2);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public void release(long j) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeLong(j);
                    // This follows the same fallback rule as notifyReady: the default
                    // implementation is used only when transact returns false.
                    if (mRemote.transact(TRANSACTION_release, obtain, obtain2, 0) || getDefaultImpl() == null) {
                        obtain2.readException();
                        return;
                    }
                    getDefaultImpl().release(j);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
