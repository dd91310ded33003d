/*
 * Defines a Binder callback interface through which playback, record, schedule, error and
 * timeshift events are delivered, each as three ints and each answered with a boolean.
 * Stub.asInterface returns the local object when it is registered in this process and a Proxy
 * otherwise. A Proxy call writes the interface token and the three ints in order, sends them under
 * the event's transaction code, then reads the exception header and an int result. Stub.onTransact
 * reads the same ints in the same order, calls the matching handler and writes the handler's
 * boolean back as 1 or 0. Both sides use the literal codes 1 to 5, which must stay paired with the
 * same events.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each handler returns a boolean that travels back to the sender, and each may throw
 * RemoteException when the call crosses processes.
 */
public interface PvrEventClient extends IInterface {
   public boolean onPlaybackEvent(int arg1, int arg2, int arg3) throws RemoteException;

   public boolean onRecordEvent(int arg1, int arg2, int arg3) throws RemoteException;

   public boolean onScheduleEvent(int arg1, int arg2, int arg3) throws RemoteException;

   public boolean onErrorEvent(int arg1, int arg2, int arg3) throws RemoteException;

   public boolean onTimeshiftEvent(int arg1, int arg2, int arg3) throws RemoteException;

   /**
    * Extended by the receiving side, which implements the five handlers; Stub only decodes
    * transactions and routes them.
    */
   public abstract static class Stub extends Binder implements PvrEventClient {
      private static final String DESCRIPTOR = "com.telteren.android.tv.IPvrEventClient";
      /**
       * The codes do not follow the declaration order of the interface methods: record is 1,
       * playback 2, timeshift 3, schedule 4 and error 5.
       */
      public static final int TRANSACTION_onRecordEvent = 1;
      public static final int TRANSACTION_onPlaybackEvent = 2;
      public static final int TRANSACTION_onTimeshiftEvent = 3;
      public static final int TRANSACTION_onScheduleEvent = 4;
      public static final int TRANSACTION_onErrorEvent = 5;

      /**
       * Registering under the descriptor lets queryLocalInterface return this object, so
       * in-process callers skip parceling altogether.
       */
      public Stub() {
         this.attachInterface(this, "com.telteren.android.tv.IPvrEventClient");
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      /**
       * Returns null for a null binder, the registered local object when one exists, and otherwise
       * a new Proxy over the binder.
       */
      public static PvrEventClient asInterface(IBinder obj) {
         if(obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.telteren.android.tv.IPvrEventClient");
            return iin != null && iin instanceof PvrEventClient?(PvrEventClient)iin:new Proxy(obj);
         }
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         boolean _result;
         switch(code) {
         case 1:
            data.enforceInterface("com.telteren.android.tv.IPvrEventClient");
            // Java evaluates arguments left to right, so the three readInt calls bind arg1, arg2
            // and arg3 in the order the Proxy wrote them; reordering the reads would swap values.
            _result = this.onRecordEvent(data.readInt(), data.readInt(), data.readInt());
            reply.writeNoException();
            // Sends the handler's boolean as 1 or 0, which the Proxy reads back as true only for a
            // nonzero value.
            reply.writeInt(_result?1:0);
            return true;
         case 2:
            data.enforceInterface("com.telteren.android.tv.IPvrEventClient");
            _result = this.onPlaybackEvent(data.readInt(), data.readInt(), data.readInt());
            reply.writeNoException();
            reply.writeInt(_result?1:0);
            return true;
         case 3:
            data.enforceInterface("com.telteren.android.tv.IPvrEventClient");
            _result = this.onTimeshiftEvent(data.readInt(), data.readInt(), data.readInt());
            reply.writeNoException();
            reply.writeInt(_result?1:0);
            return true;
         case 4:
            data.enforceInterface("com.telteren.android.tv.IPvrEventClient");
            _result = this.onScheduleEvent(data.readInt(), data.readInt(), data.readInt());
            reply.writeNoException();
            reply.writeInt(_result?1:0);
            return true;
         case 5:
            data.enforceInterface("com.telteren.android.tv.IPvrEventClient");
            _result = this.onErrorEvent(data.readInt(), data.readInt(), data.readInt());
            reply.writeNoException();
            reply.writeInt(_result?1:0);
            return true;
         // Interface-descriptor query (IBinder.INTERFACE_TRANSACTION): replies with the descriptor
         // string only.
         case 1598968902:
            reply.writeString("com.telteren.android.tv.IPvrEventClient");
            return true;
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Client-side forwarder that turns each handler call into a synchronous Binder transaction
       * to the remote receiver.
       */
      public static class Proxy implements PvrEventClient {
         private IBinder remote;

         public Proxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         public String getInterfaceDescriptor() {
            return "com.telteren.android.tv.IPvrEventClient";
         }

         @Override
         public boolean onRecordEvent(int arg1, int arg2, int arg3) throws RemoteException {
            // Both parcels come from the shared pool and are recycled in the finally block, so an
            // exception from transact or readException does not leak them.
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            boolean result;
            try {
               _data.writeInterfaceToken("com.telteren.android.tv.IPvrEventClient");
               _data.writeInt(arg1);
               _data.writeInt(arg2);
               _data.writeInt(arg3);
               // Flags 0 makes this a two-way call, so the sender waits until the receiver's
               // handler has returned its boolean.
               this.remote.transact(1, _data, _reply, 0);
               // Rethrows an exception the receiver reported. It must come before readInt, because
               // the result sits after the exception header.
               _reply.readException();
               result = 0 != _reply.readInt();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return result;
         }

         @Override
         public boolean onPlaybackEvent(int arg1, int arg2, int arg3) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            boolean result;
            try {
               _data.writeInterfaceToken("com.telteren.android.tv.IPvrEventClient");
               _data.writeInt(arg1);
               _data.writeInt(arg2);
               _data.writeInt(arg3);
               this.remote.transact(2, _data, _reply, 0);
               _reply.readException();
               // For example, a handler returning true is written as 1, so 0 != 1 gives true here;
               // a false handler yields 0 and false.
               result = 0 != _reply.readInt();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return result;
         }

         @Override
         public boolean onTimeshiftEvent(int arg1, int arg2, int arg3) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            boolean result;
            try {
               _data.writeInterfaceToken("com.telteren.android.tv.IPvrEventClient");
               _data.writeInt(arg1);
               _data.writeInt(arg2);
               _data.writeInt(arg3);
               // All five events share the same three-int layout, so sending the wrong code would
               // silently run a different handler rather than fail to parse.
               this.remote.transact(3, _data, _reply, 0);
               _reply.readException();
               result = 0 != _reply.readInt();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return result;
         }

         @Override
         public boolean onScheduleEvent(int arg1, int arg2, int arg3) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            boolean result;
            try {
               _data.writeInterfaceToken("com.telteren.android.tv.IPvrEventClient");
               _data.writeInt(arg1);
               _data.writeInt(arg2);
               _data.writeInt(arg3);
               this.remote.transact(4, _data, _reply, 0);
               _reply.readException();
               result = 0 != _reply.readInt();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return result;
         }

         @Override
         public boolean onErrorEvent(int arg1, int arg2, int arg3) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            boolean result;
            try {
               _data.writeInterfaceToken("com.telteren.android.tv.IPvrEventClient");
               _data.writeInt(arg1);
               _data.writeInt(arg2);
               _data.writeInt(arg3);
               this.remote.transact(5, _data, _reply, 0);
               _reply.readException();
               // The error event is code 5, matching the last event branch of onTransact.
               result = 0 != _reply.readInt();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return result;
         }
      }
   }
}
