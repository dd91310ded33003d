/*
 * Exposes channel, scan, closed-caption, V-chip and rating-lock operations through a singleton
 * that forwards each call to a DeviceControl2 handle. getInstance builds the one object lazily and
 * only when the current TV system code is 0x8, while getService fetches the handle from TvManager3
 * and caches it in a static field shared by all methods. Each forwarding method has the same
 * shape: get the handle, return a fixed default if it is null, otherwise make the matching remote
 * call and, on RemoteException, print the stack trace and return that same default. Deprecated
 * overloads take enums and convert them through ordinal() or values(), so enum declaration order
 * fixes the codes exchanged.
 */
package unnamed;

import android.os.RemoteException;
import android.util.Log;

import com.telteren.android.tvapi.common.vo.ProgramInfo;
import com.telteren.android.tvapi.dtv.atsc.vo.AtscMainListChannelInformation;
import com.telteren.android.tvapi.dtv.atsc.vo.AtscScanChannelNotify;
import com.telteren.android.tvapi.dtv.atsc.vo.RR5RatingPair;
import com.telteren.android.tvapi.dtv.atsc.vo.Regin5DimensionInformation;
import com.telteren.android.tvapi.dtv.atsc.vo.Region5RatingInformation;
import com.telteren.android.tvapi.dtv.atsc.vo.UsaMpaaRatingType;
import com.telteren.android.tvapi.dtv.atsc.vo.UsaTvRatingInformation;

import java.util.List;

public class TvIsdbChannelManager extends TvManagerBase {

    /**
     * Plain int codes offered to callers; no method here checks its arguments against them, every
     * int goes to the service unchanged.
     */
    public static final int ANTENNA_AIR = 0;
    public static final int ANTENNA_CABLE = 1;
    private static final String LOG_TAG = "TvIsdbChannelManager";
    /**
     * Holds the first non-null handle returned by TvManager3; it is private and nothing in this
     * class resets it, so once set it is reused by every call.
     */
    private static DeviceControl2 cachedService = null;
    /**
     * Rating level codes 0 to 6; setRatingLevel and setRatingLevels forward their ints without
     * range checks.
     */
    public static final int RATING_LEVEL_0 = 0;
    public static final int RATING_LEVEL_1 = 1;
    public static final int RATING_LEVEL_2 = 2;
    public static final int RATING_LEVEL_3 = 3;
    public static final int RATING_LEVEL_4 = 4;
    public static final int RATING_LEVEL_5 = 5;
    public static final int RATING_LEVEL_6 = 6;
    public static final int STATUS_OFF = 0;
    public static final int STATUS_ON = 1;
    public static final int STATUS_AUTO = 2;
    /**
     * Scan mode codes 0 to 7, also not referenced by the methods below.
     */
    public static final int SCAN_MODE_0 = 0;
	public static final int SCAN_MODE_1 = 1;
	public static final int SCAN_MODE_2 = 2;
	public static final int SCAN_MODE_3 = 3;
	public static final int SCAN_MODE_4 = 4;
	public static final int SCAN_MODE_5 = 5;
    public static final int SCAN_MODE_6 = 6;
    public static final int SCAN_MODE_7 = 7;

    /**
     * Empty body; the declared TvException is what getInstance catches and turns into a null
     * return.
     */
    private TvIsdbChannelManager() throws TvException {
    }

