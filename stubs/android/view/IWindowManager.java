package android.view;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/*
 * Stand-in for the TV vendor's patched window-manager interface, which adds moveMouseSurface
 * (moves the system mouse pointer). On a framework without the patch the caller gets
 * NoSuchMethodError, which it catches.
 */
public interface IWindowManager extends IInterface {

    void moveMouseSurface(int x, int y) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IWindowManager {
        private static final String DESCRIPTOR = "android.view.IWindowManager";

        public static IWindowManager asInterface(IBinder obj) {
            return obj == null ? null : (IWindowManager) obj.queryLocalInterface(DESCRIPTOR);
        }
    }
}
