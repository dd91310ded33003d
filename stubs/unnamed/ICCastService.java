package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

/**
 * Stand-in for the AIDL interface of the external cast service (package com.allshare.chromcast.castapp,
 * AllShareAppService) that CCastManager binds: the client side as AIDL writes it, a Proxy that
 * sends each call over the binder, and a Stub that unpacks them.
 */
public interface ICCastService extends IInterface {
    void registerCallback(AllShareAppCallback callback) throws RemoteException;

    void stopSession(long handle) throws RemoteException;

    void setSurface(long handle, Surface surface) throws RemoteException;

    abstract class Stub extends Binder implements ICCastService {
        private static final String DESCRIPTOR = "com.allshare.chromcast.app.AllShareAppAPI";
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_stopSession = 2;
        static final int TRANSACTION_setSurface = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICCastService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICCastService) {
                return (ICCastService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(AllShareAppCallback.AllShareAppCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopSession:
                    data.enforceInterface(DESCRIPTOR);
                    stopSession(data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setSurface:
                    data.enforceInterface(DESCRIPTOR);
                    long handle = data.readLong();
                    setSurface(handle, data.readInt() != 0 ? Surface.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICCastService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(AllShareAppCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopSession(long handle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(handle);
                    remote.transact(TRANSACTION_stopSession, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSurface(long handle, Surface surface) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(handle);
                    if (surface != null) {
                        data.writeInt(1);
                        surface.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_setSurface, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
