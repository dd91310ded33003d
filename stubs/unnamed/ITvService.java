// Stand-in for the vendor "tv" system service interface (ServiceManager.getService("tv")): its numbered
// sub-services, its PVR and DVB channel services, as the TV managers call them. Binders of this process only.
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITvService extends IInterface {
    TvS3D getSubService1() throws RemoteException;

    ProgramInfoType getSubService2() throws RemoteException;

    DeviceControl2 getSubService3() throws RemoteException;

    ChannelControl getSubService5() throws RemoteException;

    PictureControl getSubService6() throws RemoteException;

    ITvChannel getSubService9() throws RemoteException;

    TimerControl getSubService10() throws RemoteException;

    TvEpg getSubService11() throws RemoteException;

    ITvFactory getSubService12() throws RemoteException;

    TvPicture getSubService13() throws RemoteException;

    EpgControl getSubService15() throws RemoteException;

    MhlInterface getSubService16() throws RemoteException;

    SourceControl getSubService18() throws RemoteException;

    ParentalControlService getSubService19() throws RemoteException;

    HbbTvService getSubService20() throws RemoteException;

    PowerControl getSubService21() throws RemoteException;

    ITvPvrService getPvrService() throws RemoteException;

    DvbChannelService getDvbChannelService() throws RemoteException;

    abstract class Stub extends Binder implements ITvService {
        private static final String DESCRIPTOR = "unnamed.ITvService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITvService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ITvService ? (ITvService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
