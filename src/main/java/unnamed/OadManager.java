/*
 * Puts a lazily fetched PowerControl service behind a singleton so callers can query and drive OAD
 * update state. On first use the service is fetched from TvManager3 and cached in a static field,
 * and each method then forwards exactly one call to it. If the service is null or the call throws
 * RemoteException, the error is printed and a fallback is returned: false for boolean queries,
 * null for times and customer info, 0 for download progress and retry count, and -1 for status,
 * state and item lookups. In those cases setters and actions do nothing and give the caller no
 * signal.
 */
package unnamed;

import android.os.RemoteException;
import android.text.format.Time;

import com.telteren.android.tvapi.dtv.vo.OadCustomerInfo;

public class OadManager {
    private static final String TAG = "TvOadManager";
    /**
     * Shared by all callers; it stays null and is requested again on every call for as long as
     * TvManager3 returns null.
     */
    private static PowerControl powerControl;
    public static OadManager instance;
    public static final int STATUS_NONE = 0;
    public static final int STATUS_OK = 1;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_THREE = 3;
    public static final int FLAG_FOUR = 4;
    public static final int FLAG_FIVE = 5;
    public static final int FLAG_SIX = 6;
    public static final int FLAG_ALL = 65535;

    private OadManager() {
    }

    /**
     * The constructor keeps no state, so the instance only serves as an entry point to the cached
     * service.
     */
    public static OadManager getInstance() {
        if (instance == null) {
            synchronized (OadManager.class) {
                if (instance == null) {
                    instance = new OadManager();
                }
            }
        }

        return instance;
    }

    private static PowerControl getPowerControl() {
        // The assignment inside the conditional caches the first non-null service; a null result
        // is not cached, so the next call asks again.
        return powerControl != null ? powerControl : (powerControl = TvManager3.getInstance().getPowerControl());
    }

    public void setOadEnabled(boolean enabled) {
        PowerControl service = getPowerControl();

        if (service == null) return;
        try {
            service.setOadEnabled(enabled);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * false covers no update, a missing service and a failed call alike, and callers cannot tell
     * these apart.
     */
    public boolean isUpdateAvailable() {
        PowerControl service = getPowerControl();

        boolean result = false;

        if (service == null) return false;
        try {
            result = service.isUpdateAvailable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    public Time getLastCheckTime() {
        PowerControl service = getPowerControl();

        // Returns null both here and on RemoteException, so callers need a null check before using
        // the time.
        if (service == null) return null;
        try {
            // A new Time is built on every call, so callers can change the returned object without
            // affecting later results.
            Time time = new Time();
            time.set(service.getLastCheckTime());
            return time;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Time getScanTime() {
        PowerControl service = getPowerControl();

        if (service == null) return null;
        try {
            Time time = new Time();
            time.set(service.getScanTime());
            return time;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public OadCustomerInfo getCustomerInfo() {
        // Stays null when the call throws, which matches the result for a missing service.
        OadCustomerInfo info = null;
        PowerControl service = getPowerControl();

        if (service == null) return null;
        try {
            info = service.getCustomerInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return info;
    }

    public int getUpdateStatus() {
        PowerControl service = getPowerControl();

        // -1 is returned both when the service is absent and when the call throws.
        int result = -1;

        if (service == null) return -1;
        try {
            result = service.getUpdateStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    public int getDownloadProgress() {
        PowerControl service = getPowerControl();

        // A failure gives 0, the same value as a download that has not progressed.
        if (service == null) return 0;
        try {
            return service.getDownloadProgress();
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int getOadState() {
        PowerControl service = getPowerControl();

        int result = -1;

        if (service == null) return -1;
        try {
            result = service.getOadState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * index is forwarded without a range check; any limits are up to the service.
     */
    public int getOadItem(int index) {
        PowerControl service = getPowerControl();

        int result = -1;

        if (service == null) return -1;
        try {
            result = service.getOadItem(index);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean isOadPending() {
        PowerControl service = getPowerControl();

        boolean result = false;

        if (service == null) return false;
        try {
            result = service.isOadPending();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 0 on failure reads the same as no retries.
     */
    public int getRetryCount() {
        PowerControl service = getPowerControl();

        if (service == null) return 0;
        try {
            return service.getRetryCount();
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public boolean isDownloadDone() {
        PowerControl service = getPowerControl();

        boolean result = false;

        if (service == null) return false;
        try {
            result = service.isDownloadDone();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean isUpdateNeeded() {
        PowerControl service = getPowerControl();

        boolean result = false;

        if (service == null) return false;
        try {
            result = service.isUpdateNeeded();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns nothing, so whether the start took effect can only be read back through queries such
     * as isOadRunning or getUpdateStatus.
     */
    public void startOad() {
        PowerControl service = getPowerControl();

        if (service == null) return;
        try {
            service.startOad();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void cancelOad() {
        PowerControl service = getPowerControl();

        if (service == null) return;
        try {
            service.cancelOad();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * mode is passed through unvalidated, and here and in setUpdateMode the meaning of each value
     * is defined by the service.
     */
    public void setDownloadMode(int mode) {
        PowerControl service = getPowerControl();

        if (service == null) return;
        try {
            service.setDownloadMode(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void setUpdateMode(int mode) {
        PowerControl service = getPowerControl();

        if (service == null) return;
        try {
            service.setUpdateMode(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void setAutoUpdate(boolean enabled) {
        PowerControl service = getPowerControl();

        if (service == null) return;
        try {
            service.setAutoUpdate(enabled);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * The units of timeout are defined by the service, not here.
     */
    public void setOadTimeout(int timeout) {
        PowerControl service = getPowerControl();

        if (service == null) return;
        try {
            service.setOadTimeout(timeout);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void setOadPriority(int priority) {
        PowerControl service = getPowerControl();

        if (service == null) return;
        try {
            service.setOadPriority(priority);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * false also covers a missing or failing service, so an unsupported device and an unreachable
     * service look the same.
     */
    public boolean isOadSupported() {
        PowerControl service = getPowerControl();

        boolean result = false;

        if (service == null) return false;
        try {
            result = service.isOadSupported();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean isFirmwareValid() {
        PowerControl service = getPowerControl();

        boolean result = false;

        if (service == null) return false;
        try {
            result = service.isFirmwareValid();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Like every action here, a failed reset is only printed, and the caller carries on without
     * knowing.
     */
    public void resetOad() {
        PowerControl service = getPowerControl();

        if (service == null) return;
        try {
            service.resetOad();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void stopOad() {
        PowerControl service = getPowerControl();

        if (service == null) return;
        try {
            service.stopOad();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false when no service is available, so an idle OAD and an unreachable service give
     * the same answer.
     */
    public boolean isOadRunning() {
        PowerControl service = getPowerControl();

        boolean result = false;

        if (service == null) return false;
        try {
            result = service.isOadRunning();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }
}
