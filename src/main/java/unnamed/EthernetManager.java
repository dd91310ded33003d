/*
 * Defines an Ethernet control interface carried over Android Binder, with a Stub that receives
 * calls and a Proxy that sends them. A client turns an IBinder into an EthernetManager with
 * Stub.asInterface. That returns the service object itself when it is registered in the same
 * process and a Proxy otherwise. Each Proxy method writes the interface token and its arguments
 * into a Parcel, sends it under a fixed transaction code, then reads the exception header and the
 * result from the reply. Stub.onTransact mirrors this: it checks the token, calls the matching
 * method on the concrete service and writes the reply in the same order. The codes and field
 * layouts on both sides must stay in step, or a call reaches the wrong method or misreads its
 * data.
 */
package unnamed;

import android.net.ethernet.EthernetDevInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method may throw RemoteException, because across processes each call is a Binder
 * transaction that can fail, for example when the serving process dies.
 */
public interface EthernetManager extends IInterface {
   void setConfiguration(EthernetDevInfo info) throws RemoteException;

   String[] getDeviceNames() throws RemoteException;

   int getLinkState() throws RemoteException;

   void setMode(int mode) throws RemoteException;

   int getMode() throws RemoteException;

   int getConnectionType() throws RemoteException;

   EthernetDevInfo getConfiguration() throws RemoteException;

   boolean isEnabled() throws RemoteException;

   boolean isConnected() throws RemoteException;

   void setInterfaceName(String name) throws RemoteException;

   /**
    * Subclassed by the service side, which supplies the ten interface methods; Stub itself only
    * routes incoming transactions to them.
    */
   public abstract static class Stub extends Binder implements EthernetManager {
      private static final String DESCRIPTOR = "android.net.ethernet.IEthernetManager";
      /**
       * Codes 1 to 10 identify the methods on the wire, but onTransact and the Proxy both use the
       * literal numbers rather than these constants, so editing a value here changes neither side.
       */
      public static final int TRANSACTION_getDeviceNames = 1;
      public static final int TRANSACTION_setMode = 2;
      public static final int TRANSACTION_getConnectionType = 3;
      public static final int TRANSACTION_setConfiguration = 4;
      public static final int TRANSACTION_isConnected = 5;
      public static final int TRANSACTION_getConfiguration = 6;
      public static final int TRANSACTION_getLinkState = 7;
      public static final int TRANSACTION_setInterfaceName = 8;
      public static final int TRANSACTION_isEnabled = 9;
      public static final int TRANSACTION_getMode = 10;

