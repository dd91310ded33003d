/*
 * Defines a Binder interface with a server-side Stub and a client-side Proxy. On the client, Proxy
 * writes the interface token and arguments into a Parcel, calls transact with a fixed code and
 * reads back an exception marker and, for the boolean methods, an int result. On the server,
 * Stub.onTransact checks the token, reads the arguments in the same order, calls the
 * implementation and writes the marker and result. The two sides only work together while the
 * codes, the descriptor and the order of values in the parcels stay the same.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MhlInterface extends IInterface
{
    public static abstract class Stub extends Binder implements MhlInterface
    {
        /**
         * Token written by every Proxy call and checked by enforceInterface on the Stub side; a
         * parcel with any other token is rejected before the method runs.
         */
        private static final String DESCRIPTOR = "com.telteren.android.tv.ITvMhl";
        /**
         * Proxy sends these constants, while onTransact switches on the literal numbers 1 to 6, so
         * a code changed here must also change there.
         */
        public static final int TRANSACTION_isConnected = 2;
        public static final int TRANSACTION_isEnabled = 6;
        public static final int TRANSACTION_isSupported = 3;
        public static final int TRANSACTION_setDebugMode = 4;
        public static final int TRANSACTION_setParameter = 1;
        public static final int TRANSACTION_setPowerState = 5;

        /**
         * attachInterface lets queryLocalInterface in the same process find this object, so
         * asInterface hands it back directly instead of wrapping it in a Proxy.
         */
        public Stub()
        {
            attachInterface(this, "com.telteren.android.tv.ITvMhl");
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process,
         * and a new Proxy otherwise; only the Proxy path goes through parcels.
         */
        public static MhlInterface asInterface(IBinder iBinder)
        {
            if (iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface("com.telteren.android.tv.ITvMhl");
            if ((iInterface != null) && ((iInterface instanceof MhlInterface)))
                return (MhlInterface)iInterface;
            return new Proxy(iBinder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int requestCode, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            boolean result = false;
            switch (requestCode)
            {
            default:
                // Codes not handled here go to Binder's own handling, which returns false for
                // transactions it does not know.
                return super.onTransact(requestCode, data, reply, flags);
            // Answers a descriptor query by writing the descriptor; unlike the other cases, it
            // does not check an interface token.
            case 1598968902:
                reply.writeString("com.telteren.android.tv.ITvMhl");
                return true;
            case 1:
                data.enforceInterface("com.telteren.android.tv.ITvMhl");
                // Java evaluates the arguments left to right, so the first int is the type and the
                // second is the flag; a flag of 0 gives false and any other value true. This
                // matches the order in which Proxy.setParameter writes them.
                result = setParameter(data.readInt(),data.readInt() != 0);
                // The no-exception marker must come before the result int, because Proxy calls
                // readException first and then readInt.
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 2:
                data.enforceInterface("com.telteren.android.tv.ITvMhl");
                result = isConnected();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 3:
                data.enforceInterface("com.telteren.android.tv.ITvMhl");
                result = isSupported();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 4:
                data.enforceInterface("com.telteren.android.tv.ITvMhl");
                // For void methods, only the marker is written and no result int follows, so the
                // matching Proxy methods read nothing after readException.
                setDebugMode(data.readInt() != 0);
                reply.writeNoException();
                return true;

            case 5:
                data.enforceInterface("com.telteren.android.tv.ITvMhl");
                setPowerState(data.readInt() != 0);
                reply.writeNoException();
                return true;

            case 6:
                data.enforceInterface("com.telteren.android.tv.ITvMhl");
                result = isEnabled();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }

        }

        public static class Proxy implements MhlInterface
        {
            private IBinder mRemote;

            public Proxy(IBinder irep)
            {
                mRemote = irep;
            }

            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return "com.telteren.android.tv.ITvMhl";
            }

            public boolean isConnected()
                    throws RemoteException
            {
                boolean result = false;

                // Both parcels come from the shared pool; the finally block returns them on every
                // path, including when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.telteren.android.tv.ITvMhl");
                    // Flags 0 makes this an ordinary two-way call that waits for the reply parcel
                    // to be filled.
                    mRemote.transact(TRANSACTION_isConnected, data, reply, 0);
                    // Rethrows an exception that the remote side reported in the reply, before the
                    // result int is read.
                    reply.readException();
                    result = reply.readInt() != 0;
                    return result;

                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean setParameter(int type, boolean param) throws RemoteException {
                boolean result = false;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.telteren.android.tv.ITvMhl");
                    // Argument order here must match the reads in onTransact: type first, then the
                    // flag sent as 1 or 0.
                    data.writeInt(type);
                    data.writeInt(param ? 1 : 0);
                    mRemote.transact(TRANSACTION_setParameter, data, reply, 0);
                    reply.readException();
                    // Any non-zero reply counts as success; for example, a reply of 1 gives true
                    // and 0 gives false.
                    result = reply.readInt() != 0;
                    return result;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isEnabled() throws RemoteException {

                boolean result = false;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.telteren.android.tv.ITvMhl");
                    mRemote.transact(TRANSACTION_isEnabled, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                    return result;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupported() throws RemoteException {

                boolean result = false;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken("com.telteren.android.tv.ITvMhl");
                    mRemote.transact(TRANSACTION_isSupported, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                    return result;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPowerState(boolean flag) throws RemoteException {


                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.telteren.android.tv.ITvMhl");
                    // The boolean travels as 1 or 0, and onTransact turns any non-zero value back
                    // into true.
                    data.writeInt(flag ? 1 : 0);
                    mRemote.transact(TRANSACTION_setPowerState, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDebugMode(boolean debug) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.telteren.android.tv.ITvMhl");
                    data.writeInt(debug ? 1 : 0);
                    mRemote.transact(TRANSACTION_setDebugMode, data, reply, 0);
                    // Only the exception marker is read; the reply carries no value for this call.
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }


    /**
     * The contract that both Stub subclasses and Proxy implement; each method may throw
     * RemoteException when it is called across processes.
     */
    public abstract boolean isConnected()
            throws RemoteException;

    public abstract boolean setParameter(int MhlParam, boolean isEnable)
            throws RemoteException;

    public abstract boolean isEnabled()
            throws RemoteException;

    public abstract boolean isSupported()
            throws RemoteException;

    public abstract void setPowerState(boolean enable)
            throws RemoteException;

    public abstract void setDebugMode(boolean debug) throws RemoteException;

}
