/*
 * Defines a Binder IPC interface for pairing a device, fetching a webcast URL and starting a
 * webcast. On the server side, Stub reads each incoming Parcel, checks the interface token, calls
 * the matching abstract method and writes the result back. On the client side, Proxy writes the
 * arguments in the same order and calls transact on the remote binder. asInterface picks the local
 * object when caller and service share a process, and wraps the binder in a Proxy otherwise. A
 * process-wide defaultImpl answers calls when transact returns false. WebcastDefaultImpl is a stub
 * that returns false or null.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWebcast extends android.os.IInterface {


   abstract class Stub extends Binder implements IWebcast {
       private static final String DESCRIPTOR = "com.belnenex.server.sdk.IWebcast";
       /**
        * These codes must match between Proxy and onTransact; changing one side alone sends calls
        * to the wrong method.
        */
       public static final int TRANSACTION_pairDevice = 1;
       public static final int TRANSACTION_getWebcastUrl = 2;
       public static final int TRANSACTION_startWebcast = 3;

       public Stub() {
           // Registering this object lets queryLocalInterface return it, so callers in the same
           // process skip marshalling.
           this.attachInterface(this, "com.belnenex.server.sdk.IWebcast");
       }

       public static IWebcast getDefaultImpl() {
           return Proxy.defaultImpl;
       }

       public static IWebcast asInterface(IBinder binder) {
           if(binder == null) {
               return null;
           } else {
               IInterface iInterface = binder.queryLocalInterface("com.belnenex.server.sdk.IWebcast");
               // A local object that does not implement IWebcast is also wrapped in a Proxy over
               // the binder.
               return (IWebcast)(iInterface != null && iInterface instanceof IWebcast?(IWebcast)iInterface:new Proxy(binder));
           }
       }

       /**
        * Only the first non-null implementation is stored; later calls return false and change
        * nothing.
        */
       public static boolean setDefaultImpl(IWebcast impl) {
           if(Proxy.defaultImpl == null && impl != null) {
               Proxy.defaultImpl = impl;
               return true;
           } else {
               return false;
           }
       }

       public IBinder asBinder() {
           return this;
       }

       public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
           String descriptor = "com.belnenex.server.sdk.IWebcast";
           switch(code) {
               case TRANSACTION_pairDevice:
                   data.enforceInterface(descriptor);
                   boolean paired;
                   // Arguments must be read in the exact order Proxy writes them; Java evaluates
                   // them left to right, so the first string is the device name.
                   paired = this.pairDevice(data.readString(), data.readString());
                   reply.writeNoException();
                   // Booleans cross the boundary as ints, 1 for true and 0 for false.
                   reply.writeInt(paired ? 1 : 0);
                   return true;
               case TRANSACTION_getWebcastUrl:
                   data.enforceInterface(descriptor);
                   String url = this.getWebcastUrl(data.readString());
                   reply.writeNoException();
                   reply.writeString(url);
                   return true;
               case TRANSACTION_startWebcast:
                   data.enforceInterface(descriptor);
                   boolean started = this.startWebcast(data.readString(), data.readString(), data.readInt(), data.readString());
                   reply.writeNoException();
                   reply.writeInt(started ? 1 : 0);
                   return true;
               // This code gets only the descriptor string, with no interface check and no
               // exception header.
               case 1598968902:
                   reply.writeString(descriptor);
                   return true;
           }

           // Unknown codes fall back to Binder's default handling.
           return super.onTransact(code, data, reply, flags);
       }

       public static class Proxy implements IWebcast {
           public static IWebcast defaultImpl;
           private IBinder remote;

           public Proxy(IBinder remote) {
               this.remote = remote;
           }

           public boolean pairDevice(String deviceName, String passwd) throws RemoteException {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               boolean flag;
               try {
                   data.writeInterfaceToken("com.belnenex.server.sdk.IWebcast");
                   data.writeString(deviceName);
                   data.writeString(passwd);
                   // If transact returns true, or no default implementation is set, the reply is
                   // parsed. Only a false transact with a default set sends the call to
                   // defaultImpl. The literal 1 is the pairDevice transaction code.
                   if(this.remote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                       // Rethrows any exception that the server wrote into the reply before the
                       // result.
                       reply.readException();
                       if(reply.readInt() != 0) {
                           flag = true;
                       } else {
                           flag = false;
                       }
                       return flag;
                   }

                   flag = Stub.getDefaultImpl().pairDevice(deviceName, passwd);
               } finally {
                   // The finally block runs after the early return as well, so both parcels are
                   // always recycled.
                   reply.recycle();
                   data.recycle();
               }

               return flag;
           }

           public boolean startWebcast(String deviceName, String remoteAddr, int remoteStartPort, String file) throws RemoteException {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               boolean flag;
               try {
                   data.writeInterfaceToken("com.belnenex.server.sdk.IWebcast");
                   data.writeString(deviceName);
                   data.writeString(remoteAddr);
                   data.writeInt(remoteStartPort);
                   data.writeString(file);
                   // Arguments are written as string, string, int, string, the order in which
                   // onTransact reads them.
                   if(this.remote.transact(TRANSACTION_startWebcast, data, reply, 0) || Stub.getDefaultImpl() == null) {
                       reply.readException();
                       if(reply.readInt() != 0) {
                           flag = true;
                       } else {
                           flag = false;
                       }
                       return flag;
                   }

                   flag = Stub.getDefaultImpl().startWebcast(deviceName, remoteAddr, remoteStartPort, file);
               } finally {
                   reply.recycle();
                   data.recycle();
               }

               return flag;
           }

           public IBinder asBinder() {
               return this.remote;
           }

           public String getInterfaceDescriptor() {
               return "com.belnenex.server.sdk.IWebcast";
           }

           public String getWebcastUrl(String deviceName) throws RemoteException {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               String url;
               try {
                   data.writeInterfaceToken("com.belnenex.server.sdk.IWebcast");
                   data.writeString(deviceName);
                   if(this.remote.transact(TRANSACTION_getWebcastUrl, data, reply, 0) || Stub.getDefaultImpl() == null) {
                       reply.readException();
                       // Gives back whatever string the server wrote, which may be null.
                       url = reply.readString();
                       return url;
                   }

                   url = Stub.getDefaultImpl().getWebcastUrl(deviceName);
               } finally {
                   reply.recycle();
                   data.recycle();
               }

               return url;
           }
       }
   }

   boolean pairDevice(String deviceName, String passwd) throws RemoteException;

   boolean startWebcast(String deviceName, String remoteAddr, int remoteStartPort, String file) throws RemoteException;

   String getWebcastUrl(String deviceName) throws RemoteException;


    /**
     * Returns false or null from every method, and null from asBinder. It can be passed to
     * setDefaultImpl as the fallback.
     */
    class WebcastDefaultImpl implements IWebcast {
        public WebcastDefaultImpl() {
        }

        @Override
        public boolean pairDevice(String s, String s1) throws RemoteException {
            return false;
        }

        @Override
        public boolean startWebcast(String s, String s1, int i, String s2) throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String getWebcastUrl(String s) throws RemoteException {
            return null;
        }
    }
}
