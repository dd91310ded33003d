package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The callback a client registers with IStreamService. It carries no calls of its own; the binder
 * identifies the client.
 */
public interface IStreamCallback extends IInterface {

  public abstract static class Stub extends Binder implements IStreamCallback {
    private static final String DESCRIPTOR = "com.belnenex.aidl.IStreamCallback";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static IStreamCallback asInterface(IBinder binder) {
      if (binder == null)
        return null;
      IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
      if (iInterface != null && iInterface instanceof IStreamCallback)
        return (IStreamCallback)iInterface;
      return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    private static class Proxy implements IStreamCallback {
      private final IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }
    }
  }
}
