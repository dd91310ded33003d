package com.android.internal.view;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/*
 * Stand-in for the TV vendor's patched input-method service interface: the vendor adds
 * SendContextToFoucusView (commit text to the focused view) and SendCompossingtextToFocusView
 * (set it as composing text). On a framework without the patch the callers get NoSuchMethodError,
 * which they catch.
 */
public interface IInputMethodManager extends IInterface {

    void SendContextToFoucusView(String text) throws RemoteException;

    void SendCompossingtextToFocusView(String text) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IInputMethodManager {
        private static final String DESCRIPTOR = "com.android.internal.view.IInputMethodManager";

        public static IInputMethodManager asInterface(IBinder obj) {
            return obj == null ? null : (IInputMethodManager) obj.queryLocalInterface(DESCRIPTOR);
        }
    }
}
