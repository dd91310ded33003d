package com.zalletia.belnenex.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback from CifsServer to the copy screens CopyRateActivity and DocumentActivity (in-process binder).
 */
public interface ICopyCallback extends IInterface {

	void onCopyFinished() throws RemoteException;

	void init() throws RemoteException;

	String getCopyPath() throws RemoteException;

	abstract class Stub extends Binder implements ICopyCallback {
		static final String DESCRIPTOR = "com.zalletia.belnenex.server.ICopyCallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ICopyCallback asInterface(IBinder obj) {
			return obj == null ? null : (ICopyCallback) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