      /**
       * Registering this object under the descriptor lets queryLocalInterface find it, so
       * in-process callers of asInterface get this object directly and no parceling takes place.
       */
      public Stub() {
         this.attachInterface(this, "android.net.ethernet.IEthernetManager");
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      /**
       * Returns null for a null binder; otherwise it returns the local implementation if one is
       * registered under the descriptor, else a new Proxy wrapping the remote binder.
       */
      public static EthernetManager asInterface(IBinder obj) {
         if(obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("android.net.ethernet.IEthernetManager");
            return iin != null && iin instanceof EthernetManager?(EthernetManager)iin:new Proxy(obj);
         }
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         EthernetDevInfo _arg0;
         boolean _result;
         switch(code) {
         case 1:
            data.enforceInterface("android.net.ethernet.IEthernetManager");
            String[] _result1 = this.getDeviceNames();
            reply.writeNoException();
            reply.writeStringArray(_result1);
            return true;
         case 2:
            data.enforceInterface("android.net.ethernet.IEthernetManager");
            this.setMode(data.readInt());
            reply.writeNoException();
            return true;
         case 3:
            data.enforceInterface("android.net.ethernet.IEthernetManager");
            int _result2 = this.getConnectionType();
            reply.writeNoException();
            reply.writeInt(_result2);
            return true;
         case 4:
            data.enforceInterface("android.net.ethernet.IEthernetManager");
            // The leading int is a presence flag: 0 means the caller passed null, so null reaches
            // setConfiguration; any other value means an EthernetDevInfo follows and is rebuilt
            // through its CREATOR.
            this.setConfiguration(0 != data.readInt()?EthernetDevInfo.CREATOR.createFromParcel(data):null);
            reply.writeNoException();
            return true;
         case 5:
            data.enforceInterface("android.net.ethernet.IEthernetManager");
            _result = this.isConnected();
            reply.writeNoException();
            // Booleans travel as ints, true as 1 and false as 0; the Proxy treats any nonzero
            // value as true.
            reply.writeInt(_result?1:0);
            return true;
         case 6:
            data.enforceInterface("android.net.ethernet.IEthernetManager");
            _arg0 = this.getConfiguration();
            reply.writeNoException();
            // A null configuration goes out as a single 0; otherwise a 1 is followed by the
            // object, written with flag 1, the Parcelable marker for a return value.
            if(_arg0 != null) {
               reply.writeInt(1);
               _arg0.writeToParcel(reply, 1);
            } else {
               reply.writeInt(0);
            }

            return true;
         case 7:
            data.enforceInterface("android.net.ethernet.IEthernetManager");
            int _result3 = this.getLinkState();
            reply.writeNoException();
            reply.writeInt(_result3);
            return true;
         case 8:
            data.enforceInterface("android.net.ethernet.IEthernetManager");
            this.setInterfaceName(data.readString());
            reply.writeNoException();
            return true;
         case 9:
            data.enforceInterface("android.net.ethernet.IEthernetManager");
            _result = this.isEnabled();
            reply.writeNoException();
            reply.writeInt(_result?1:0);
            return true;
         case 10:
            data.enforceInterface("android.net.ethernet.IEthernetManager");
            int _result4 = this.getMode();
            reply.writeNoException();
            reply.writeInt(_result4);
            return true;
         // Interface-descriptor query (IBinder.INTERFACE_TRANSACTION): replies with the descriptor
         // string and, unlike the other branches, enforces no token.
         case 1598968902:
            reply.writeString("android.net.ethernet.IEthernetManager");
            return true;
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Client-side forwarder for a service in another process; each call blocks until the reply
       * arrives, since transact is always called with flags 0.
       */
      public static class Proxy implements EthernetManager {
         private IBinder remote;

         public Proxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         public String getInterfaceDescriptor() {
            return "android.net.ethernet.IEthernetManager";
         }

         @Override
         public String[] getDeviceNames() throws RemoteException {
            // Both parcels come from the shared pool and are recycled in the finally block, so
            // they go back to the pool even when transact or readException throws.
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            String[] result;
            try {
               _data.writeInterfaceToken("android.net.ethernet.IEthernetManager");
               this.remote.transact(1, _data, _reply, 0);
               // Rethrows any exception the service reported in the reply header. This must run
               // before the result is read, because the result follows that header.
               _reply.readException();
               // If the service wrote a null array, it arrives here as null rather than as an
               // empty array.
               result = _reply.createStringArray();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return result;
         }

         @Override
         public void setMode(int arg0) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("android.net.ethernet.IEthernetManager");
               // The mode is sent as a raw int; no range is checked on this side.
               _data.writeInt(arg0);
               this.remote.transact(2, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         @Override
         public int getMode() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int result;
            try {
               _data.writeInterfaceToken("android.net.ethernet.IEthernetManager");
               this.remote.transact(10, _data, _reply, 0);
               _reply.readException();
               result = _reply.readInt();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return result;
         }

         @Override
         public int getConnectionType() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int result;
            try {
               _data.writeInterfaceToken("android.net.ethernet.IEthernetManager");
               this.remote.transact(3, _data, _reply, 0);
               _reply.readException();
               result = _reply.readInt();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return result;
         }

         @Override
         public void setConfiguration(EthernetDevInfo arg0) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("android.net.ethernet.IEthernetManager");
               // Writes the presence flag that onTransact expects: 1 followed by the object's
               // fields, or 0 alone for null.
               if(arg0 != null) {
                  _data.writeInt(1);
                  arg0.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }

               this.remote.transact(4, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         @Override
         public EthernetDevInfo getConfiguration() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            EthernetDevInfo result;
            try {
               _data.writeInterfaceToken("android.net.ethernet.IEthernetManager");
               this.remote.transact(6, _data, _reply, 0);
               _reply.readException();
               // Reads the presence flag written by onTransact; for example, a reply of 0 yields
               // null without touching CREATOR.
               result = 0 != _reply.readInt()?EthernetDevInfo.CREATOR.createFromParcel(_reply):null;
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return result;
         }

         @Override
         public boolean isEnabled() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            boolean result;
            try {
               _data.writeInterfaceToken("android.net.ethernet.IEthernetManager");
               this.remote.transact(9, _data, _reply, 0);
               _reply.readException();
               // Any nonzero int counts as true, matching the 1 or 0 the Stub writes.
               result = 0 != _reply.readInt();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return result;
         }

         @Override
         public boolean isConnected() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            boolean result;
            try {
               _data.writeInterfaceToken("android.net.ethernet.IEthernetManager");
               this.remote.transact(5, _data, _reply, 0);
               _reply.readException();
               result = 0 != _reply.readInt();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return result;
         }

         @Override
         public int getLinkState() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int result;
            try {
               _data.writeInterfaceToken("android.net.ethernet.IEthernetManager");
               this.remote.transact(7, _data, _reply, 0);
               _reply.readException();
               result = _reply.readInt();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return result;
         }

         @Override
         public void setInterfaceName(String arg0) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("android.net.ethernet.IEthernetManager");
               // A null name is allowed; Parcel writes it as a null string and readString on the
               // Stub side returns null.
               _data.writeString(arg0);
               this.remote.transact(8, _data, _reply, 0);
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }
      }
   }
}
