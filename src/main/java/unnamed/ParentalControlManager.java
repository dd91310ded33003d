/*
 * Wraps a parental-control service, obtained from TvManager3, behind a lazily created singleton.
 * The service is looked up on first use and cached; while lookup keeps returning null, it is
 * retried on every call. Each RemoteException is printed, and then getters return -1, isEnabled
 * returns false, and setters do nothing. setRegion and setEnabled first write two integer settings
 * through TvSettingsService and only then forward the value to the service.
 */
package unnamed;

import android.os.RemoteException;

public class ParentalControlManager {
	
	private static final String SERVICE_NAME = "TvParentalControlManager";
	public static final int OPTION_0 = 0;
	public static final int OPTION_1 = 1;
	public static final int OPTION_2 = 2;
	public static final int OPTION_3 = 3;
	public static final int OPTION_4 = 4;
	public static final int OPTION_5 = 5;
	public static final int OPTION_6 = 6;
	public static final int OPTION_7 = 7;
	public static ParentalControlManager instance;
	private static ParentalControlService service;

	private ParentalControlManager() {
	}
	
	public static ParentalControlManager getInstance() {
		if (instance == null) {
			synchronized (ParentalControlManager.class) {
				if (instance == null) {
					instance = new ParentalControlManager();
				}
			}
		}
		return instance;
	}
	
	private static ParentalControlService getService() {
		if (service != null) {
			return service;
		}
		service = TvManager3.getInstance().getScanControl();
		return service;
	}
	
	/**
	 * Writes the lock state to setting 167 and parentOption to setting 168. The lock state depends
	 * on the current rating. If the service is missing, the rating comes back as -1, which counts
	 * as below 4, so enabling writes 7.
	 */
	private void notifyStateChanged(boolean state, int parentOption) {
		int options = getInstance().getRating();
		// 5 when disabled; when enabled 7 for a rating below 4, otherwise 6
		int lockState = state ? options < 4 ? 7 : 6 : 5;
		try {
			TvSettingsService.getInstance().setIntValue(lockState, 167);
			TvSettingsService.getInstance().setIntValue(parentOption, 168);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns -1 both when the service is missing and when the call fails, so callers cannot tell
	 * the two apart.
	 */
	public int getRating() {
		ParentalControlService service = getService();
		if (service == null) return -1;
		try {
			return service.getRating();
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public int getLockLevel() {
		ParentalControlService service = getService();
		if (service == null) return -1;
		try {
			return service.getLockLevel();
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public int getAgeLimit() {
		ParentalControlService service = getService();
		if (service == null) return -1;
		try {
			return service.getAgeLimit();
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	public boolean isEnabled() {
		ParentalControlService service = getService();
		if (service == null) return false;
		try {
			return service.isEnabled();
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public void setRating(int value) {
		ParentalControlService service = getService();
		if (service == null) return;
		try {
			service.setRating(value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void setAgeLimit(int value) {
		ParentalControlService service = getService();
		if (service == null) return;
		try {
			service.setAgeLimit(value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void setRegion(int value) {
		ParentalControlService service = getService();
		// Reads the stored enabled flag before the region is sent and notifies even when the
		// service is null. In that case isEnabled returns false and the lock state written is 5.
		notifyStateChanged(getInstance().isEnabled(), value);
		if (service == null) return;
		try {
			service.setRegion(value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void setEnabled(boolean state) {
		ParentalControlService service = getService();
		// Uses the requested state, not the stored one, paired with the current age limit.
		// Enabling with rating 5 and age limit 12 writes 6 to setting 167 and 12 to setting 168.
		notifyStateChanged(state, getInstance().getAgeLimit());
		if (service == null) return;
		try {
			service.setEnabled(state);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void unlock() {
		ParentalControlService service = getService();
		if (service == null) return;
		try {
			service.unlockChannel();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
