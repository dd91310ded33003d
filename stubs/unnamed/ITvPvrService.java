// Stand-in for the vendor "tv" service's PVR service (ITvService.getPvrService()): recording,
// time-shift and playback, with the calls TvPvrManager makes on it.
package unnamed;

import android.os.RemoteException;

import com.telteren.android.tvapi.common.vo.CaptureThumbnailResult;
import com.telteren.android.tvapi.common.vo.PvrFileInfo;
import com.telteren.android.tvapi.common.vo.VideoWindowType;

public interface ITvPvrService {
    void registerCallback(ITvPvrCallback callback) throws RemoteException;

    void unregisterCallback(ITvPvrCallback callback) throws RemoteException;

    boolean isTimeShiftActive() throws RemoteException;

    boolean isPvrEnabled() throws RemoteException;

    boolean isPlayingAudio() throws RemoteException;

    boolean isMuted() throws RemoteException;

    boolean isAvailable() throws RemoteException;

    boolean isPaused() throws RemoteException;

    boolean isEncrypted() throws RemoteException;

    String getRecordPath() throws RemoteException;

    boolean isLocked() throws RemoteException;

    boolean isTimeShiftEnabled() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isReady() throws RemoteException;

    boolean isActive() throws RemoteException;

    int getPlaybackMode() throws RemoteException;

    String getFileName() throws RemoteException;

    int getFileIndex(String name) throws RemoteException;

    int setRepeatMode(boolean isRecord) throws RemoteException;

    int getStatus() throws RemoteException;

    int getChannelNumber() throws RemoteException;

    int getDuration() throws RemoteException;

    int getRecordMode() throws RemoteException;

    String getCurrentFileName() throws RemoteException;

    String getFileNameAt(int position) throws RemoteException;

    String getFileNameByIndex(int index) throws RemoteException;

    PvrFileInfo getFileInfo(int index, int type) throws RemoteException;

    int getPlayMode() throws RemoteException;

    int getFileCount() throws RemoteException;

    int getSpeed() throws RemoteException;

    int getPlaySpeed() throws RemoteException;

    int getCurrentTrack() throws RemoteException;

    int getSortOrder() throws RemoteException;

    int getTotalTime() throws RemoteException;

    int getTrackCount() throws RemoteException;

    int openFile(String name, int num) throws RemoteException;

    String resolveFilePath(String key) throws RemoteException;

    String resolveDisplayName(String key) throws RemoteException;

    int getFileTypeCode(String key, int defaultValue) throws RemoteException;

    void clearCache() throws RemoteException;

    void resetPvrState() throws RemoteException;

    void beginTimeShift() throws RemoteException;

    void setVideoWindow(VideoWindowType window, int channelNo, int addProgramInfo) throws RemoteException;

    void skipForward() throws RemoteException;

    void setTimeShift(boolean flag) throws RemoteException;

    void resumePlayback() throws RemoteException;

    void pausePlayback() throws RemoteException;

    void startRecording() throws RemoteException;

    void startPlayback() throws RemoteException;

    void nextFile() throws RemoteException;

    void closeFile() throws RemoteException;

    void stopRecording() throws RemoteException;

    void stopPlayback() throws RemoteException;

    void prepareRecording() throws RemoteException;

    void setLoopMode(boolean enable) throws RemoteException;

    void stopPlaying() throws RemoteException;

    void endTimeShift() throws RemoteException;

    void skipBackward() throws RemoteException;

    void setFileNameAt(int index, String name) throws RemoteException;

    int getBufferSize() throws RemoteException;

    boolean isFileFound(String name) throws RemoteException;

    boolean isRecordingTrack(int mode) throws RemoteException;

    boolean isFileAccessible(String key, int mode) throws RemoteException;

    boolean isFileValid(String key) throws RemoteException;

    int getFileSize(String name) throws RemoteException;

    boolean isTrackSupported(int index) throws RemoteException;

    int getTrackIndexAt(int arg) throws RemoteException;

    boolean isTrackAvailable(short arg) throws RemoteException;

    int getVolume() throws RemoteException;

    void setPlaySpeed(int mode) throws RemoteException;

    CaptureThumbnailResult captureThumbnail() throws RemoteException;

    void setRange(int first, int last) throws RemoteException;

    void seekTo(long millis) throws RemoteException;

    void flushBuffer() throws RemoteException;

    boolean checkFileWritable(String key, short value) throws RemoteException;

    int getRecordCount() throws RemoteException;

    boolean getIsBootByRecord() throws RemoteException;

    void setIsBootByRecord(boolean isBootByRecord) throws RemoteException;

    int getErrorCode() throws RemoteException;

    void setTrack(int index) throws RemoteException;
}
