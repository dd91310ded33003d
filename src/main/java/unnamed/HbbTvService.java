/*
 * Defines a Binder IPC contract of seven calls: six boolean queries or actions and one setter that
 * returns nothing. Stub is the receiving side. It decodes each incoming transaction code, checks
 * the interface token, calls the matching abstract method that a subclass implements, and writes
 * the result to the reply. Proxy is the calling side. It writes the token and any argument, sends
 * the matching code synchronously, rethrows any remote exception, and decodes the reply. Both
 * sides must agree on DESCRIPTOR, the code numbers and the argument order, because neither side
 * checks these against the other beyond the token.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HbbTvService extends IInterface {
    boolean applyOption(boolean isValid) throws RemoteException;

    boolean isEnabled() throws RemoteException;

    boolean isRunning() throws RemoteException;

    boolean isSupported() throws RemoteException;

    void setEnabled(boolean enable) throws RemoteException;

    boolean isActive() throws RemoteException;

    boolean isSupportedMode(int mode) throws RemoteException;

    /**
     * Base class for a service implementation, which only has to supply the seven interface
     * methods; onTransact does the unpacking of incoming data.
     */
    abstract class Stub extends Binder implements HbbTvService {
        /**
         * Sent as the first item of every request and checked by the receiver, so both sides must
         * use the identical string.
         */
        private static final String DESCRIPTOR = "com.telteren.android.tv.ITvHbbTV";
        /**
         * The receiving switch and the Proxy calls use these same numbers as literals, so
         * renumbering one side alone would send calls to the wrong method.
         */
        public static final int TRANSACTION_isEnabled = 1;
        public static final int TRANSACTION_isSupported = 2;
        public static final int TRANSACTION_isSupportedMode = 3;
        public static final int TRANSACTION_isRunning = 4;
        public static final int TRANSACTION_setEnabled = 5;
        public static final int TRANSACTION_applyOption = 6;
        public static final int TRANSACTION_isActive = 7;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it, so
            // callers in the same process get the object itself instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process and
         * implements the interface, and otherwise a new Proxy around the binder.
         */
        public static HbbTvService asInterface(IBinder binder) {
            HbbTvService service;
            if (binder == null) {
                service = null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(HbbTvService.Stub.DESCRIPTOR);
                // A local object of some other interface type is also wrapped in a Proxy rather
                // than cast, which avoids a ClassCastException.
                if (localInterface == null || !(localInterface instanceof HbbTvService)) {
                    service = new HbbTvService.Stub.Proxy(binder);
                    return service;
                }

                service = (HbbTvService) localInterface;
            }

            return service;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = false;
            switch (code) {
                case 1: {
                    // Throws if the request's token differs from DESCRIPTOR, before any argument
                    // is read or any method is called.
                    data.enforceInterface(HbbTvService.Stub.DESCRIPTOR);
                    boolean enabled = this.isEnabled();
                    // The no-exception marker must come before the result, because Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false.
                    reply.writeInt(enabled ? 1 : 0);
                    result = true;
                    break;
                }
                case 2: {
                    data.enforceInterface(HbbTvService.Stub.DESCRIPTOR);
                    boolean supported = this.isSupported();
                    reply.writeNoException();
                    reply.writeInt(supported ? 1 : 0);
                    return true;
                }
                case 3: {
                    data.enforceInterface(HbbTvService.Stub.DESCRIPTOR);
                    // The mode int is passed through as read, with no range check on this side.
                    boolean supportedMode = this.isSupportedMode(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(supportedMode ? 1 : 0);
                    return true;
                }
                case 4: {
                    data.enforceInterface(HbbTvService.Stub.DESCRIPTOR);
                    boolean evaluated = this.isRunning();
                    reply.writeNoException();
                    reply.writeInt(evaluated ? 1 : 0);
                    return true;
                }
                case 5: {
                    data.enforceInterface(HbbTvService.Stub.DESCRIPTOR);
                    // Any non-zero int counts as true, so 1 and 2 both enable, and only 0
                    // disables.
                    if (data.readInt() != 0) {
                        result = true;
                    }
                    // Only the exception marker is written, because setEnabled returns nothing.
                    this.setEnabled(result);
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    data.enforceInterface(HbbTvService.Stub.DESCRIPTOR);
                    if (data.readInt() != 0) {
                        result = true;
                    }
                    boolean applied = this.applyOption(result);
                    reply.writeNoException();
                    reply.writeInt(applied ? 1 : 0);
                    return true;
                }
                case 7: {
                    data.enforceInterface(HbbTvService.Stub.DESCRIPTOR);
                    boolean active = this.isActive();
                    reply.writeNoException();
                    reply.writeInt(active ? 1 : 0);
                    return true;
                }
                // For this code, the reply contains only the descriptor string, without an
                // exception marker, and the token is not checked.
                case 1598968902: {
                    reply.writeString(HbbTvService.Stub.DESCRIPTOR);
                    return true;
                }
                default: {
                    // For example, an unknown code such as 8 reaches here, and the result depends
                    // on the Binder base class.
                    result = super.onTransact(code, data, reply, flags);
                    break;
                }
            }

            return result;
        }

        public static class Proxy implements HbbTvService {
            /**
             * The binder every call is sent through; asBinder returns it, so the Proxy can be
             * passed on or wrapped again.
             */
            private IBinder remote;

            public Proxy(IBinder remote) {
                super();
                this.remote = remote;
            }

            @Override
            public boolean applyOption(boolean paramBoolean) throws RemoteException {
                boolean bool = false;
                // One parcel carries the request and the other receives the reply. Both are
                // returned to the pool in finally, even when transact or readException throws.
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int temp;
                try {
                    // The token has to be written before the argument, matching the order in which
                    // onTransact calls enforceInterface and then readInt.
                    localParcel1.writeInterfaceToken(getInterfaceDescriptor());
                    localParcel1.writeInt(paramBoolean ? 1 : 0);
                    // Code 6 is TRANSACTION_applyOption. A different literal here would make the
                    // service run another method.
                    remote.transact(6, localParcel1, localParcel2, 0);
                    // Rethrows an exception that the service wrote to the reply; otherwise it
                    // skips the marker so that the next read gets the result.
                    localParcel2.readException();
                    temp = localParcel2.readInt();
                    // Mirrors the receiving side's rule: only 0 is false.
                    if (temp != 0) {
                        bool = true;
                    }
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
                return bool;
            }

            @Override
            public boolean isRunning() throws RemoteException {
                boolean bool = false;
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int temp;
                try {
                    localParcel1.writeInterfaceToken(getInterfaceDescriptor());
                    // There is no argument, so only the token precedes the call with code 4.
                    remote.transact(4, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    temp = localParcel2.readInt();
                    if (temp != 0) {
                        bool = true;
                    }
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
                return bool;
            }

            @Override
            public boolean isEnabled() throws RemoteException {
                boolean bool = false;
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int temp;
                try {
                    localParcel1.writeInterfaceToken(getInterfaceDescriptor());
                    remote.transact(1, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    temp = localParcel2.readInt();
                    if (temp != 0) {
                        bool = true;
                    }
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
                return bool;
            }

            @Override
            public boolean isSupported() throws RemoteException {
                boolean bool = false;
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int temp;
                try {
                    localParcel1.writeInterfaceToken(getInterfaceDescriptor());
                    remote.transact(2, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    temp = localParcel2.readInt();
                    if (temp != 0) {
                        bool = true;
                    }
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
                return bool;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setEnabled(boolean paramBoolean) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken(getInterfaceDescriptor());
                    localParcel1.writeInt(paramBoolean ? 1 : 0);
                    remote.transact(5, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    return;
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public boolean isActive() throws RemoteException {
                boolean bool = false;
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int temp;
                try {
                    localParcel1.writeInterfaceToken(getInterfaceDescriptor());
                    remote.transact(7, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    temp = localParcel2.readInt();
                    if (temp != 0) {
                        bool = true;
                    }
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
                return bool;
            }

            /**
             * Supplies the token written into every request. It returns the same DESCRIPTOR that
             * the Stub enforces.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean isSupportedMode(int mode) throws RemoteException {
                boolean bool = false;
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                int temp2;
                try {
                    localParcel1.writeInterfaceToken(getInterfaceDescriptor());
                    // The mode is sent as a raw int, and any filtering is left to the service.
                    localParcel1.writeInt(mode);
                    remote.transact(3, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    temp2 = localParcel2.readInt();
                    if (temp2 != 0) {
                        // Returning from inside try still runs finally, so both parcels are
                        // recycled before the true result reaches the caller.
                        return true;
                    }
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
                // Reached when the reply int is 0, giving false.
                return bool;
            }
        }
    }
}
