/*
 * Wraps a remote DVB channel service behind a lazily created singleton that covers satellite,
 * transponder, dish and DiSEqC settings, user location, region and program lookups. getInstance
 * builds the single manager. Every instance method gets the service through getRemoteService,
 * which caches it in a static field after the first non-null lookup from TvServiceLocator. Each
 * method then makes one remote call and turns a RemoteException into a printed stack trace plus a
 * fallback value: false, 0, -1, null, or a blank info object, depending on the method. The int
 * constants are plain codes that go through unchanged, and no method here checks them against
 * their groups.
 */
package unnamed;

import android.os.RemoteException;
import android.util.Log;

import com.telteren.android.tvapi.common.vo.ProgramInfo;
import com.telteren.android.tvapi.common.vo.ProgramInfoQueryCriteria;
import com.telteren.android.tvapi.common.vo.UserLocationSetting;
import com.telteren.android.tvapi.dtv.dvb.dvbs.vo.DvbsScanParam;
import com.telteren.android.tvapi.dtv.dvb.dvbs.vo.DvbsTransponderInfo;
import com.telteren.android.tvapi.dtv.dvb.dvbs.vo.LocationInfo;
import com.telteren.android.tvapi.dtv.dvb.dvbs.vo.SatelliteInfo;
import com.telteren.android.tvapi.dtv.dvb.vo.DvbRegionChannelListInfo;
import com.telteren.android.tvapi.dtv.dvb.vo.DvbTargetRegionInfo;

/**
 * Keeps its singleton in the inherited instance field, which getInstance casts back to this type.
 */
