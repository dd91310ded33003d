// Stand-in for the vendor TV SDK's DVB channel service (satellites, transponders, LNB/DiSEqC, regions),
// with the calls DvbChannelManager makes on it.
package unnamed;

import android.os.RemoteException;

import com.telteren.android.tvapi.common.vo.ProgramInfo;
import com.telteren.android.tvapi.common.vo.ProgramInfoQueryCriteria;
import com.telteren.android.tvapi.common.vo.UserLocationSetting;
import com.telteren.android.tvapi.dtv.dvb.dvbs.vo.DvbsScanParam;
import com.telteren.android.tvapi.dtv.dvb.dvbs.vo.DvbsTransponderInfo;
import com.telteren.android.tvapi.dtv.dvb.dvbs.vo.LocationInfo;
import com.telteren.android.tvapi.dtv.dvb.dvbs.vo.SatelliteInfo;
import com.telteren.android.tvapi.dtv.dvb.vo.DvbRegionChannelListInfo;
import com.telteren.android.tvapi.dtv.dvb.vo.DvbTargetRegionInfo;

public interface DvbChannelService {
    int getServiceType() throws RemoteException;

    DvbTargetRegionInfo getTargetRegionInfo() throws RemoteException;

    UserLocationSetting getUserLocation() throws RemoteException;

    void selectLanguage(int code) throws RemoteException;

    boolean addSatelliteInfo(SatelliteInfo info) throws RemoteException;

    boolean addTransponderInfo(int satId, DvbsTransponderInfo info) throws RemoteException;

    void selectProgram(int type) throws RemoteException;

    int getUserLocationIndex() throws RemoteException;

    boolean deleteSatelliteInfo(int satId) throws RemoteException;

    boolean deleteTransponderInfo(int satId, int tpId) throws RemoteException;

    int getCurrentSatelliteCount() throws RemoteException;

    int getCurrentSatelliteNumber() throws RemoteException;

    int getCurrentTransponderNumber() throws RemoteException;

    int getDefaultNetworkId() throws RemoteException;

    SatelliteInfo getSatelliteInfo(int satId) throws RemoteException;

    int getTransponderCount(int satId) throws RemoteException;

    DvbsTransponderInfo getTransponderInfo(int satId, int tpId) throws RemoteException;

    int getUserLocationCount() throws RemoteException;

    LocationInfo getUserLocationInfo(int locationIndex) throws RemoteException;

    ProgramInfo findProgram(ProgramInfoQueryCriteria criteria, int type) throws RemoteException;

    void setUserLocation(UserLocationSetting setting) throws RemoteException;

    boolean sendDiSEqCMotorCommand(int command) throws RemoteException;

    boolean setCurrentSatelliteNumber(int satId) throws RemoteException;

    boolean setCurrentTransponderNumber(int tpId) throws RemoteException;

    boolean setDiSEqCSwitchPort(int switchIndex, int switchPort) throws RemoteException;

    boolean setDish22KMode(int mode) throws RemoteException;

    boolean setDishLNBPowerMode(int mode) throws RemoteException;

    boolean setDishToneburstMode(int mode) throws RemoteException;

    boolean setProgramSortByType(int type) throws RemoteException;

    boolean setRegionalChannelListID(int listId) throws RemoteException;

    boolean updateSatelliteInfo(int satId, SatelliteInfo info) throws RemoteException;

    boolean updateTransponderInfo(int satId, int tpId, DvbsTransponderInfo info) throws RemoteException;

    boolean verifySlotFrequency() throws RemoteException;

    boolean startDvbsScan(DvbsScanParam param) throws RemoteException;

    boolean selectSatelliteByName(String name, short exactMatch, short maxSuccessCount, int nameLength)
            throws RemoteException;

    DvbRegionChannelListInfo getRegionChannelList() throws RemoteException;
}
