// Stand-in for the vendor "tv" service's PIP/POP sub-service (ITvService sub-service 15), with the
// calls PipPopManager makes on it.
package unnamed;

import android.os.RemoteException;

import com.telteren.android.tvapi.common.vo.VideoWindowType;

public interface EpgControl {
    boolean registerClient(IEventClient client) throws RemoteException;

    boolean unregisterClient(IEventClient client) throws RemoteException;

    boolean isAcquired() throws RemoteException;

    boolean isFrozen() throws RemoteException;

    int getInputSourceState(int win) throws RemoteException;

    boolean setVideoWindows(int mainSource, int subSource, VideoWindowType wndMain, VideoWindowType wndSub)
            throws RemoteException;

    boolean isPipEnabled() throws RemoteException;

    int getPipModeIndex(int srcMainType, int srcSubType) throws RemoteException;

    int getPreviewModeIndex(int srcType) throws RemoteException;

    boolean isSwapAllowed(int mainWin, int subWin) throws RemoteException;

    int getPipPositionIndex(int srcMainType, int srcSubType) throws RemoteException;

    int getPipStateIndex() throws RemoteException;

    int[] getSupportedSizes() throws RemoteException;

    boolean isSourceSupported(int srcType) throws RemoteException;

    void disablePreviewMode() throws RemoteException;

    void enablePreviewMode() throws RemoteException;

    boolean isInputAvailable(int srcType) throws RemoteException;

    void setOutputMode(int mode) throws RemoteException;

    boolean isFeatureEnabled(int featureType) throws RemoteException;

    boolean isSourcePairValid(int srcType1, int srcType2) throws RemoteException;

    void setFirstPreviewModeInputSource(int inputSrcType) throws RemoteException;

    int[] getWindowRects(boolean isMainWin) throws RemoteException;

    boolean isPipAllowed(int mainWin, int subWin) throws RemoteException;

    boolean isPreviewReady() throws RemoteException;

    int getWindowModeIndex(int mainType, VideoWindowType wnd) throws RemoteException;

    boolean isWindowSupported(VideoWindowType wnd) throws RemoteException;

    int getPipModeIndexByWindow(int srcMainType, int srcSubType, VideoWindowType mainWin) throws RemoteException;

    boolean setMuted(boolean mute) throws RemoteException;
}
