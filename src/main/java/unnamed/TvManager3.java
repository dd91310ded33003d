/*
 * Looks up the "tv" Binder through ServiceManager inside double-checked locking and wraps it with
 * ITvService.Stub.asInterface. The one manager built this way is shared by all callers. Each
 * getter then makes one remote getSubServiceN call on the shared service field, and the number
 * used is fixed per getter. Errors are handled per call, so one failed getter does not affect the
 * others.
 */
package unnamed;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

/**
 * Process-wide wrapper around the "tv" system service. Each getter returns one numbered
 * sub-service, or null when the "tv" service is missing or the remote call fails.
 */
public class TvManager3 {

    private static final String TAG = "TvManager";
    /**
     * Set only after a successful lookup; it is read first without the lock, then checked again
     * under the class lock, so two racing threads do not both build a manager.
     */
    public static TvManager3 instance;
    /**
     * Null only in managers returned from the path where no binder was found; every getter checks
     * it before any remote call.
     */
    public ITvService service;

    private TvManager3(ITvService iTvService) {
        this.service = iTvService;
    }

    public static TvManager3 getInstance() {
        if (instance == null) {
            synchronized (TvManager3.class) {
                if (instance == null) {
                    //获取服务端的 Binder
                    IBinder binder = ServiceManager.getService("tv");
                    if (binder == null) {
                        // This manager is not cached, so the next getInstance call repeats the
                        // lookup and gets a working manager once the "tv" service is registered.
                        return new TvManager3(null);
                    }
                    // The instance is cached once the lookup succeeds, so later calls reuse it
                    // and never look the service up again.
                    instance = new TvManager3(ITvService.Stub.asInterface(binder));
                }
            }
        }
        return instance;
    }

    /**
     * A null result can mean no service, a RemoteException, or a null returned by the remote side;
     * callers cannot tell these apart.
     */
    public ProgramInfoType getSettingsControl() {
        if (service == null) return null;
        try {
            return service.getSubService2();
        } catch (RemoteException e) {
            // The failure is only printed to standard error and then swallowed; the caller sees
            // just the null.
            e.printStackTrace();
            return null;
        }
    }

    public ChannelControl getChannelControl() {
        if (service == null) return null;
        try {
            return service.getSubService5();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public PictureControl getPictureControl() {
        if (service == null) return null;
        try {
            return service.getSubService6();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ITvChannel getSoundControl() {
        if (service == null) return null;
        try {
            return service.getSubService9();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public TimerControl getTimerControl() {
        if (service == null) return null;
        try {
            return service.getSubService10();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public TvEpg getInputControl() {
        if (service == null) return null;
        try {
            return service.getSubService11();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ITvFactory getHdmiControl() {
        if (service == null) return null;
        try {
            return service.getSubService12();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public SourceControl getSourceControl() {
        if (service == null) return null;
        try {
            return service.getSubService18();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public HbbTvService getPlaybackControl() {
        if (service == null) return null;
        try {
            return service.getSubService20();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Nothing is cached per getter, so each call makes a new remote request and may return a
     * different object.
     */
    public DeviceControl2 getDeviceControl() {
        if (service == null) return null;
        try {
            return service.getSubService3();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only fetching the sub-service is guarded; the MhlInterface methods called on the result
     * still throw RemoteException to the caller.
     */
    public MhlInterface getMhlControl() {
        if (service == null) return null;
        try {
            return service.getSubService16();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public PowerControl getPowerControl() {
        if (service == null) return null;
        try {
            return service.getSubService21();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ParentalControlService getScanControl() {
        if (service == null) return null;
        try {
            return service.getSubService19();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public TvPicture getTeletextControl() {
        if (service == null) return null;
        try {
            return service.getSubService13();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public EpgControl getEpgControl() {
        if (service == null) return null;
        try {
            return service.getSubService15();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only RemoteException is caught, so any other runtime exception from the call reaches the
     * caller.
     */
    public TvS3D getUsbControl() {
        if (service == null) return null;
        try {
            return service.getSubService1();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }
}