    public static TvIsdbChannelManager getInstance() {
        // The system check runs before the null test, so it applies on every call, even after the
        // instance has been built.
        if (CommonTvManager.getInstance().getCurrentTvSystem() != 0x8) {
            throw new IllegalAccessError("Only isdb system can get isdb channelmanager instance");
        }

        // The outer test skips the lock once the object exists; the inner test, under the class
        // lock, stops two threads that both saw null from each constructing one.
        if (instance == null) {
            synchronized (TvIsdbChannelManager.class) {
                if (instance == null) {
                    try {
                        instance = new TvIsdbChannelManager();
                    }
					catch (TvException e) {
                        // On failure instance stays null and null is returned, so the next
                        // getInstance call tries construction again.
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return (TvIsdbChannelManager)instance;
    }

    /**
     * A null result from getDeviceControl is stored but not treated as cached, so each later call
     * asks TvManager3 again until a non-null handle arrives; after that the handle is returned
     * without any further lookup.
     */
    private static DeviceControl2 getService() {
        if (cachedService != null) {
            return cachedService;
        }
		else {
            cachedService = TvManager3.getInstance().getDeviceControl();
            return cachedService;
        }
    }

	public final boolean changeDtvToManualFirstService(int rfCh) {
	    Log.d(LOG_TAG, "changeDtvToManualFirstService, paras rfCh = " + rfCh);
        DeviceControl2 deviceControl2 = getService();

        // False is returned both when no handle exists and when the remote call fails, so a false
        // result alone does not tell which happened.
        if (deviceControl2 == null) return false;
        try {
		    return deviceControl2.changeDtvToManualFirstService(rfCh);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * Takes rfCh as a short, unlike changeDtvToManualFirstService which takes an int; the value is
	 * passed through unchanged.
	 */
	public boolean deleteChannelInformationByRf(short rfCh) {
	    Log.d(LOG_TAG, "deleteChannelInformationByRf, paras rfCh = " + rfCh);
        DeviceControl2 deviceControl2 = getService();

        if (deviceControl2 == null) return false;
        try {
		    return deviceControl2.deleteChannelInformationByRf(rfCh);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	public boolean doesCcExist() {
        DeviceControl2 deviceControl2 = getService();

        if (deviceControl2 == null) return false;
        try {
            return deviceControl2.doesCcExist();
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	public int getAntennaType() {
        DeviceControl2 deviceControl2 = getService();
        // -1 is the value for no handle or a failed call, distinct from ANTENNA_AIR (0) and
        // ANTENNA_CABLE (1).
        int result = -1;

        if (deviceControl2 == null) return -1;
        try {
            result = deviceControl2.getAntennaType();
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

	@Override
    public ProgramInfo getCurrentProgramInfo() {
        ProgramInfo programInfo = null;
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return null;
        try {
            programInfo = deviceControl2.getCurrentProgramInfo();
            // The log line reads fields of the result, so the service must return a non-null
            // ProgramInfo; a null would raise NullPointerException, which the RemoteException
            // catch does not handle.
            Log.d(LOG_TAG, "getCurrentProgramInfo, return ProgramInfo antennaType = " + programInfo.D0
                    + ", favorite = " + (int) programInfo.q0 + ", frequency = " + programInfo.A0
                    + ", majorNum = " + programInfo.n0 + ", minorNum = " + programInfo.o0
                    + ", number = " + programInfo.m0 + ", progId = " + programInfo.p0
                    + ", queryIndex = " + programInfo.l0 + ", screenMuteStatus = " + programInfo.y0
                    + ", serviceId = " + programInfo.C0 + ", serviceType = " + (int) programInfo.x0
                    + ", transportStreamId = " + programInfo.B0);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }

        return programInfo;
    }

	/**
	 * Returns -1 when there is no handle or the remote call fails.
	 */
	public int getCcMode() {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return -1;
        try {
            return deviceControl2.getCcMode();
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

	public int getCurrentProgramNumber() {
        DeviceControl2 deviceControl2 = getService();
        // Starts at -1 so a failed remote call returns the same value as a missing handle.
        int result = -1;

        if (deviceControl2 == null) return -1;
        try {
            result = deviceControl2.getCurrentProgramNumber();
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public AtscMainListChannelInformation getCurrentChannelInformation() {
        DeviceControl2 deviceControl2 = getService();
        AtscMainListChannelInformation bean = null;

        if (deviceControl2 == null) return null;
        try {
            bean = deviceControl2.getCurrentChannelInformation();
            // As in getCurrentProgramInfo, the log dereferences the result, so a null bean from
            // the service throws NullPointerException instead of returning null.
            Log.d(LOG_TAG, "getCurrentChannelInformation, return AtscMainListChannelInformation id = " + bean.p0
                    + ", majorNumber = " + bean.l0 + ", minorNumbe = " + bean.m0
                    + ", progId = " + bean.o0 + ", rfCh = " + (int) bean.n0);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return bean;
    }

	public int getCurrentRfChannel() {
        DeviceControl2 deviceControl2 = getService();
        // Unlike the int getters around it, the failure value here is 0, not -1, so callers cannot
        // tell a failure from a real channel 0.
        int result = 0;

        if (deviceControl2 == null) return 0;
        try {
            result = deviceControl2.getCurrentRfChannel();
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getCurrentRatingInformation() {
        DeviceControl2 deviceControl2 = getService();
        String RatingInfo = null;
        if (deviceControl2 == null) return null;
        try {
            RatingInfo = deviceControl2.getCurrentRatingInformation();
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        // Logged after the try block, so the log also runs on failure and then prints null.
        Log.d(LOG_TAG, "getCurrentRatingInformation, return Sting " + RatingInfo);
        return RatingInfo;
    }

	public boolean getCurrentVChipBlockStatus() {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return false;
        try {
            return deviceControl2.getCurrentVChipBlockStatus();
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public Region5RatingInformation getRRTInformation() {
        DeviceControl2 deviceControl2 = getService();
        Region5RatingInformation RatingInfo = null;
        if (deviceControl2 == null) return null;
        try {
            RatingInfo = deviceControl2.getRRTInformation();
            // The log reads RatingInfo.m0 inside the try, so the service must return a non-null
            // object; only RemoteException is caught.
            Log.d(LOG_TAG, "getRRTInformation, return Region5RatingInformation dimensionNo = "
                    + (int) RatingInfo.m0);
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        return RatingInfo;
    }

	public AtscScanChannelNotify getTSUpdateInfo(int CM) {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return null;
        try {
            // Returns the service's notify object directly; null means no handle or a failed call.
            return deviceControl2.getTSUpdateInfo(CM);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends ProgramQuery.ordinal() as the type. Reordering the enum's constants therefore
     * changes the code sent.
     */
    @Deprecated
    public int getChannelValueByType(ProgramQuery query, int num, int unit) {
        return getChannelValue(query.ordinal(), num, unit);
    }

    /**
     * Used directly and by getChannelValueByType; for example a ProgramQuery constant declared
     * third reaches here as type 2. Returns -1 on any failure, which is indistinguishable from a
     * remote -1.
     */
    public int getChannelValue(int type, int num, int unit) {
        DeviceControl2 deviceControl2 = getService();
        int result = -1;
        if (deviceControl2 == null) return -1;
        try {
            result = deviceControl2.getChannelValue(type, num, unit);
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
	}

	public UsaTvRatingInformation getUsaTvRatingInformation() {
        DeviceControl2 deviceControl2 = getService();
        UsaTvRatingInformation usaTvRatingInfo = null;
        if (deviceControl2 == null) return null;
        try {
            usaTvRatingInfo = deviceControl2.getUsaTvRatingInformation();
		}
		catch (RemoteException e) {
            e.printStackTrace();
        }
		// Logged outside the try, so a failure logs null; the object is printed through its
		// toString.
		Log.d(LOG_TAG, "return UsaTvRatingInformation " + usaTvRatingInfo);
		return usaTvRatingInfo;
	}

	public UsaMpaaRatingType getUsaMpaaRatingLock() {
        DeviceControl2 deviceControl2 = getService();
        UsaMpaaRatingType usaMpaaRatingType = null;
		if (deviceControl2 == null) return null;
		try {
            usaMpaaRatingType = deviceControl2.getUsaMpaaRatingLock();
            // Reads the l0 and m0 fields for the log, so a null from the service throws
            // NullPointerException.
            Log.d(LOG_TAG, "getUsaMpaaRatingLock, return UsaMpaaRatingType enUaMpaaRatingType = "
                    + usaMpaaRatingType.l0 + ", isNr = " + usaMpaaRatingType.m0);
		}
		catch (RemoteException e) {
			e.printStackTrace();
		}
        return usaMpaaRatingType;
    }

	public boolean isAntennaConnected() {
        DeviceControl2 deviceControl2 = getService();
        // False covers no handle and failure, so a caller sees "not connected" in both cases.
        boolean result = false;
        if (deviceControl2 == null) return false;
        try {
            result = deviceControl2.isAntennaConnected();
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Although RemoteException is declared, the one from the service is caught here and turned
     * into false, so callers see false rather than an exception.
     */
    public boolean isChannelBlocked(int queryIndex, int program) throws RemoteException {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return false;
        try {
            return deviceControl2.isChannelBlocked(queryIndex, program);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * Same pattern as isChannelBlocked: the declared RemoteException is handled internally and
	 * becomes false.
	 */
	public boolean isProgramLocked(int queryIndex) throws RemoteException {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return false;
        try {
            return deviceControl2.isProgramLocked(queryIndex);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	public boolean isRatingBlockEnabled() {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return false;
        try {
            return deviceControl2.isRatingBlockEnabled();
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * queryIndex, ratingType and modulus are forwarded in that order; false on any failure despite
	 * the throws clause.
	 */
	public boolean isRatingBlocked(int queryIndex, int ratingType, int modulus) throws RemoteException {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return false;
        try {
            return deviceControl2.isRatingBlocked(queryIndex, ratingType, modulus);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * Failure yields false, which reads as "not locked".
	 */
	public boolean isRatingLocked(int queryIndex) throws RemoteException {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return false;
        try {
            return deviceControl2.isRatingLocked(queryIndex);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * A missing handle or failed call reports false, the same as not scanning.
	 */
	public boolean isScanning() {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return false;
        try {
            return deviceControl2.isScanning();
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	public boolean isSignalLocked() {
        DeviceControl2 deviceControl2 = getService();
        boolean result = false;

        if (deviceControl2 == null) return false;
        try {
            result = deviceControl2.isSignalLocked();
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * A missing handle reads as "not ready", so callers polling this value will keep waiting until
	 * getService obtains a handle.
	 */
	public boolean isTvSystemReady() {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return false;
        try {
            return deviceControl2.isTvSystemReady();
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * False on failure, the same as "unrated content not blocked".
	 */
	public boolean isUnratedBlocked() {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return false;
        try {
            return deviceControl2.isUnratedBlocked();
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * Void: a missing handle or remote failure returns silently, so callers get no signal that the
	 * antenna type was not set.
	 */
	public void setAntennaType(int AirCableMode) {
        Log.d(LOG_TAG, "setAntennaType(), paras type = " + AirCableMode);
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return;
        try {
            deviceControl2.setAntennaType(AirCableMode);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	@Deprecated
    public void setAntennaType(AntennaType enAntenna) {
        Log.d(LOG_TAG, "setAntennaType(), paras type = " + enAntenna);
        // Sends the constant's declaration index, e.g. the second AntennaType constant sends 1.
        setAntennaType(enAntenna.ordinal());
    }

	public boolean setAutoScan(boolean mode) {
        DeviceControl2 deviceControl2 = getService();
        // False on no handle or failure, indistinguishable from the service rejecting the request.
        boolean result = false;

        if (deviceControl2 == null) return false;
        try {
            result = deviceControl2.setAutoScan(mode);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
	}

	/**
	 * Void and silent on failure, like setAntennaType.
	 */
	public void setBroadcastMode(int enDVBCimode) {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return;
        try {
            deviceControl2.setBroadcastMode(enDVBCimode);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }}

	@Deprecated
    /** @deprecated */
    public void setBroadcastModeByEnum(BroadcastMode enDVBCimode) {
        // Forwards the enum's declaration index, so BroadcastMode's order must match the service's
        // codes.
        setBroadcastMode(enDVBCimode.ordinal());
    }

	/**
	 * bBlock goes to the service unchanged; failures are swallowed.
	 */
	public void setBlockUnlockUnrated(boolean bBlock) {
		Log.d(LOG_TAG, "setBlockUnlockUnrated, paras usaTvRatingInfo = " + bBlock);
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return;
        try {
            deviceControl2.setBlockUnlockUnrated(bBlock);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Takes an int flag rather than a boolean; the value is not checked.
	 */
	public void setCcEnabled(int asEnable) {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return;
        try {
            deviceControl2.setCcEnabled(asEnable);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }}

	/**
	 * Void; a failed set leaves no trace beyond the printed stack trace, so getCcMode is the only
	 * way to confirm it.
	 */
	public void setCcMode(int CM) {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return;
        try {
            deviceControl2.setCcMode(CM);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	/**
	 * The int parameter named instance is forwarded unchanged; the declared RemoteException is
	 * caught internally and becomes false.
	 */
	public boolean setChannelSkipped(int instance, boolean bSkipped) throws RemoteException {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return false;
        try {
            return deviceControl2.setChannelSkipped(instance, bSkipped);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * Forwards ordinal(), so CanadaEngRating's order must match the int codes.
	 */
	@Deprecated
	public boolean setCanadaEngRatingLock(CanadaEngRating enRatingType) {
	    Log.d(LOG_TAG, "setCanadaEngRatingLock, paras enRatingType = " + enRatingType);
		return setCanadaEngRatingLock(enRatingType.ordinal());
    }

	/**
	 * Returns false on no handle or failure; the int is not checked against the enum's range.
	 */
	public boolean setCanadaEngRatingLock(int RatingType) {
	    Log.d(LOG_TAG, "setCanadaEngRatingLock, paras RatingType = " + RatingType);
		DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return false;
        try {
            return deviceControl2.setCanadaEngRatingLock(RatingType);
		}
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	@Deprecated
    public CanadaEngRating getCanadaEngRatingLockType() {
        // Indexes values() with the int code, e.g. code 2 gives the third constant; a missing
        // handle gives 0, the first constant, and a code outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        return CanadaEngRating.values()[getCanadaEngRatingLock()];
    }

    public int getCanadaEngRatingLock() {
        DeviceControl2 deviceControl2 = getService();
        // 0 serves as both the failure value and a valid code, so getCanadaEngRatingLockType maps
        // failures to the first constant.
        int result = 0;
        if (deviceControl2 == null) return 0;
        try {
            result = deviceControl2.getCanadaEngRatingLock();
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(LOG_TAG, "getCanadaEngRatingLock, return EnumCanadaEngRatingType " + result);
        return result;
    }

	/**
	 * Forwards ordinal(), so CanadaFreRating's order must match the int codes.
	 */
	@Deprecated
    public boolean setCanadaFreRatingLock(CanadaFreRating enRatingType) {
        Log.d(LOG_TAG, "setCanadaFreRatingLock, paras enRatingType = " + enRatingType);
        return setCanadaFreRatingLock(enRatingType.ordinal());
    }

    /**
     * Same pattern as setCanadaEngRatingLock: false on no handle or failure.
     */
    public boolean setCanadaFreRatingLock(int RatingType) {
        Log.d(LOG_TAG, "setCanadaFreRatingLock, paras RatingType = " + RatingType);
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return false;
        try {
            return deviceControl2.setCanadaFreRatingLock(RatingType);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	@Deprecated
    public CanadaFreRating getCanadaFreRatingLockType() {
        // Same lookup as getCanadaEngRatingLockType: a failure maps to the first constant, and an
        // out-of-range code throws.
        return CanadaFreRating.values()[getCanadaFreRatingLock()];
    }

    public int getCanadaFreRatingLock() {
        DeviceControl2 deviceControl2 = getService();
        // 0 is returned for no handle or failure, and also for a genuine code 0.
        int result = 0;
        if (deviceControl2 == null) return 0;
        try {
            result = deviceControl2.getCanadaFreRatingLock();
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(LOG_TAG, "getCanadaFreRatingLock, return EnumCanadaFreRatingType " + result);
        return result;
    }

	/**
	 * A separate remote call from setAntennaType; setting one does not invoke the other here.
	 */
	public void setDtvAntennaType(int DtvAntennaType) {
        Log.d(LOG_TAG, "setDtvAntennaType(), paras type = " + DtvAntennaType);
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return;
        try {
            deviceControl2.setDtvAntennaType(DtvAntennaType);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	@Deprecated
    public void setDtvAntennaType(AntennaType DtvAntennaType) {
        Log.d(LOG_TAG, "setDtvAntennaType(), paras type = " + DtvAntennaType);
        // Forwards ordinal(), so AntennaType's order fixes the code sent.
        setDtvAntennaType(DtvAntennaType.ordinal());
    }

	/**
	 * Argument order is favorite first, then queryIndex, matching the remote call.
	 */
	public boolean setFavorite(int favorite, int queryIndex) {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return false;
        try {
            return deviceControl2.setFavorite(favorite, queryIndex);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * Void; a missing handle or failed call is silent.
	 */
	public void setInputMode(int isdbDtvMode) {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return;
        try {
            deviceControl2.setInputMode(isdbDtvMode);
        }
		catch (RemoteException e) {
			e.printStackTrace();
		}
    }

	@Deprecated
    /** @deprecated */
    public void setInputModeByEnum(DvbDatabaseType isdbDtvMode) {
        // Forwards DvbDatabaseType's declaration index, so enum order must match the service's
        // mode codes.
        setInputMode(isdbDtvMode.ordinal());
	}

	/**
	 * Void with no arguments; failures are silent apart from the printed stack trace.
	 */
	public void setManualTuningEnd() {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return;
        try {
            deviceControl2.setManualTuningEnd();
        }
		catch (RemoteException e) {
			e.printStackTrace();
		}
    }

    /**
     * Void; the int is forwarded unchecked and failures are not reported.
     */
    public void setNtscAntenna(int Antenna) {
        Log.d(LOG_TAG, "setNtscAntenna(), paras type = " + Antenna);
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return;
        try {
            deviceControl2.setNtscAntenna(Antenna);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	@Deprecated
	public void setNtscAntenna(MediumType type) {
		Log.d(LOG_TAG, "setNtscAntenna(), paras type = " + type);
		// Sends MediumType's declaration index, e.g. the first constant sends 0.
		setNtscAntenna(type.ordinal());
    }

	/**
	 * final, so subclasses cannot override it; the name string is passed through as given, null
	 * included.
	 */
	public final void setProgramName(int majorNumber, int minorNumber, String programName) {
	    Log.d(LOG_TAG, "setProgramName, paras majorNumber = " + majorNumber
                + ", minorNumber = " + minorNumber + ", programName = " + programName);
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return;
        try {
            deviceControl2.setProgramName(majorNumber, minorNumber, programName);
        }
		catch (RemoteException e) {
			e.printStackTrace();
		}
    }

	/**
	 * The three ints go to the service in order; false on no handle or failure.
	 */
	public boolean setRatingLevel(int ratingType, int ref, int program) {
        boolean result = false;
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return false;
        try {
            result = deviceControl2.setRatingLevel(ratingType, ref, program);
        }
		catch (RemoteException e) {
			e.printStackTrace();
		}
        return result;
    }

	@Deprecated
    public boolean setRatingLevel(int type, int level, ManualTuneMode enScanType) {
        // The ManualTuneMode ordinal is passed in the program position of setRatingLevel.
        return setRatingLevel(type, level, enScanType.ordinal());
	}

	/**
	 * The three levels are forwarded in the 18+, 13+, 8+ order of the parameters; void and silent
	 * on failure.
	 */
	public void setRatingLevels(int ratingLevelPOSITION18Plus, int ratingLevelPOSITION13Plus, int ratingLevelPOSITION8Plus) {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return;
        try {
            deviceControl2.setRatingLevels(ratingLevelPOSITION18Plus, ratingLevelPOSITION13Plus, ratingLevelPOSITION8Plus);
        }
		catch (RemoteException e) {
			e.printStackTrace();
		}
    }

	/**
	 * Overrides the base class method by forwarding to the service; false on no handle or failure.
	 */
	@Override
    public boolean saveAtvProgram(int Channel) {
        DeviceControl2 deviceControl2 = getService();
        boolean result = false;
        if (deviceControl2 == null) return false;
        try {
            result = deviceControl2.saveAtvProgram(Channel);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * The rating object is passed as-is and logged through its toString; false on any failure.
	 */
	public boolean setUsaMpaaRatingLock(UsaMpaaRatingType usaMpaaRatingType) {
	    Log.d(LOG_TAG, "setUsaMpaaRatingLock, paras usaMpaaRatingType = " + usaMpaaRatingType);
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return false;
        try {
            return deviceControl2.setUsaMpaaRatingLock(usaMpaaRatingType);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * Same pattern as setUsaMpaaRatingLock, with false on no handle or failure.
	 */
	public boolean setUsaTvRatingLock(UsaTvRatingInformation usaTvRatingInfo) {
	    Log.d(LOG_TAG, "setUsaTvRatingLock, paras usaTvRatingInfo = " + usaTvRatingInfo);
        DeviceControl2 deviceControl2 = getService();
		if (deviceControl2 == null) return false;
		try {
            return deviceControl2.setUsaTvRatingLock(usaTvRatingInfo);
		}
        catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

	@Deprecated
	public void setVChipInputSourceBlockStatus(TvInputSource.EnumInputSource enInputSource, boolean bBlock) {
		Log.d(LOG_TAG, "setVChipInputSourceBlockStatus, paras enInputSource = "
                + enInputSource + ", enable = " + bBlock);
		// Forwards the EnumInputSource declaration index to the int overload.
		setVChipInputSourceBlockStatus(enInputSource.ordinal(), bBlock);
    }

	/**
	 * Void; a failed set is not reported to the caller.
	 */
	public void setVChipInputSourceBlockStatus(int InputSource, boolean isBlock) {
		Log.d(LOG_TAG, "setVChipInputSourceBlockStatus, paras InputSource = " + InputSource
                + ", enable = " + isBlock);
		DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return;
        try {
            deviceControl2.setVChipInputSourceBlockStatus(InputSource, isBlock);
        }
		catch (RemoteException e) {
			e.printStackTrace();
		}
    }

	@Deprecated
	public boolean getVChipInputSourceBlockStatus(TvInputSource.EnumInputSource penInputSource) {
		Log.d(LOG_TAG, "getVChipInputSourceBlockStatus, paras enInputSource = " + penInputSource);
        // Converts through ordinal(), so EnumInputSource's order must match the service's source
        // codes.
        return getVChipInputSourceBlockStatus(penInputSource.ordinal());
    }

	/**
	 * False covers both "not blocked" and any failure.
	 */
	public boolean getVChipInputSourceBlockStatus(int InputSource) {
        Log.d(LOG_TAG, "getVChipInputSourceBlockStatus, paras enInputSource = " + InputSource);
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return false;
        try {
            return deviceControl2.getVChipInputSourceBlockStatus(InputSource);
        }
		catch (RemoteException e) {
			e.printStackTrace();
		}
        return false;
    }

	/**
	 * All four go to the service unchanged.
	 */
	public boolean setVChipGuideline(short ratingType, short para1, short para2, short para3) {
        Log.d(LOG_TAG, "setVChipGuideline, paras ratingType = " + ratingType
                + ", para1 = " + para1 + ", para2 = " + para2 + ", para3 = " + para3);
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return false;
        try {
            return deviceControl2.setVChipGuideline(ratingType, para1, para2, para3);
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike getCurrentProgramInfo, the result is not dereferenced here, so a null from the
     * service is returned without error.
     */
    public ProgramInfo getProgramInfo(int queryIndex) {
        Log.d(LOG_TAG, "getProgramInfo, paras queryIndex = " + queryIndex);
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return null;
        try {
            return deviceControl2.getProgramInfo(queryIndex);
        }
		catch (RemoteException e) {
			e.printStackTrace();
		}
        return null;
    }

    /**
     * Returns -1 on no handle or failure.
     */
    public int getProgramAt(int CM, boolean isNextProgram) {
        DeviceControl2 deviceControl2 = getService();
        int result = -1;
        if (deviceControl2 == null) return -1;
        try {
            result = deviceControl2.getProgramAt(CM, isNextProgram);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 0 on failure, so callers see an empty channel list rather than an error.
     */
    public int getChannelCount() {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return 0;
        try {
            return deviceControl2.getChannelCount();
        }
		catch (RemoteException e) {
			e.printStackTrace();
		}
        return 0;
    }

    /**
     * Returns null, not an empty list, on failure, so callers must null-check before iterating.
     */
    public List<Regin5DimensionInformation> getRegionDimensions() {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return null;
        try {
            return deviceControl2.getRegionDimensions();
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * As with getRegionDimensions, null rather than an empty list signals failure.
     */
    public List<RR5RatingPair> getRatingPairs(int dimension, int value) {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return null;
        try {
            return deviceControl2.getRatingPairs(dimension, value);
        }
		catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * False on no handle or failure, as well as when the service reports it could not start.
     */
    public boolean startCc() {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return false;
        try {
            return deviceControl2.startCc();
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Mirrors startCc: false on no handle or failure.
     */
    public boolean stopCc() {
        DeviceControl2 deviceControl2 = getService();
        if (deviceControl2 == null) return false;
        try {
            return deviceControl2.stopCc();
        }
		catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}
