package unnamed;

import android.os.RemoteException;

import org.robolectric.shadows.ShadowServiceManager;

/** The vendor "tv" system service for the TV manager tests: hands out the sub-services set on it. */
class FakeTvService extends ITvService.Stub {
    boolean fail;
    DeviceControl2 deviceControl;
    TvEpg inputControl;
    EpgControl epgControl;
    MhlInterface mhl;
    ParentalControlService parental;
    HbbTvService hbbTv;
    PowerControl power;
    ITvPvrService pvr;

    /** Registers this as the "tv" system service and makes TvManager3 look it up afresh. */
    FakeTvService register() {
        ShadowServiceManager.addBinderService("tv", ITvService.class, this);
        TvManager3.instance = null;
        return this;
    }

    private <T> T give(T t) throws RemoteException {
        if (fail) {
            throw new RemoteException("tv service died");
        }
        return t;
    }

    @Override public TvS3D getSubService1() throws RemoteException { return give(null); }
    @Override public ProgramInfoType getSubService2() throws RemoteException { return give(null); }
    @Override public DeviceControl2 getSubService3() throws RemoteException { return give(deviceControl); }
    @Override public ChannelControl getSubService5() throws RemoteException { return give(null); }
    @Override public PictureControl getSubService6() throws RemoteException { return give(null); }
    @Override public ITvChannel getSubService9() throws RemoteException { return give(null); }
    @Override public TimerControl getSubService10() throws RemoteException { return give(null); }
    @Override public TvEpg getSubService11() throws RemoteException { return give(inputControl); }
    @Override public ITvFactory getSubService12() throws RemoteException { return give(null); }
    @Override public TvPicture getSubService13() throws RemoteException { return give(null); }
    @Override public EpgControl getSubService15() throws RemoteException { return give(epgControl); }
    @Override public MhlInterface getSubService16() throws RemoteException { return give(mhl); }
    @Override public SourceControl getSubService18() throws RemoteException { return give(null); }
    @Override public ParentalControlService getSubService19() throws RemoteException { return give(parental); }
    @Override public HbbTvService getSubService20() throws RemoteException { return give(hbbTv); }
    @Override public PowerControl getSubService21() throws RemoteException { return give(power); }
    @Override public ITvPvrService getPvrService() throws RemoteException { return give(pvr); }
}
