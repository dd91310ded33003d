package com.zalletia.belnenex.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * CifsServer's binder: the viewers and players hand it their callbacks (in-process binder).
 */
public interface IRemoteControlService extends IInterface {

	void setScreenCapPlayerCallback(ScreenCapPlayerCallback callback) throws RemoteException;

	void clearScreenCapPlayerCallback() throws RemoteException;

	void setImagePlayerCallback(IImagePlayerCallback callback) throws RemoteException;

	void clearImagePlayerCallback() throws RemoteException;

	void setCopyCallback(ICopyCallback callback) throws RemoteException;

	void clearCopyCallback() throws RemoteException;

	void setPlayerCallback(PlayerCallback callback) throws RemoteException;

	void clearPlayerCallback() throws RemoteException;

	abstract class Stub extends Binder implements IRemoteControlService {
		static final String DESCRIPTOR = "com.zalletia.belnenex.server.IRemoteControlService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IRemoteControlService asInterface(IBinder obj) {
			return obj == null ? null : (IRemoteControlService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
