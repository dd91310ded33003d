package com.zalletia.belnenex.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback from CifsServer to the music player AudioPlayer (in-process binder).
 */
public interface PlayerCallback extends IInterface {

	void setVolume(int vol) throws RemoteException;

	void seekTo(int msec) throws RemoteException;

	void pause() throws RemoteException;

	void play() throws RemoteException;

	void stop() throws RemoteException;

	void prepare(String url, boolean isShow) throws RemoteException;

	void onComplete() throws RemoteException;

	int getPosition() throws RemoteException;

	int getDuration() throws RemoteException;

	String getType() throws RemoteException;

	String getSource() throws RemoteException;

	abstract class PlayerCallbackStub extends Binder implements PlayerCallback {
		static final String DESCRIPTOR = "com.zalletia.belnenex.server.PlayerCallback";

		public PlayerCallbackStub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static PlayerCallback asInterface(IBinder obj) {
			return obj == null ? null : (PlayerCallback) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
