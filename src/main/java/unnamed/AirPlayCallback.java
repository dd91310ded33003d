package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder API AirPlayService returns from onBind, written out as aidl would generate it: the
 * Stub decodes calls, the Proxy encodes them, both in the order of TRANSACTION_* below.
 */
public interface AirPlayCallback extends IInterface {
    void onSizeChanged(int width, int height) throws RemoteException;

    void onStateChanged(int latency) throws RemoteException;

    void onTextReceived(String text) throws RemoteException;

    void onInfoReceived(String text) throws RemoteException;

    void onConnected() throws RemoteException;

    boolean isReady() throws RemoteException;

    void onDisconnected() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    void onFinished() throws RemoteException;

    void onStopped() throws RemoteException;

    void onVolumeChanged(int rotation) throws RemoteException;

    void onMuteChanged(boolean isMute) throws RemoteException;

    abstract class Stub extends Binder implements AirPlayCallback {
        private static final String DESCRIPTOR = "unnamed.AirPlayCallback";
        static final int TRANSACTION_onSizeChanged = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onStateChanged = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onTextReceived = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onInfoReceived = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onConnected = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isReady = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onDisconnected = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onFinished = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onStopped = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onVolumeChanged = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onMuteChanged = IBinder.FIRST_CALL_TRANSACTION + 11;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AirPlayCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AirPlayCallback) {
                return (AirPlayCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_onSizeChanged || code > TRANSACTION_onMuteChanged) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onSizeChanged:
                    onSizeChanged(data.readInt(), data.readInt());
                    break;
                case TRANSACTION_onStateChanged:
                    onStateChanged(data.readInt());
                    break;
                case TRANSACTION_onTextReceived:
                    onTextReceived(data.readString());
                    break;
                case TRANSACTION_onInfoReceived:
                    onInfoReceived(data.readString());
                    break;
                case TRANSACTION_onConnected:
                    onConnected();
                    break;
                case TRANSACTION_isReady:
                    reply.writeNoException();
                    reply.writeInt(isReady() ? 1 : 0);
                    return true;
                case TRANSACTION_onDisconnected:
                    onDisconnected();
                    break;
                case TRANSACTION_isPlaying:
                    reply.writeNoException();
                    reply.writeInt(isPlaying() ? 1 : 0);
                    return true;
                case TRANSACTION_onFinished:
                    onFinished();
                    break;
                case TRANSACTION_onStopped:
                    onStopped();
                    break;
                case TRANSACTION_onVolumeChanged:
                    onVolumeChanged(data.readInt());
                    break;
                default:
                    onMuteChanged(data.readInt() != 0);
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements AirPlayCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (Object arg : args) {
                        if (arg instanceof Integer) {
                            data.writeInt((Integer) arg);
                        } else if (arg instanceof Boolean) {
                            data.writeInt((Boolean) arg ? 1 : 0);
                        } else {
                            data.writeString((String) arg);
                        }
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            private void callVoid(int code, Object... args) throws RemoteException {
                call(code, args).recycle();
            }

            private boolean callBoolean(int code) throws RemoteException {
                Parcel reply = call(code);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void onSizeChanged(int width, int height) throws RemoteException {
                callVoid(TRANSACTION_onSizeChanged, width, height);
            }

            @Override
            public void onStateChanged(int latency) throws RemoteException {
                callVoid(TRANSACTION_onStateChanged, latency);
            }

            @Override
            public void onTextReceived(String text) throws RemoteException {
                callVoid(TRANSACTION_onTextReceived, text);
            }

            @Override
            public void onInfoReceived(String text) throws RemoteException {
                callVoid(TRANSACTION_onInfoReceived, text);
            }

            @Override
            public void onConnected() throws RemoteException {
                callVoid(TRANSACTION_onConnected);
            }

            @Override
            public boolean isReady() throws RemoteException {
                return callBoolean(TRANSACTION_isReady);
            }

            @Override
            public void onDisconnected() throws RemoteException {
                callVoid(TRANSACTION_onDisconnected);
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                return callBoolean(TRANSACTION_isPlaying);
            }

            @Override
            public void onFinished() throws RemoteException {
                callVoid(TRANSACTION_onFinished);
            }

            @Override
            public void onStopped() throws RemoteException {
                callVoid(TRANSACTION_onStopped);
            }

            @Override
            public void onVolumeChanged(int rotation) throws RemoteException {
                callVoid(TRANSACTION_onVolumeChanged, rotation);
            }

            @Override
            public void onMuteChanged(boolean isMute) throws RemoteException {
                callVoid(TRANSACTION_onMuteChanged, isMute);
            }
        }
    }
}
