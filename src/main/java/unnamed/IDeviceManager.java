package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalletia.display.DisplayDevice;

import java.util.List;

/**
 * The binder of DeviceConnectionService: lists the connected senders and starts or stops their
 * casting.
 */
public interface IDeviceManager extends IInterface {
  List<DisplayDevice> getDevices() throws RemoteException;

  boolean startMirror(DisplayDevice device) throws RemoteException;

  boolean stopMirror(DisplayDevice device) throws RemoteException;

  boolean setSplitScreen(int mode) throws RemoteException;

  boolean setAllowTouch(DisplayDevice device, boolean allow) throws RemoteException;

  public abstract static class Stub extends Binder implements IDeviceManager {
    private static final String DESCRIPTOR = "com.belnenex.aidl.IDeviceManager";

    static final int TRANSACTION_getDevices = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_startMirror = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_stopMirror = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_setSplitScreen = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_setAllowTouch = IBinder.FIRST_CALL_TRANSACTION + 4;

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static IDeviceManager asInterface(IBinder binder) {
      if (binder == null)
        return null;
      IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
      if (iInterface != null && iInterface instanceof IDeviceManager)
        return (IDeviceManager)iInterface;
      return new Proxy(binder);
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
      if (code < TRANSACTION_getDevices || code > TRANSACTION_setAllowTouch)
        return super.onTransact(code, data, reply, flags);
      data.enforceInterface(DESCRIPTOR);
      boolean result;
      switch (code) {
        case TRANSACTION_getDevices:
          List<DisplayDevice> devices = getDevices();
          reply.writeNoException();
          reply.writeTypedList(devices);
          return true;
        case TRANSACTION_startMirror:
          result = startMirror(readDevice(data));
          break;
        case TRANSACTION_stopMirror:
          result = stopMirror(readDevice(data));
          break;
        case TRANSACTION_setSplitScreen:
          result = setSplitScreen(data.readInt());
          break;
        default:
          result = setAllowTouch(readDevice(data), data.readInt() != 0);
          break;
      }
      reply.writeNoException();
      reply.writeInt(result ? 1 : 0);
      return true;
    }

    private static DisplayDevice readDevice(Parcel data) {
      return data.readInt() != 0 ? DisplayDevice.CREATOR.createFromParcel(data) : null;
    }

    private static class Proxy implements IDeviceManager {
      private final IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public List<DisplayDevice> getDevices() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          remote.transact(TRANSACTION_getDevices, data, reply, 0);
          reply.readException();
          return reply.createTypedArrayList(DisplayDevice.CREATOR);
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean startMirror(DisplayDevice device) throws RemoteException {
        return call(TRANSACTION_startMirror, device, null);
      }

      @Override
      public boolean stopMirror(DisplayDevice device) throws RemoteException {
        return call(TRANSACTION_stopMirror, device, null);
      }

      @Override
      public boolean setSplitScreen(int mode) throws RemoteException {
        return call(TRANSACTION_setSplitScreen, null, mode);
      }

      @Override
      public boolean setAllowTouch(DisplayDevice device, boolean allow) throws RemoteException {
        return call(TRANSACTION_setAllowTouch, device, allow ? 1 : 0);
      }

      private boolean call(int code, DisplayDevice device, Integer value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (code != TRANSACTION_setSplitScreen) {
            if (device != null) {
              data.writeInt(1);
              device.writeToParcel(data, 0);
            } else {
              data.writeInt(0);
            }
          }
          if (value != null)
            data.writeInt(value);
          remote.transact(code, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0;
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