public class DvbChannelManager extends TvManagerBase {
    /**
     * Each constant group counts up from 0; the setters below take plain ints, so a value outside
     * a group still reaches the service as it is.
     */
    public static final int SERVICE_TYPE_0 = 0;
    public static final int SERVICE_TYPE_1 = 1;
    public static final int SERVICE_TYPE_2 = 2;
    public static final int SERVICE_TYPE_3 = 3;
    public static final int SERVICE_TYPE_4 = 4;
    public static final int SERVICE_TYPE_5 = 5;
    public static final int SERVICE_TYPE_6 = 6;
    public static final int SERVICE_TYPE_7 = 7;
    /**
     * These codes share the numeric form of the int taken by setDishLNBPowerMode, just as the
     * TONEBURST_MODE, DISH_22K_MODE and DISEQC_SWITCH_PORT groups match their setters by name.
     */
    public static final int LNB_POWER_MODE_0 = 0;
    public static final int LNB_POWER_MODE_1 = 1;
    public static final int LNB_POWER_MODE_2 = 2;
    public static final int TONEBURST_MODE_0 = 0;
    public static final int TONEBURST_MODE_1 = 1;
    public static final int TONEBURST_MODE_2 = 2;
    public static final int TONEBURST_MODE_3 = 3;
    public static final int ANTENNA_TYPE_0 = 0;
    public static final int ANTENNA_TYPE_1 = 1;
    public static final int LNB_TYPE_0 = 0;
    public static final int LNB_TYPE_1 = 1;
    public static final int LNB_TYPE_2 = 2;
    public static final int LNB_TYPE_3 = 3;
    public static final int LNB_TYPE_4 = 4;
    public static final int LNB_TYPE_5 = 5;
    public static final int LNB_TYPE_6 = 6;
    public static final int DISH_22K_MODE_0 = 0;
    public static final int DISH_22K_MODE_1 = 1;
    public static final int DISH_22K_MODE_2 = 2;
    public static final int POLARIZATION_0 = 0;
    public static final int POLARIZATION_1 = 1;
    public static final int POLARIZATION_2 = 2;
    public static final int DISEQC_SWITCH_PORT_0 = 0;
    public static final int DISEQC_SWITCH_PORT_1 = 1;
    public static final int DISEQC_SWITCH_PORT_2 = 2;
    public static final int DISEQC_SWITCH_PORT_3 = 3;
    public static final int DISEQC_SWITCH_PORT_4 = 4;
    public static final int PROGRAM_INFO_TYPE_0 = 0;
    public static final int PROGRAM_INFO_TYPE_1 = 1;
    public static final int PROGRAM_INFO_TYPE_2 = 2;
    public static final int PROGRAM_INFO_TYPE_3 = 3;
    public static final int PROGRAM_INFO_TYPE_4 = 4;
    public static final int PROGRAM_INFO_TYPE_5 = 5;
    public static final int PROGRAM_INFO_TYPE_6 = 6;
    public static final int PROGRAM_INFO_TYPE_7 = 7;
    public static final int PROGRAM_INFO_TYPE_8 = 8;
    public static final int PROGRAM_INFO_TYPE_9 = 9;
    public static final int PROGRAM_INFO_TYPE_10 = 10;
    public static final int PROGRAM_INFO_TYPE_11 = 11;
    public static final int PROGRAM_INFO_TYPE_12 = 12;
    public static final int PROGRAM_INFO_TYPE_13 = 13;
    public static final int PROGRAM_INFO_TYPE_14 = 14;
    public static final int PROGRAM_INFO_TYPE_15 = 15;
    public static final int PROGRAM_INFO_TYPE_16 = 16;
    /**
     * Nineteen codes, 0 through 18, in the same form as the int that sendDiSEqCMotorCommand
     * forwards.
     */
    public static final int DISEQC_MOTOR_COMMAND_0 = 0;
    public static final int DISEQC_MOTOR_COMMAND_1 = 1;
    public static final int DISEQC_MOTOR_COMMAND_2 = 2;
    public static final int DISEQC_MOTOR_COMMAND_3 = 3;
    public static final int DISEQC_MOTOR_COMMAND_4 = 4;
    public static final int DISEQC_MOTOR_COMMAND_5 = 5;
    public static final int DISEQC_MOTOR_COMMAND_6 = 6;
    public static final int DISEQC_MOTOR_COMMAND_7 = 7;
    public static final int DISEQC_MOTOR_COMMAND_8 = 8;
    public static final int DISEQC_MOTOR_COMMAND_9 = 9;
    public static final int DISEQC_MOTOR_COMMAND_10 = 10;
    public static final int DISEQC_MOTOR_COMMAND_11 = 11;
    public static final int DISEQC_MOTOR_COMMAND_12 = 12;
    public static final int DISEQC_MOTOR_COMMAND_13 = 13;
    public static final int DISEQC_MOTOR_COMMAND_14 = 14;
    public static final int DISEQC_MOTOR_COMMAND_15 = 15;
    public static final int DISEQC_MOTOR_COMMAND_16 = 16;
    public static final int DISEQC_MOTOR_COMMAND_17 = 17;
    public static final int DISEQC_MOTOR_COMMAND_18 = 18;
    private static final String TAG = "TvDvbChannelManager";
    /**
     * Static, so one cached service is shared by every caller; nothing in this class clears it
     * once it is set.
     */
    private static DvbChannelService remoteService;
    public static final int SCAN_TYPE_0 = 0;
    public static final int SCAN_TYPE_1 = 1;
    public static final int NETWORK_SEARCH_0 = 0;
    public static final int NETWORK_SEARCH_1 = 1;
    public static final int SCRAMBLED_FILTER_0 = 0;
    public static final int SCRAMBLED_FILTER_1 = 1;
    public static final int REGION_MODE_0 = 0;
    public static final int REGION_MODE_1 = 1;
    public static final int SCAN_MODE_0 = 0;
    public static final int SCAN_MODE_1 = 1;
    public static final int SCAN_MODE_2 = 2;
    /**
     * Twelve codes, 0 through 11, in the same form as the int that setProgramSortByType forwards.
     */
    public static final int PROGRAM_SORT_TYPE_0 = 0;
    public static final int PROGRAM_SORT_TYPE_1 = 1;
    public static final int PROGRAM_SORT_TYPE_2 = 2;
    public static final int PROGRAM_SORT_TYPE_3 = 3;
    public static final int PROGRAM_SORT_TYPE_4 = 4;
    public static final int PROGRAM_SORT_TYPE_5 = 5;
    public static final int PROGRAM_SORT_TYPE_6 = 6;
    public static final int PROGRAM_SORT_TYPE_7 = 7;
    public static final int PROGRAM_SORT_TYPE_8 = 8;
    public static final int PROGRAM_SORT_TYPE_9 = 9;
    public static final int PROGRAM_SORT_TYPE_10 = 10;
    public static final int PROGRAM_SORT_TYPE_11 = 11;
    /**
     * Seven codes, 0 through 6, that no method in this class takes directly.
     */
    public static final int SATELLITE_BAND_0 = 0;
    public static final int SATELLITE_BAND_1 = 1;
    public static final int SATELLITE_BAND_2 = 2;
    public static final int SATELLITE_BAND_3 = 3;
    public static final int SATELLITE_BAND_4 = 4;
    public static final int SATELLITE_BAND_5 = 5;
    public static final int SATELLITE_BAND_6 = 6;

