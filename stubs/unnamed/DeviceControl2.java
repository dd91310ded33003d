// Stand-in for the vendor "tv" service's ISDB/ATSC channel sub-service (ITvService sub-service 3), with
// the calls TvIsdbChannelManager makes on it.
package unnamed;

import android.os.RemoteException;

import com.telteren.android.tvapi.common.vo.ProgramInfo;
import com.telteren.android.tvapi.dtv.atsc.vo.AtscMainListChannelInformation;
import com.telteren.android.tvapi.dtv.atsc.vo.AtscScanChannelNotify;
import com.telteren.android.tvapi.dtv.atsc.vo.RR5RatingPair;
import com.telteren.android.tvapi.dtv.atsc.vo.Regin5DimensionInformation;
import com.telteren.android.tvapi.dtv.atsc.vo.Region5RatingInformation;
import com.telteren.android.tvapi.dtv.atsc.vo.UsaMpaaRatingType;
import com.telteren.android.tvapi.dtv.atsc.vo.UsaTvRatingInformation;

import java.util.List;

public interface DeviceControl2 {
    boolean changeDtvToManualFirstService(int rfCh) throws RemoteException;

    boolean deleteChannelInformationByRf(short rfCh) throws RemoteException;

    boolean doesCcExist() throws RemoteException;

    int getAntennaType() throws RemoteException;

    ProgramInfo getCurrentProgramInfo() throws RemoteException;

    int getCcMode() throws RemoteException;

    int getCurrentProgramNumber() throws RemoteException;

    AtscMainListChannelInformation getCurrentChannelInformation() throws RemoteException;

    int getCurrentRfChannel() throws RemoteException;

    String getCurrentRatingInformation() throws RemoteException;

    boolean getCurrentVChipBlockStatus() throws RemoteException;

    Region5RatingInformation getRRTInformation() throws RemoteException;

    AtscScanChannelNotify getTSUpdateInfo(int mode) throws RemoteException;

    int getChannelValue(int type, int num, int unit) throws RemoteException;

    UsaTvRatingInformation getUsaTvRatingInformation() throws RemoteException;

    UsaMpaaRatingType getUsaMpaaRatingLock() throws RemoteException;

    boolean isAntennaConnected() throws RemoteException;

    boolean isChannelBlocked(int queryIndex, int program) throws RemoteException;

    boolean isProgramLocked(int queryIndex) throws RemoteException;

    boolean isRatingBlockEnabled() throws RemoteException;

    boolean isRatingBlocked(int queryIndex, int ratingType, int modulus) throws RemoteException;

    boolean isRatingLocked(int queryIndex) throws RemoteException;

    boolean isScanning() throws RemoteException;

    boolean isSignalLocked() throws RemoteException;

    boolean isTvSystemReady() throws RemoteException;

    boolean isUnratedBlocked() throws RemoteException;

    void setAntennaType(int airCableMode) throws RemoteException;

    boolean setAutoScan(boolean mode) throws RemoteException;

    void setBroadcastMode(int mode) throws RemoteException;

    void setBlockUnlockUnrated(boolean block) throws RemoteException;

    void setCcEnabled(int enable) throws RemoteException;

    void setCcMode(int mode) throws RemoteException;

    boolean setChannelSkipped(int queryIndex, boolean skipped) throws RemoteException;

    boolean setCanadaEngRatingLock(int ratingType) throws RemoteException;

    int getCanadaEngRatingLock() throws RemoteException;

    boolean setCanadaFreRatingLock(int ratingType) throws RemoteException;

    int getCanadaFreRatingLock() throws RemoteException;

    void setDtvAntennaType(int type) throws RemoteException;

    boolean setFavorite(int favorite, int queryIndex) throws RemoteException;

    void setInputMode(int mode) throws RemoteException;

    void setManualTuningEnd() throws RemoteException;

    void setNtscAntenna(int antenna) throws RemoteException;

    void setProgramName(int majorNumber, int minorNumber, String programName) throws RemoteException;

    boolean setRatingLevel(int ratingType, int ref, int program) throws RemoteException;

    void setRatingLevels(int level18Plus, int level13Plus, int level8Plus) throws RemoteException;

    boolean saveAtvProgram(int channel) throws RemoteException;

    boolean setUsaMpaaRatingLock(UsaMpaaRatingType type) throws RemoteException;

    boolean setUsaTvRatingLock(UsaTvRatingInformation info) throws RemoteException;

    void setVChipInputSourceBlockStatus(int inputSource, boolean block) throws RemoteException;

    boolean getVChipInputSourceBlockStatus(int inputSource) throws RemoteException;

    boolean setVChipGuideline(short ratingType, short para1, short para2, short para3) throws RemoteException;

    ProgramInfo getProgramInfo(int queryIndex) throws RemoteException;

    int getProgramAt(int mode, boolean isNextProgram) throws RemoteException;

    int getChannelCount() throws RemoteException;

    List<Regin5DimensionInformation> getRegionDimensions() throws RemoteException;

    List<RR5RatingPair> getRatingPairs(int dimension, int value) throws RemoteException;

    boolean startCc() throws RemoteException;

    boolean stopCc() throws RemoteException;
}
