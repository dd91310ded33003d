package com.zalletia.belnenex.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback from CifsServer to the picture viewers HTTPImagePlayer and ImageBrowser (in-process binder).
 */
public interface IImagePlayerCallback extends IInterface {

	void seekTo(int dir) throws RemoteException;

	void play() throws RemoteException;

	void stop() throws RemoteException;

	void onStarted() throws RemoteException;

	void setRotation(float degree, float px, float py) throws RemoteException;

	void setTranslation(float scale, float x, float y) throws RemoteException;

	void notifyStatus(String activePhoto, String httpPath) throws RemoteException;

	String getCurrentPath() throws RemoteException;

	void openImage(String path, String prePath, String nextPath, String httpPath, String httpPrePath, String httpNextPath) throws RemoteException;

	abstract class Stub extends Binder implements IImagePlayerCallback {
		static final String DESCRIPTOR = "com.zalletia.belnenex.server.IImagePlayerCallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IImagePlayerCallback asInterface(IBinder obj) {
			return obj == null ? null : (IImagePlayerCallback) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
