package unnamed;

import android.os.RemoteException;

public class TvManager2 {

    private static final String TAG = "TvHbbTVManager";

    private static HbbTvService service;

    public static TvManager2 instance;

    private TvManager2() {
    }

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

    private static HbbTvService getService() {
        if (service != null) {
            return service;
        }
        return service = TvManager3.getInstance().getPlaybackControl();
    }

    public boolean isConnected() {
        HbbTvService mService1 = getService();
        if (mService1 == null) return false;
        try {
            return mService1.isActive();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isPowerOn() {
        HbbTvService mService1 = getService();
        if (mService1 == null) return false;
        try {
            return mService1.isRunning();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean selectChannel(int channel) {
        HbbTvService mService1 = getService();
        if (mService1 == null) return false;
        try {
            return mService1.isSupportedMode(channel);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isMuted() {
        HbbTvService mService1 = getService();
        if (mService1 == null) return false;
        try {
            return mService1.isSupported();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isStandby() {
        HbbTvService mService1 = getService();
        if (mService1 == null) return false;
        try {
            return mService1.isEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean applyMute(boolean mute) {
        HbbTvService mService1 = getService();
        if (mService1 == null) return false;
        try {
            return mService1.applyOption(mute);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setPowerOn(boolean poweron) {
        HbbTvService mService1 = getService();
        if (mService1 == null) return;
        try {
            mService1.setEnabled(poweron);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


}