    /**
     * Private, so getInstance is the only way to create a manager; getInstance catches the
     * declared TvException.
     */
    private DvbChannelManager() throws TvException {
    }

    /**
     * The system-type guard runs on every call, so a type of 7 or 8 throws IllegalAccessError even
     * after an instance exists. Creation uses double-checked locking: the outer null test skips
     * the lock once the manager exists, and the inner test stops two threads that both saw null
     * from each building one.
     */
    public static DvbChannelManager getInstance() {
        // The system type is read from TvSystemManager once for each comparison.
        if (TvSystemManager.getInstance().getTvSystemType() == 7 || TvSystemManager.getInstance().getTvSystemType() == 8) {
            throw new IllegalAccessError(
                    "Only dvb system can get dvb channelmanager instance");
        }
        if (instance == null) {
            synchronized (DvbChannelManager.class) {
                if (instance == null) {
                    try {
                        instance = new DvbChannelManager();
                    } catch (TvException e) {
                        // Returns null and leaves instance unset, so the next call tries to
                        // construct it again.
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return (DvbChannelManager) instance;
    }

    /**
     * Not synchronized: two threads can both look the service up, and the later assignment wins.
     * If the locator returns null, null is returned and the lookup is repeated on the next call.
     */
    private static DvbChannelService getRemoteService() {
        if (remoteService != null) {
            return remoteService;
        }
        remoteService = TvServiceLocator.getInstance().getDvbChannelService();
        return remoteService;
    }

    public int getServiceType() {
        DvbChannelService service = getRemoteService();
        try {
            // Returns 0 on failure, which equals SERVICE_TYPE_0, so a caller cannot tell a failed
            // call from that code.
            return service.getServiceType();
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Never returns null: if the remote call fails or returns null, a fresh DvbTargetRegionInfo
     * comes back instead.
     */
    public DvbTargetRegionInfo getTargetRegionInfo() {
        DvbChannelService service = getRemoteService();
        DvbTargetRegionInfo ret = null;
        try {
            ret = service.getTargetRegionInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (ret == null) {
            ret = new DvbTargetRegionInfo();
            // Only l0 is set; the other fields keep the values the DvbTargetRegionInfo constructor
            // gives them.
            ret.l0 = 0;
        }
        return ret;
    }

    /**
     * Returns null on a remote failure, so callers must check the result before using it.
     */
    public UserLocationSetting getUserLocationSetting() {
        DvbChannelService service = getRemoteService();
        try {
            return service.getUserLocation();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Has no result; a failure is visible only as a printed stack trace.
     */
    public void selectLanguage(int eCode) {
        DvbChannelService service = getRemoteService();
        try {
            service.selectLanguage(eCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the service's own answer, or false if the remote call throws; addTransponderInfo
     * below follows the same rule.
     */
    public boolean addSatelliteInfo(SatelliteInfo satelliteInfo) {
        DvbChannelService service = getRemoteService();
        try {
            return service.addSatelliteInfo(satelliteInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean addTransponderInfo(int satId, DvbsTransponderInfo sTpInfo) {
        DvbChannelService service = getRemoteService();
        try {
            return service.addTransponderInfo(satId, sTpInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends the enum's ordinal as the int type, so the fourth ProgramInfoType constant sends 3;
     * reordering that enum changes the codes sent to the service.
     */
    @Override
    @Deprecated
    public ProgramInfo getProgramInfo(
            ProgramInfoQueryCriteria queryCriteria, ProgramInfoType eType) {
        return this.getProgramInfo(queryCriteria, eType.ordinal());
    }

    /**
     * Passes the int unchanged to the service's selectProgram; the log line names it
     * setDtvAntennaType.
     */
    public void setDtvAntennaType2(int type) {
        Log.d(TAG, "setDtvAntennaType(), paras type = " + type);
        DvbChannelService service = getRemoteService();
        try {
            service.selectProgram(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to -1, unlike getUserLocationCount, which falls back to 0.
     */
    public int getUserLocationIndex() {
        DvbChannelService service = getRemoteService();
        try {
            return service.getUserLocationIndex();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns false both when the service refuses the delete and when the call throws;
     * deleteTransponderInfo works the same way.
     */
    public boolean deleteSatelliteInfo(int satId) {
        DvbChannelService service = getRemoteService();
        try {
            return service.deleteSatelliteInfo(satId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteTransponderInfo(int satId, int tpId) {
        DvbChannelService service = getRemoteService();
        try {
            return service.deleteTransponderInfo(satId, tpId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The count starts at 0 and is logged only when the call succeeds, so a failure returns 0
     * without a log line.
     */
    public int getCurrentSatelliteCount() {
        int satId = 0;
        DvbChannelService service = getRemoteService();
        try {
            satId = service.getCurrentSatelliteCount();
            Log.d(TAG, " Current Satellite Count is " + satId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return satId;
    }

    /**
     * Same pattern as getCurrentSatelliteCount: 0 on failure, logged only on success;
     * getCurrentTransponderNumber below does the same.
     */
    public int getCurrentSatelliteNumber() {
        int satId = 0;
        DvbChannelService service = getRemoteService();
        try {
            satId = service.getCurrentSatelliteNumber();
            Log.d(TAG, " Current Satellite Number is " + satId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return satId;
    }

    public int getCurrentTransponderNumber() {
        int tpId = 0;
        DvbChannelService service = getRemoteService();
        try {
            tpId = service.getCurrentTransponderNumber();
            Log.d(TAG, " Current Transponder Number is " + tpId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return tpId;
    }

    /**
     * Falls back to 0 when the remote call throws.
     */
    public int getDefaultNetworkId() {
        DvbChannelService service = getRemoteService();
        int nDefaultNetworkId = 0;
        try {
            nDefaultNetworkId = service.getDefaultNetworkId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return nDefaultNetworkId;
    }

    /**
     * Returns null on failure; getTransponderInfo and getUserLocationInfo below do the same for
     * their lookups.
     */
    public SatelliteInfo getSatelliteInfo(int satId) {
        DvbChannelService service = getRemoteService();
        try {
            return service.getSatelliteInfo(satId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Logs the per-satellite count under the word "Current" and returns 0 on failure.
     */
    public int getTransponderCount(int satId) {
        DvbChannelService service = getRemoteService();
        int tpCount = 0;
        try {
            tpCount = service.getTransponderCount(satId);
            Log.d(TAG, " Current Transponder Count is " + tpCount);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return tpCount;
    }

    public DvbsTransponderInfo getTransponderInfo(int satId, int tpId) {
        DvbChannelService service = getRemoteService();
        try {
            return service.getTransponderInfo(satId, tpId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Falls back to 0, so a failed call looks the same as having no stored locations.
     */
    public int getUserLocationCount() {
        DvbChannelService service = getRemoteService();
        try {
            return service.getUserLocationCount();
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public LocationInfo getUserLocationInfo(int locationIndex) {
        DvbChannelService service = getRemoteService();
        try {
            return service.getUserLocationInfo(locationIndex);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * queryCriteria must not be null, because the log line reads queryCriteria.l0 before the
     * remote call, and a NullPointerException there is not caught. Returns whatever findProgram
     * gives, or null if the call throws.
     */
    public ProgramInfo getProgramInfo(
            ProgramInfoQueryCriteria queryCriteria, int eType) {
        DvbChannelService service = getRemoteService();
        Log.d(TAG, "getProgramInfo, paras ProgramInfoQueryCriteria is "
                + queryCriteria.l0 + " ProgramInfoType is " + eType);
        ProgramInfo info = null;
        try {
            info = service.findProgram(queryCriteria, eType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Has no result; a failed remote call is visible only through the printed stack trace.
     */
    public void setUserLocationSetting(UserLocationSetting setting) {
        DvbChannelService service = getRemoteService();
        try {
            service.setUserLocation(setting);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag starts false, so false is returned both on refusal and on a RemoteException; the
     * setters that follow use the same pattern.
     */
    public boolean sendDiSEqCMotorCommand(int diseqccmd) {
        DvbChannelService service = getRemoteService();
        boolean isSucess = false;
        try {
            isSucess = service.sendDiSEqCMotorCommand(diseqccmd);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isSucess;
    }

    public boolean setCurrentSatelliteNumber(int satId) {
        DvbChannelService service = getRemoteService();
        boolean isSucess = false;
        try {
            isSucess = service.setCurrentSatelliteNumber(satId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isSucess;
    }

    public boolean setCurrentTransponderNumber(int tpId) {
        DvbChannelService service = getRemoteService();
        boolean isSucess = false;
        try {
            isSucess = service.setCurrentTransponderNumber(tpId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isSucess;
    }

    /**
     * Both ints are passed in order, the switch index first and the port second.
     */
    public boolean setDiSEqCSwitchPort(int diSEqCSwitchIndex,
                                       int diseqcSwitchPort) {
        DvbChannelService service = getRemoteService();
        boolean isSucess = false;
        try {
            isSucess = service.setDiSEqCSwitchPort(diSEqCSwitchIndex,
                    diseqcSwitchPort);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isSucess;
    }

    /**
     * The local named toneburst simply holds the service's boolean here and in
     * setDishLNBPowerMode.
     */
    public boolean setDish22KMode(int diSEqCmode22k) {
        DvbChannelService service = getRemoteService();
        boolean toneburst = false;
        try {
            toneburst = service.setDish22KMode(diSEqCmode22k);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return toneburst;
    }

    public boolean setDishLNBPowerMode(int lnbMode) {
        DvbChannelService service = getRemoteService();
        boolean toneburst = false;
        try {
            toneburst = service.setDishLNBPowerMode(lnbMode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return toneburst;
    }

    public boolean setDishToneburstMode(int diseqccommand) {
        DvbChannelService service = getRemoteService();
        boolean toneburst = false;
        try {
            toneburst = service.setDishToneburstMode(diseqccommand);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return toneburst;
    }

    /**
     * Unlike the flag-based setters, this returns directly from inside the try block, with the
     * same false result on failure.
     */
    public boolean setProgramSortByType(int type) {
        DvbChannelService service = getRemoteService();
        try {
            return service.setProgramSortByType(type);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the service's answer, or false if the remote call throws.
     */
    public boolean setRegionalChannelListID(int RegionListID) {
        DvbChannelService service = getRemoteService();
        boolean ret = false;
        try {
            ret = service.setRegionalChannelListID(RegionListID);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns false on a RemoteException; updateTransponderInfo below does the same with its extra
     * tpId.
     */
    public boolean updateSatelliteInfo(int satId,
                                       SatelliteInfo satelliteInfo) {
        DvbChannelService service = getRemoteService();
        try {
            return service.updateSatelliteInfo(satId, satelliteInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean updateTransponderInfo(int satId, int tpId,
                                         DvbsTransponderInfo sTpInfo) {
        DvbChannelService service = getRemoteService();
        try {
            return service.updateTransponderInfo(satId, tpId, sTpInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The final return false is reached only after a caught RemoteException; a successful call
     * returns the service's answer from inside the try block.
     */
    public boolean verifySlotFrequency() {
        DvbChannelService service = getRemoteService();
        try {
            return service.verifySlotFrequency();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Users select antenna type.
     *
     * @param va
     *            see {@link AntennaType}.
     */
    @Deprecated
    public void setAntennaType(AntennaType va) {
        // The enum's ordinal goes to setDtvAntennaType2 and from there to selectProgram, so the
        // second AntennaType constant sends 1. The same message is logged twice, once here with
        // the enum and once there with the int.
        Log.d(TAG, "setDtvAntennaType(), paras type = " + va);
        this.setDtvAntennaType2(va.ordinal());
    }

    /**
     * Returns the service's answer, or false if the remote call throws.
     */
    public boolean startDvbsScan(DvbsScanParam param) {
        DvbChannelService service = getRemoteService();
        try {
            return service.startDvbsScan(param);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Use satellite name to set current satellite Id.
     *
     * @param satellite_name
     *            [in] The searching satellite name.
     * @return true : Select success, else select false.
     */
    public boolean selectSatelliteByName(String satellite_name,
                                         short exact_match, short max_succes_count,
                                         int satellite_name_length) {
        // All four arguments are sent unchanged; the name length comes from the caller, and
        // nothing here compares it with satellite_name.length().
        DvbChannelService service = getRemoteService();
        boolean ret = false;
        try {
            ret = service.selectSatelliteByName(satellite_name, exact_match,
                    max_succes_count, satellite_name_length);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Like getTargetRegionInfo, never returns null: a failed call or a null result is replaced
     * with a new DvbRegionChannelListInfo whose l0 is 0.
     */
    public DvbRegionChannelListInfo getRegionChannelListInfo() {
        DvbChannelService service = getRemoteService();
        DvbRegionChannelListInfo ret = null;
        try {
            ret = service.getRegionChannelList();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (ret == null) {
            ret = new DvbRegionChannelListInfo();
            ret.l0 = 0;
        }

        return ret;
    }
}
