/*
 * Carries five picture-in-picture callbacks, each taking three ints and returning a boolean,
 * across an Android Binder connection. A caller turns an IBinder into this interface with
 * asInterface, which returns the receiving object itself when it lives in the same process and
 * otherwise wraps the binder in a proxy. The proxy packs an interface token and the three ints
 * into a Parcel, sends it under a numbered transaction code, and reads back an exception header
 * and an int flag. On the receiving side, onTransact checks the token, unpacks the ints in the
 * same order, calls the matching method and writes the result back.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PipEventClient extends IInterface
{
    /**
     * Receiving side: a subclass supplies the five callbacks, and Binder delivers each incoming
     * call to onTransact, which dispatches on the transaction code.
     */
    public static abstract class PipEventClientStub extends Binder implements PipEventClient
    {
        /**
         * Every proxy call writes this token first and enforceInterface checks it in onTransact,
         * so both sides must use the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.telteren.android.tv.IPipEventClient";
        /**
         * Each code selects one method. The proxy and the stub must agree on them, because a call
         * sent under a renumbered code would reach a different method or none. The value 1 equals
         * IBinder.FIRST_CALL_TRANSACTION.
         */
        public static final int TRANSACTION_onPipChanged = 1;
        public static final int TRANSACTION_onPipError = 2;
        public static final int TRANSACTION_onPipFocus = 3;
        public static final int TRANSACTION_onPipStopped = 4;
        public static final int TRANSACTION_onPipStarted = 5;
        
        /**
         * Attaching this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
         * find it, so same-process callers skip the proxy.
         */
        public PipEventClientStub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, so callers must check the result before use.
         */
        public static PipEventClient asInterface(IBinder obj)
        {
            if (obj == null)
            {
                return null;
            }
            // A binder from this process returns the object attached in the constructor, and calls
            // on it then run directly with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof PipEventClient)
            {
                return (PipEventClient) iin;
            }
            // Any other binder gets a new proxy on each call. The proxies are not cached.
            return new PipEventClientProxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
            // This is the standard query for the interface name. It is answered with the
            // descriptor alone, without the exception header that the method cases write.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onPipChanged:
            {
                // Throws if the caller's token differs from DESCRIPTOR, before any argument is
                // read.
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read in the order the proxy wrote them. A Parcel holds no field
                // names, so swapping two reads would silently swap the values.
                int val1 = data.readInt();
                int val2 = data.readInt();
                int val3 = data.readInt();
                boolean result = this.onPipChanged(val1, val2, val3);
                // The exception header has to precede the result because the proxy calls
                // readException before readInt. The boolean travels as 1 for true and 0 for false.
                reply.writeNoException();
                reply.writeInt((result ? 1 : 0));
                return true;
            }
             case TRANSACTION_onPipError:
             {
                 data.enforceInterface(DESCRIPTOR);
                 int val1 = data.readInt();
                 int val2 = data.readInt();
                 int val3 = data.readInt();
                 boolean result = this.onPipError(val1, val2, val3);
                 reply.writeNoException();
                 reply.writeInt((result ? 1 : 0));
                 return true;
             }
             case TRANSACTION_onPipFocus:
             {
                 data.enforceInterface(DESCRIPTOR);
                 int val1 = data.readInt();
                 int val2 = data.readInt();
                 int val3 = data.readInt();
                 boolean result = this.onPipFocus(val1, val2, val3);
                 reply.writeNoException();
                 reply.writeInt((result ? 1 : 0));
                 return true;
             }
             case TRANSACTION_onPipStopped:
             {
                 data.enforceInterface(DESCRIPTOR);
                 int val1 =  data.readInt();
                 int val2 =  data.readInt();
                 int val3 =  data.readInt();
                 boolean result = this.onPipStopped(val1, val2, val3);
                 reply.writeNoException();
                 reply.writeInt((result ? 1 : 0));
                 return true;
             }
             case TRANSACTION_onPipStarted:
             {
                 data.enforceInterface(DESCRIPTOR);
                 int val1 = data.readInt();
                 int val2 = data.readInt();
                 int val3 = data.readInt();
                 boolean result = this.onPipStarted(val1, val2, val3);
                 reply.writeNoException();
                 reply.writeInt((result ? 1 : 0));
                 return true;
             }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Calling side for a binder from another process. It holds only the remote binder and
         * keeps no other state.
         */
        public static class PipEventClientProxy implements PipEventClient
        {
            private IBinder remote;

            public PipEventClientProxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                // Returns the wrapped binder rather than the proxy, so passing it back through
                // asInterface yields another proxy around the same binder.
                return remote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            /**
             * Each proxy method follows the same steps: the token, the three ints in order, a
             * synchronous transact, readException, and then the int flag. Any nonzero flag counts
             * as true.
             */
            @Override
            public boolean onPipStarted(int val1, int val2, int val3) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(val1);
                    data.writeInt(val2);
                    data.writeInt(val3);
                    // Flag 0 makes the call synchronous, so the thread blocks until the receiving
                    // side has written its reply.
                    remote.transact(PipEventClientStub.TRANSACTION_onPipStarted, data, reply, 0);
                    // Rethrows an exception that the receiving side reported in the reply header.
                    // Only a clean header lets the result be read.
                    reply.readException();
                    result = reply.readInt() != 0;
                }
                finally
                {
                    // Both parcels are recycled in finally, so they return to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            /**
             * Same steps as onPipStarted, sent under code 1.
             */
            @Override
            public boolean onPipChanged(int val1, int val2, int val3)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(val1);
                    data.writeInt(val2);
                    data.writeInt(val3);
                    remote.transact(PipEventClientStub.TRANSACTION_onPipChanged, data,
                            reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            /**
             * Same steps as onPipStarted, sent under code 4.
             */
            @Override
            public boolean onPipStopped(int val1, int val2, int val3)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(val1);
                    data.writeInt(val2);
                    data.writeInt(val3);
                    remote.transact(PipEventClientStub.TRANSACTION_onPipStopped, data,
                            reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            /**
             * Same steps as onPipStarted, sent under code 2.
             */
            @Override
            public boolean onPipError(int val1, int val2, int val3)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(val1);
                    data.writeInt(val2);
                    data.writeInt(val3);
                    remote.transact(PipEventClientStub.TRANSACTION_onPipError, data,
                            reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            /**
             * Same steps as onPipStarted, sent under code 3.
             */
            @Override
            public boolean onPipFocus(int val1, int val2, int val3)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(val1);
                    data.writeInt(val2);
                    data.writeInt(val3);
                    remote.transact(PipEventClientStub.TRANSACTION_onPipFocus, data, reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }

    }

    /**
     * All five callbacks share one signature. Through the proxy, RemoteException reaches the
     * caller when the binder call itself fails.
     */
    public boolean onPipChanged(int val1, int val2, int val3) throws RemoteException;
    public boolean onPipError(int val1, int val2, int val3) throws RemoteException;
    public boolean onPipFocus(int val1, int val2, int val3) throws RemoteException;
    public boolean onPipStopped(int val1, int val2, int val3) throws RemoteException;
    public boolean onPipStarted(int val1, int val2, int val3) throws RemoteException;
}
