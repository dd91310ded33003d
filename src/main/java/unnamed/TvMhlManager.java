/*
 * Process-wide singleton that forwards MHL calls to the MhlInterface obtained from TvManager3.
 * Every public method fetches the cached service, and returns false or does nothing when it is
 * null. A RemoteException has its stack trace printed and yields false, or nothing for the void
 * setters, instead of being passed on.
 */
package unnamed;

import android.os.RemoteException;

public class TvMhlManager {


	public static TvMhlManager instance;
	private static MhlInterface service;

	private TvMhlManager() {

	}

	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner one stops two threads that both saw null from creating two instances.
	 */
	public static TvMhlManager getInstance() {
		if (instance == null) {
			synchronized (TvMhlManager.class) {
				if (instance == null)
					instance = new TvMhlManager();
			}
		}
		return instance;
	}

	/**
	 * A null result is not cached, so later calls ask TvManager3 again until it returns a service;
	 * after that the same object is reused.
	 */
	private static MhlInterface getService() {
		if (service != null) {
			return service;
		} else {
			service = TvManager3.getInstance().getMhlControl();
			return service;
		}
	}

	private static final String TAG = "TvMhlManager";

	/**
	 * Reports the service's isConnected result, and false when no service is available or the call
	 * fails.
	 */
	public boolean isEnabled() {
		boolean result = false;
		MhlInterface service = getService();
		if (service == null)
			return result;
		try {
			result = service.isConnected();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean setPortState(int mhl_port, boolean state) {
		MhlInterface service = getService();
		if (service == null)
			return false;
		try {
			return service.setParameter(mhl_port, state);
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isMhlConnected() {
		MhlInterface service = getService();
		if (service == null)
			return false;
		try {
			// Delegates to the service's isSupported.
			return service.isSupported();
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isHdcpOn() {
		MhlInterface service = getService();
		if (service == null)
			return false;
		try {
			// Delegates to the service's isEnabled.
			return service.isEnabled();
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void setAutoSwitch(boolean onOff) {
		MhlInterface service = getService();
		if (service == null)
			return;
		try {
			service.setPowerState(onOff);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setDebugMode(boolean enabled) {
		MhlInterface service = getService();
		if (service == null)
			return;
		try {
			service.setDebugMode(enabled);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
