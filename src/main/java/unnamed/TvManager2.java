/*
 * Exposes TV state queries and settings as a process-wide singleton that forwards each call to an
 * HbbTvService. The service comes from TvManager3.getInstance().getPlaybackControl() on first use
 * and is then kept in a static field. Every method first checks for a service and catches
 * RemoteException, returning false or doing nothing in either case, so callers never see an
 * exception.
 */
package unnamed;

import android.os.RemoteException;

public class TvManager2 {

    private static final String TAG = "TvHbbTVManager";

    private static HbbTvService service;

    public static TvManager2 instance;

    private TvManager2() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static TvManager2 getInstance() {
        if (instance == null) {
            synchronized (TvManager2.class) {
                if (instance == null) {
                    instance = new TvManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Only a non-null result is cached, so a missing service is looked up again on the next call.
     */
    private static HbbTvService getService() {
        if (service != null) {
            return service;
        }
        return service = TvManager3.getInstance().getPlaybackControl();
    }

    public boolean isConnected() {
        HbbTvService hbbTvService = getService();
        if (hbbTvService == null) return false;
        try {
            return hbbTvService.isActive();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isPowerOn() {
        HbbTvService hbbTvService = getService();
        if (hbbTvService == null) return false;
        try {
            return hbbTvService.isRunning();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the service's isSupportedMode answer for the given channel value.
     */
    public boolean selectChannel(int channel) {
        HbbTvService hbbTvService = getService();
        if (hbbTvService == null) return false;
        try {
            return hbbTvService.isSupportedMode(channel);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reports the service's isSupported answer.
     */
    public boolean isMuted() {
        HbbTvService hbbTvService = getService();
        if (hbbTvService == null) return false;
        try {
            return hbbTvService.isSupported();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reports the service's isEnabled answer.
     */
    public boolean isStandby() {
        HbbTvService hbbTvService = getService();
        if (hbbTvService == null) return false;
        try {
            return hbbTvService.isEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Passes the flag straight to applyOption and returns its result.
     */
    public boolean applyMute(boolean mute) {
        HbbTvService hbbTvService = getService();
        if (hbbTvService == null) return false;
        try {
            return hbbTvService.applyOption(mute);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets the service's enabled state; gives no result, so a missing service or a failed call
     * goes unnoticed by the caller.
     */
    public void setPowerOn(boolean poweron) {
        HbbTvService hbbTvService = getService();
        if (hbbTvService == null) return;
        try {
            hbbTvService.setEnabled(poweron);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


}
