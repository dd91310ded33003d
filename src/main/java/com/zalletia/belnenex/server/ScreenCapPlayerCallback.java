package com.zalletia.belnenex.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback from CifsServer to the picture-stream viewer ScreenCapPlayer (in-process binder).
 */
public interface ScreenCapPlayerCallback extends IInterface {

	void onFrame(int screenMode, BitmapData bitmapData) throws RemoteException;

	void onComplete() throws RemoteException;

	void onClosed() throws RemoteException;

	abstract class ScreenCapPlayerCallbackStub extends Binder implements ScreenCapPlayerCallback {
		static final String DESCRIPTOR = "com.zalletia.belnenex.server.ScreenCapPlayerCallback";

		public ScreenCapPlayerCallbackStub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ScreenCapPlayerCallback asInterface(IBinder obj) {
			return obj == null ? null : (ScreenCapPlayerCallback) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
