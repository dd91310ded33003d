/*
 * Defines a Binder interface with four calls, for adding and removing callbacks and attaching a
 * Surface under a name. A caller turns an IBinder into the interface with Stub.asInterface, which
 * returns a local Stub directly or wraps a remote one in Proxy. Proxy writes each call into a
 * Parcel and transacts it by number, and Stub.onTransact reads it back and calls the matching
 * method on its subclass. Both sides must agree on each code and on field order: interface token,
 * then a presence int and the Surface, the name, and the flag as an int. NoOpStreamService gives
 * empty implementations.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

public interface IStreamService extends IInterface {
  void addCallback(IStreamCallback callback) throws RemoteException;
  
  void attachSurface(Surface surface, String name) throws RemoteException;
  
  void attachSurfaceWithFlag(Surface surface, String name, boolean flag) throws RemoteException;
  
  void removeCallback(IStreamCallback callback) throws RemoteException;
  
  /**
   * Every method does nothing, and asBinder returns null instead of a binder.
   */
  class NoOpStreamService implements IStreamService {
    @Override
    public void addCallback(IStreamCallback callback) throws RemoteException {}

    @Override
    public void removeCallback(IStreamCallback callback) throws RemoteException {}

    @Override
    public void attachSurface(Surface surface, String name) throws RemoteException {}

    @Override
    public void attachSurfaceWithFlag(Surface surface, String name, boolean flag) throws RemoteException {}

    @Override
    public IBinder asBinder() {
      return null;
    }
  }
  
  /**
   * Server-side base: a subclass supplies the four methods. The constructor registers the object
   * under the descriptor, so asInterface in the same process returns it without parceling.
   */
  public abstract static class Stub extends Binder implements IStreamService {
    private static final String DESCRIPTOR = "com.belnenex.aidl.IStreamService";
    
    /**
     * Codes are not in declaration order: addCallback 1, removeCallback 2, attachSurfaceWithFlag
     * 3, attachSurface 4. Proxy passes the same numbers as literals, so a change here must be made
     * there too.
     */
    public static final int TRANSACTION_addCallback = 1;
    
    public static final int TRANSACTION_attachSurface = 4;
    
    public static final int TRANSACTION_attachSurfaceWithFlag = 3;
    
    public static final int TRANSACTION_removeCallback = 2;
    
    public Stub() {
      attachInterface(this, "com.belnenex.aidl.IStreamService");
    }
    
    public static IStreamService getDefaultImpl() {
      return IStreamService.Stub.Proxy.sDefaultImpl;
    }
    
    /**
     * A null binder gives null. A local object that implements this interface is returned as it
     * is, and any other binder is wrapped in a new Proxy.
     */
    public static IStreamService asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface iInterface = binder.queryLocalInterface("com.belnenex.aidl.IStreamService");
      if (iInterface != null && iInterface instanceof IStreamService)
        return (IStreamService)iInterface; 
      return new IStreamService.Stub.Proxy(binder);
    }
    
    /**
     * The default can be set only once: it returns false and changes nothing if one is already
     * stored or impl is null. It is stored in Proxy.sDefaultImpl, which Proxy uses when a transact
     * returns false.
     */
    public static boolean setDefaultImpl(IStreamService impl) {
      if (IStreamService.Stub.Proxy.sDefaultImpl == null && impl != null) {
        IStreamService.Stub.Proxy.sDefaultImpl = impl;
        return true;
      } 
      return false;
    }
    
    @Override
    public IBinder asBinder() {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code != 1598968902) {
        boolean flag = false;
        Surface surface = null;
        String str = null;
        switch (code) {
          default:
            return super.onTransact(code, data, reply, flags);
          case 4:
            data.enforceInterface("com.belnenex.aidl.IStreamService");
            if (data.readInt() != 0)
              surface = Surface.CREATOR.createFromParcel(data); 
            str = data.readString();
            attachSurface(surface, str);
            reply.writeNoException();
            return true;
          case 3:
            data.enforceInterface("com.belnenex.aidl.IStreamService");
            if (data.readInt() != 0)
              surface = Surface.CREATOR.createFromParcel(data); 
            str = data.readString();
            if (data.readInt() != 0)
              flag = true; 
            attachSurfaceWithFlag(surface, str, flag);
            reply.writeNoException();
            return true;
          case 2:
            data.enforceInterface("com.belnenex.aidl.IStreamService");
            // The callback binder is turned back into an IStreamCallback through its own
            // Stub.asInterface before removeCallback is called.
            removeCallback(IStreamCallback.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
          case 1:
            data.enforceInterface("com.belnenex.aidl.IStreamService");
            addCallback(IStreamCallback.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        } 
      } 
      reply.writeString("com.belnenex.aidl.IStreamService");
      return true;
    }
    
    /**
     * Client side: it holds the remote binder and turns each method call into a Parcel
     * transaction.
     */
    public static class Proxy implements IStreamService {
      public static IStreamService sDefaultImpl;
      
      private IBinder mRemote;
      
      public Proxy(IBinder remote) {
        this.mRemote = remote;
      }
      
      @Override
      public void addCallback(IStreamCallback callback) throws RemoteException {
        // Both Parcels come from the pool and are recycled in the finally block, on return and on
        // exception alike.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.belnenex.aidl.IStreamService");
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // Flags 0 make this a two-way call that waits for the reply. If transact returns false
          // and a default impl is set, the call goes to that impl instead. Otherwise readException
          // rethrows any exception the remote side wrote into the reply.
          boolean bool = this.mRemote.transact(1, data, reply, 0);
          if (!bool && IStreamService.Stub.getDefaultImpl() != null) {
            IStreamService.Stub.getDefaultImpl().addCallback(callback);
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public void removeCallback(IStreamCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.belnenex.aidl.IStreamService");
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          boolean bool = this.mRemote.transact(2, data, reply, 0);
          if (!bool && IStreamService.Stub.getDefaultImpl() != null) {
            IStreamService.Stub.getDefaultImpl().removeCallback(callback);
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public void attachSurface(Surface surface, String name) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.belnenex.aidl.IStreamService");
          // A 1 or 0 before the Surface tells Stub whether a Surface follows, so a null Surface
          // can be sent.
          if (surface != null) {
            data.writeInt(1);
            surface.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          data.writeString(name);
          boolean bool = this.mRemote.transact(4, data, reply, 0);
          if (!bool && IStreamService.Stub.getDefaultImpl() != null) {
            IStreamService.Stub.getDefaultImpl().attachSurface(surface, name);
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public void attachSurfaceWithFlag(Surface surface, String name, boolean flag) throws RemoteException {
        int i;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.belnenex.aidl.IStreamService");
          if (surface != null) {
            data.writeInt(1);
            surface.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          data.writeString(name);
          // The boolean goes over as an int, 1 or 0, which Stub reads back as nonzero or zero.
          if (flag) {
            i = 1;
          } else {
            i = 0;
          } 
          data.writeInt(i);
          boolean bool = this.mRemote.transact(3, data, reply, 0);
          if (!bool && IStreamService.Stub.getDefaultImpl() != null) {
            IStreamService.Stub.getDefaultImpl().attachSurfaceWithFlag(surface, name, flag);
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public IBinder asBinder() {
        return this.mRemote;
      }
      
      /**
       * Returns the same descriptor that Stub registers and checks.
       */
      public String getInterfaceDescriptor() {
        return "com.belnenex.aidl.IStreamService";
      }
    }
  }
}
