/*
 * Client-side singleton for a PVR service reached through the system binder registered as "tv".
 * getInstance creates it once: the constructor fetches the PVR service into a static field, picks
 * a looper for an EventHandler and registers itself as the service's callback. The service pushes
 * events into dispatchMessage. Each event is copied onto the handler, which fans it out on its
 * looper thread to listener lists chosen by event-code range and to legacy listeners chosen by
 * exact code. Most of the other public methods forward one call to the service, catch
 * RemoteException, print it and return a fixed fallback value.
 */
package unnamed;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.telteren.android.tvapi.common.PvrManager;
import com.telteren.android.tvapi.common.TvManager;
import com.telteren.android.tvapi.common.vo.CaptureThumbnailResult;
import com.telteren.android.tvapi.common.vo.PvrFileInfo;
import com.telteren.android.tvapi.common.vo.VideoWindowType;

import java.util.ArrayList;

public class TvPvrManager extends
        ITvPvrCallback.Stub { 

    private static final String TAG = "TvPvrManager";

    /**
     * This field is static, so it outlives a failed construction attempt. Every forwarding method
     * calls through it.
     */
    private static ITvPvrService service = null;

    /**
     * Stays null when no looper is found; in that case dispatchMessage discards every incoming
     * event.
     */
    private EventHandler handler = null;

    /**
     * Created lazily by getInstance, and stays null for as long as construction keeps failing.
     */
    private static TvPvrManager instance = null;

    public static final int VALUE_0 = 0;

    public static final int VALUE_1 = 1;

    public static final int VALUE_2 = 2;

    public static final int VALUE_3 = 3;

    public static final int VALUE_4 = 4;

    public static final int VALUE_5 = 5;

    public static final int VALUE_6 = 6;

    public static final int VALUE_7 = 7;

    public static final int VALUE_8 = 8;

    public static final int VALUE_9 = 9;

    public static final int VALUE_10 = 10;

    public static final int VALUE_11 = 11;

    public static final int VALUE_12 = 12;

    public static final int VALUE_13 = 13;

    public static final int VALUE_14 = 14;

    public static final int VALUE_15 = 15;

    public static final int VALUE_16 = 16;

    public static final int VALUE_17 = 17;

    public static final int VALUE_18 = 18;

    public static final int VALUE_19 = 19;

    /**
     * This is the value that getModeIndex, getModeIndexFor, getModeOrdinal, getFileTypeIndex,
     * getPlayModeIndex and getIntByName return when the remote call throws RemoteException.
     */
    public static final int VALUE_20 = 20;

    public static final int VALUE_21 = 21;

    /**
     * These are playback speed codes. setPlaybackSpeed turns a code into a PvrPlaybackSpeed
     * ordinal with ordinalOf before sending it, and getPlaybackSpeedCode maps an ordinal back to a
     * code.
     */
    public static final int PLAYBACK_SPEED_NEG_32000 = -32000;

    public static final int PLAYBACK_SPEED_NEG_16000 = -16000;

    public static final int PLAYBACK_SPEED_NEG_8000 = -8000;

    public static final int PLAYBACK_SPEED_NEG_4000 = -4000;

    public static final int PLAYBACK_SPEED_NEG_2000 = -2000;

    public static final int PLAYBACK_SPEED_NEG_1000 = -1000;

    public static final int PLAYBACK_SPEED_0 = 0;

    public static final int PLAYBACK_SPEED_1 = 1;

    public static final int PLAYBACK_SPEED_32 = 32;

    public static final int PLAYBACK_SPEED_64 = 64;

    public static final int PLAYBACK_SPEED_125 = 125;

    public static final int PLAYBACK_SPEED_250 = 250;

    public static final int PLAYBACK_SPEED_500 = 500;

    public static final int PLAYBACK_SPEED_1000 = 1000;

    public static final int PLAYBACK_SPEED_2000 = 2000;

    public static final int PLAYBACK_SPEED_4000 = 4000;

    public static final int PLAYBACK_SPEED_8000 = 8000;

    public static final int PLAYBACK_SPEED_16000 = 16000;

    public static final int PLAYBACK_SPEED_32000 = 32000;

    /**
     * getPlaybackSpeedCode returns this when the remote call fails or when the service's index
     * falls outside PvrPlaybackSpeed.values().
     */
    public static final int PLAYBACK_SPEED_INVALID = 65535;

    /**
     * These ranges route events in handleMessage, where both bounds are exclusive, so codes 0,
     * 999, 1000, 1999, 2000 and 2999 reach no range listener. For example, 1500 goes only to the
     * format listeners, while 2000 goes to none and ends in the unknown-message log.
     */
    private static final int USB_EVENT_MIN = 0;
    private static final int USB_EVENT_MAX = 999;

    private static final int FORMAT_EVENT_MIN = 1000;
    private static final int FORMAT_EVENT_MAX = 1999;

    private static final int PLAYBACK_EVENT_MIN = 2000;
    private static final int PLAYBACK_EVENT_MAX = 2999;

    /**
     * Legacy listeners, notified only for the five EVENT_PVR codes handled in the switch in
     * handleMessage.
     */
    @Deprecated
    private ArrayList<PvrManager.b> pvrListeners = new ArrayList<PvrManager.b>();

    /**
     * Each list serves as its own lock: registering, unregistering and dispatching all synchronize
     * on the list they touch. Duplicates are kept, so a listener added twice is called twice for
     * each event.
     */
    private ArrayList<UsbEventListener> usbListeners = new ArrayList<UsbEventListener>();

    private ArrayList<FormatEventListener> formatListeners = new ArrayList<FormatEventListener>();

    private ArrayList<PlaybackEventListener> playbackListeners = new ArrayList<PlaybackEventListener>();

    /**
     * Each of these codes also falls inside one range: 1 and 2 in the USB range, 1001 in the
     * format range, and 2001 and 2002 in the playback range. Such an event therefore reaches both
     * the range listeners and the legacy listeners.
     */
    public static final int EVENT_PVR_1 = 1;

    public static final int EVENT_PVR_2 = 2;

    public static final int EVENT_PVR_1001 = 1001;

    public static final int EVENT_PVR_2001 = 2001;

    public static final int EVENT_PVR_2002 = 2002;

    /**
     * handleMessage ignores the boolean each listener method returns, so every listener in the
     * matching list is called whatever earlier listeners answer.
     */
    public interface FormatEventListener {
        boolean onFormatEvent(int what, int arg1, int arg2, Object event);
    }

    public interface UsbEventListener {
        boolean onUsbEvent(int what, int arg1, int arg2, Object event);
    }

    public interface PlaybackEventListener {
        boolean onPlaybackEvent(int what, int arg1, int arg2, Object event);
    }

    /**
     * Runs on the looper chosen in the constructor, so all listeners are called on that looper's
     * thread, not on the thread that called dispatchMessage.
     */
    public class EventHandler extends Handler { 
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Forward to the listeners of the matching event range, then to the legacy PVR listeners.
            if (msg.what > USB_EVENT_MIN && msg.what < USB_EVENT_MAX) {
                // Listeners are called while the list is locked, over a copy of the list, so a
                // callback may register or unregister a listener of the same kind.
                synchronized (usbListeners) {
                    for (UsbEventListener l : new ArrayList<UsbEventListener>(usbListeners)) {
                        l.onUsbEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
                    }
                }
            }
            else if (msg.what > FORMAT_EVENT_MIN && msg.what < FORMAT_EVENT_MAX) {
                synchronized (formatListeners) {
                    for (FormatEventListener l : new ArrayList<FormatEventListener>(formatListeners)) {
                        l.onFormatEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
                    }
                }
            }
            else if (msg.what > PLAYBACK_EVENT_MIN && msg.what < PLAYBACK_EVENT_MAX) {
                synchronized (playbackListeners) {
                    for (PlaybackEventListener l : new ArrayList<PlaybackEventListener>(playbackListeners)) {
                        l.onPlaybackEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
                    }
                }
            }
            // The switch runs for every message after the range dispatch. Codes other than the
            // five legacy cases are logged as unknown even when a range listener has already
            // received them; for example, 5 goes to the USB listeners and then reaches default.
            switch (msg.what) {
                // Codes 1 and 2 call the same legacy listener method, while 1001, 2002 and 2001
                // each call a different one. Each case fetches its first argument from TvManager
                // again for every listener.
                case EVENT_PVR_1: {
                    synchronized (pvrListeners) {
                        for (PvrManager.b listener : new ArrayList<PvrManager.b>(pvrListeners)) {
                            listener.e(TvManager.J().Q(),
                                    msg.what, msg.arg1,
                                    msg.arg2);
                        }
                    }
                    return;
                }
                case EVENT_PVR_2: {
                    synchronized (pvrListeners) {
                        for (PvrManager.b listener : new ArrayList<PvrManager.b>(pvrListeners)) {
                            listener.e(TvManager.J().Q(),
                                    msg.what, msg.arg1,
                                    msg.arg2);
                        }
                    }
                    return;
                }
                case EVENT_PVR_1001: {
                    synchronized (pvrListeners) {
                        for (PvrManager.b listener : new ArrayList<PvrManager.b>(pvrListeners)) {
                            listener.b(TvManager.J().Q(),
                                    msg.what, msg.arg1, msg.arg2);
                        }
                    }
                    return;
                }
                case EVENT_PVR_2002:{
                    synchronized (pvrListeners) {
                        for (PvrManager.b listener : new ArrayList<PvrManager.b>(pvrListeners)) {
                            listener.c(TvManager.J().Q(),
                                    msg.what, msg.arg1,
                                    msg.arg2);
                        }
                    }
                    return;
                }
                case EVENT_PVR_2001:{
                    synchronized (pvrListeners) {
                        for (PvrManager.b listener : new ArrayList<PvrManager.b>(pvrListeners)) {
                            listener.d(TvManager.J().Q(),
                                    msg.what, msg.arg1,
                                    msg.arg2);
                        }
                    }
                    return;
                }
                default:{
                    Log.e(TAG, "Unknown message type " + msg.what);
                    return;
                }
            }
        }
    }

    /**
     * Throws when no "tv" binder is registered, or when fetching the PVR service fails and none
     * was fetched before. A RemoteException while registering the callback is only printed.
     */
    private TvPvrManager() throws TvServiceException {
        handler = null;

        IBinder binder = ServiceManager.getService("tv");

        if (binder == null) {
            Log.e(TAG, "TvService doesn't exist!!");
            TvServiceException e = new TvServiceException(
                    "TvService doesn't exist.");
            throw e;
        }

        try {
            ITvService tvService = ITvService.Stub.asInterface(binder);
            // Assigns the static field directly, so a successful fetch replaces any service stored
            // by an earlier attempt.
            service = tvService.getPvrService();
        } catch (RemoteException e) {
            e.printStackTrace();
            if (service == null) {
                throw new TvServiceException("TvPvrService doesn't exist.");
            }
        }

        Looper looper;
        // The calling thread's looper is preferred, so events arrive on the thread that first
        // created the singleton; a thread without a looper falls back to the main looper.
        if ((looper = Looper.myLooper()) != null) {
            handler = new EventHandler(looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            handler = new EventHandler(looper);
        } else {
            // With no looper at all, the callback is still registered below, but dispatchMessage
            // discards every event it receives.
            handler = null;
        }
        try {
            // The callback is registered only after handler has been assigned, so dispatchMessage
            // has a handler to post to from the first event onward.
            service.registerCallback(this);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creation is double-checked under the class lock. On TvServiceException this returns null and
     * leaves instance unset, so the next call attempts the whole connection again.
     */
    public static TvPvrManager getInstance() {
        if (instance == null) {
            synchronized (TvPvrManager.class) {
                if (instance == null) {
                    try {
                        instance = new TvPvrManager();
                    } catch (TvServiceException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return instance;
    }

    /**
     * The service calls this for each event. The event is copied into a Message obtained from the
     * handler, which targets that handler, and then queued for the looper thread, so the caller
     * does not wait for listeners to run. Returns true even when the event is discarded because
     * there is no handler.
     */
    @Override
    public boolean dispatchMessage(Message m) throws RemoteException {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.copyFrom(m);
            handler.sendMessage(msg);
        }
        return true;
    }

    /**
     * Always returns true, and duplicates are not checked. Since remove drops only the first
     * matching entry, a listener added twice needs two unregister calls.
     */
    public boolean registerFormatListener(FormatEventListener listener) {
        Log.d(TAG, "registerOnFormatEventListener ");
        synchronized (formatListeners) {
            formatListeners.add(listener);
        }
        return true;
    }

    /**
     * Removing a listener that was never registered changes nothing and still returns true.
     */
    public boolean unregisterFormatListener(FormatEventListener listener) {
        synchronized (formatListeners) {
            formatListeners.remove(listener);
            Log.d(TAG, "unregisterOnFormatEventListener "
                    + " size: " + formatListeners.size());

        }
        return true;
    }

    public boolean registerPlaybackListener(PlaybackEventListener listener) {
        Log.d(TAG, "registerOnPlaybackEventListener ");
        synchronized (playbackListeners) {
            playbackListeners.add(listener);
        }
        return true;
    }

    public boolean unregisterPlaybackListener(PlaybackEventListener listener) {
        synchronized (playbackListeners) {
            playbackListeners.remove(listener);
            Log.d(TAG, "unregisterOnPlaybackEventListener "
                    + " size: " + playbackListeners.size());

        }
        return true;
    }

    public boolean registerUsbListener(UsbEventListener listener) {
        Log.d(TAG, "registerOnUsbEventListener ");
        synchronized (usbListeners) {
            usbListeners.add(listener);
        }
        return true;
    }

    public boolean unregisterUsbListener(UsbEventListener listener) {
        synchronized (usbListeners) {
            usbListeners.remove(listener);
            Log.d(TAG, "unregisterOnUsbEventListener "
                    + " size: " + usbListeners.size());

        }
        return true;
    }

    /**
     * Adds to the legacy list, which the switch in handleMessage consults for the five EVENT_PVR
     * codes only.
     */
    @Deprecated
    public boolean registerPvrListener(PvrManager.b listener) {
        Log.d(TAG, "registerOnPvrEventListener ");

        synchronized (pvrListeners) {
            pvrListeners.add(listener);
        }
        return true;
    }

    /**
     * Locks both this object and the list, whereas the other registration methods lock only their
     * own list.
     */
    @Deprecated
    public synchronized boolean unregisterPvrListener(PvrManager.b listener) {
        synchronized (pvrListeners) {
            pvrListeners.remove(listener);
            Log.d(TAG, "unregisterOnPvrEventListener "
                    + " size: " + pvrListeners.size());
        }
        return true;
    }

    /**
     * Unregisters this callback from the service when the object is finalized. A RemoteException
     * here is only printed.
     */
    @Override
    public void finalize() throws Throwable {
        Log.d(TAG, "finalize TvPvrManager ");
        try {
            service.unregisterCallback(this);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each boolean query forwards one service call and answers false when that call throws, so
     * false can also mean the service could not be reached. This one returns isTimeShiftActive.
     */
    public boolean isConnected() {
        try {
            return service.isTimeShiftActive();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isSupported() {
        try {
            return service.isPvrEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean hasStorage() {
        try {
            return service.isPlayingAudio();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isFull() {
        try {
            return service.isMuted();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isPowerOn() {
        try {
            return service.isAvailable();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isBusy() {
        try {
            return service.isPaused();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isEnabled() {
        try {
            return service.isEncrypted();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the service's getRecordPath result, or null on remote failure. Every String query in
     * this class falls back to null the same way.
     */
    public String getVersion() {
        try {
            return service.getRecordPath();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isTimeshiftOn() {
        try {
            return service.isLocked();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isRecording() {
        try {
            return service.isTimeShiftEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isPlaying() {
        try {
            return service.isPlaying();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isRunning() {
        try {
            return service.isReady();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isActive() {
        try {
            return service.isActive();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns getPlaybackMode, or -1 on remote failure. Across the int queries, the failure value
     * is -1, VALUE_20 or 0 depending on the method.
     */
    public int getStatusCode() {
        try {
            return service.getPlaybackMode();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Uses the getFileTypeIndex result as an ordinal into PvrMode.values(). Any value outside that
     * array, including a fallback value, throws ArrayIndexOutOfBoundsException.
     */
    @Deprecated
    public PvrMode getMode() {
        return PvrMode.values()[getFileTypeIndex()];
    }

    public String getStoragePath() {
        try {
            return service.getFileName();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes name to getFileIndex; getModeByName converts the same int into a PvrMode by ordinal.
     */
    public int getModeIndex(String name) {
        try {
            return service.getFileIndex(name);
        } catch (RemoteException e) {
            e.printStackTrace();
            return VALUE_20;
        }
    }

    @Deprecated
    public PvrMode getPlayMode() {
        return PvrMode.values()[getPlayModeIndex()];
    }

    @Deprecated
    public PvrMode getModeFor(boolean isRecord) {
        return PvrMode.values()[getModeIndexFor(isRecord)];
    }

    /**
     * Passes isRecord to the service's setRepeatMode and returns its int result, which getModeFor
     * maps to a PvrMode.
     */
    public int getModeIndexFor(boolean isRecord) {
        try {
            return service.setRepeatMode(isRecord);
        } catch (RemoteException e) {
            e.printStackTrace();
            return VALUE_20;
        }
    }

    @Deprecated
    public PvrMode getModeByName(String name) {
        return PvrMode.values()[getModeIndex(name)];
    }

    public int getModeOrdinal() {
        try {
            return service.getStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
            return VALUE_20;
        }
    }

    @Deprecated
    public PvrMode getFormat() {
        return PvrMode.values()[getModeOrdinal()];
    }

    public int getFileTypeIndex() {
        try {
            return service.getChannelNumber();
        } catch (RemoteException e) {
            e.printStackTrace();
            return VALUE_20;
        }
    }

    public int getPlayModeIndex() {
        try {
            return service.getDuration();
        } catch (RemoteException e) {
            e.printStackTrace();
            return VALUE_20;
        }
    }

    public int getDiskState() {
        try {
            return service.getRecordMode();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public String getCurrentFile() {
        try {
            return service.getCurrentFileName();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up a name by position through getFileNameAt; getFileNameByIndex below uses a separate
     * service call for its index.
     */
    public String getStringAt(int position) {
        try {
            return service.getFileNameAt(position);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getFileNameByIndex(int index) {
        try {
            return service.getFileNameByIndex(index);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes index and type through unchanged, and returns null when the remote call fails.
     */
    public PvrFileInfo getFileInfo(int index, int type) {
        try {
            return service.getFileInfo(index, type);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The short getters narrow the service's int with a cast and keep only the low 16 bits: 70000
     * becomes 4464 and 40000 becomes -25536. A service value of 65535 also comes out as -1, which
     * matches the failure result.
     */
    public short getSampleRate() {
        try {
            return (short) service.getPlayMode();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public short getBitrate() {
        try {
            return (short) service.getFileCount();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public short getAudioTrack() {
        try {
            return (short) service.getSpeed();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public short getChapterTrack() {
        try {
            return (short) service.getPlaySpeed();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public short getTitleTrack() {
        try {
            return (short) service.getCurrentTrack();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the raw getSortOrder int. The PLAYBACK_SPEED codes come from getPlaybackSpeedCode
     * instead.
     */
    public int getSpeed() {
        try {
            return service.getSortOrder();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int getTrackCount() {
        try {
            return service.getTotalTime();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int getParam() {
        try {
            return service.getTrackCount();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Passes name and num to openFile and returns its int, or VALUE_20 when the remote call fails.
     */
    public int getIntByName(String name, int num) {
        try {
            return service.openFile(name, num);
        } catch (RemoteException e) {
            e.printStackTrace();
            return VALUE_20;
        }
    }

    public String queryString(String key) {
        try {
            return service.resolveFilePath(key);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getMimeType(String key) {
        try {
            return service.resolveDisplayName(key);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the other int queries, this returns 0 rather than -1 or VALUE_20 when the remote call
     * fails, so a 0 result may also mean failure.
     */
    public int getIntValueByName(String key, int defaultValue) {
        try {
            return service.getFileTypeCode(key, defaultValue);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Each void command forwards one service call and only prints a RemoteException, so the caller
     * gets no sign that the command failed. This one calls clearCache.
     */
    public void stopAll() {
        try {
            service.clearCache();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void pausePlayback() {
        try {
            service.resetPvrState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void closeFile() {
        try {
            service.beginTimeShift();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes all three arguments unchanged to the service's setVideoWindow.
     */
    public void setVideoWindow(VideoWindowType videowindow,
            int channelNo, int addProgramInfo) {
        try {
            service.setVideoWindow(videowindow, channelNo,
                    addProgramInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void clearAll() {
        try {
            service.skipForward();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setMute(boolean flag) {
        try {
            service.setTimeShift(flag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void resetDisk() {
        try {
            service.resumePlayback();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startRecording() {
        try {
            service.pausePlayback();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void resetPvr() {
        try {
            service.startRecording();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void stopPlay() {
        try {
            service.startPlayback();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void pauseRecord() {
        try {
            service.nextFile();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void stopRecord() {
        try {
            service.closeFile();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void enableTimeshift() {
        try {
            service.stopRecording();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void stopRecording() {
        try {
            service.stopPlayback();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startTimeshift() {
        try {
            service.prepareRecording();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setLoop(boolean enable) {
        try {
            service.setLoopMode(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startPlayback() {
        try {
            service.stopPlaying();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void resumePlayback() {
        try {
            service.endTimeShift();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void syncTime() {
        try {
            service.skipBackward();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setString(int index, String name) {
        try {
            service.setFileNameAt(index, name);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the enum's code through setPlaybackSpeed, so a code without an ordinal is dropped
     * there in the same way.
     */
    @Deprecated
    public void setPvrSpeed(PvrTypes.PvrPlaybackSpeed speed) {
        setPlaybackSpeed(speed.getValue());
    }

    /**
     * The service reports an ordinal index, which is looked up in PvrPlaybackSpeed.values() and
     * converted to its speed code. An index past the end of values() throws
     * ArrayIndexOutOfBoundsException, which is caught and yields PLAYBACK_SPEED_INVALID; a
     * RemoteException yields the same.
     */
    public int getPlaybackSpeedCode() {
        try {
            return PvrTypes.PvrPlaybackSpeed.values()[service.getBufferSize()]
                    .getValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return PLAYBACK_SPEED_INVALID;
    }

    /**
     * Converts the code from getPlaybackSpeedCode back into an ordinal. If ordinalOf yields an
     * index outside values(), such as -1, indexing throws and E_PVR_PLAYBACK_SPEED_INVALID is
     * returned.
     */
    @Deprecated 
    public PvrTypes.PvrPlaybackSpeed getPlaybackSpeed() {
        try {
            return PvrTypes.PvrPlaybackSpeed.values()[PvrTypes.PvrPlaybackSpeed
                    .ordinalOf(getPlaybackSpeedCode())];
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return PvrTypes.PvrPlaybackSpeed.E_PVR_PLAYBACK_SPEED_INVALID;
    }

    /**
     * Each file check returns the service's boolean, or false on remote failure, so false cannot
     * distinguish a negative answer from a lost connection.
     */
    public boolean isValidName(String name) {
        try {
            return service.isFileFound(name);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isSupportedType(int mode) {
        try {
            return service.isRecordingTrack(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean checkFileMode(String key, int mode) {
        try {
            return service.isFileAccessible(key, mode);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isFileExist(String key) {
        try {
            return service.isFileValid(key);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the service's getFileSize result for name, or -1 when the remote call fails.
     */
    public int indexOfName(String name) {
        try {
            return service.getFileSize(name);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public boolean isSeekable(int index) {
        try {
            return service.isTrackSupported(index);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getSubIndex(int arg) {
        try {
            return service.getTrackIndexAt(arg);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public boolean isAudioSupported(short arg) {
        try {
            return service.isTrackAvailable(arg);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getVolume() {
        try {
            return service.getVolume();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Passes mode straight to the service's setPlaySpeed without converting it to an ordinal,
     * unlike setPlaybackSpeed.
     */
    public void setRecordMode(int mode) {
        try {
            service.setPlaySpeed(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the service's captureThumbnail result, or null on remote failure, so callers must
     * check for null.
     */
    public CaptureThumbnailResult getThumbnail() {
        try {
            return service.captureThumbnail();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Forwards both bounds unchanged, without comparing first and last.
     */
    public void setRange(int first, int last) {
        try {
            service.setRange(first, last);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void seekTo(long millis) {
        try {
            service.seekTo(millis);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void clearCache() {
        try {
            service.flushBuffer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean setChannelAttribute(String key, short defaultValue) {
        try {
            return service.checkFileWritable(key, defaultValue);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getRecordDuration() {
        try {
            return service.getRecordCount();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Logs first, then reads the boot-by-record flag from the service; returns false when the
     * remote call fails.
     */
    public boolean getIsBootByRecord() {
        Log.d(TAG, "getIsBootByRecord");
        try {
            return service.getIsBootByRecord();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setBootByRecord(boolean isBootByRecord) {
        Log.d(TAG, "setIsBootByRecord");

        try {
            service.setIsBootByRecord(isBootByRecord);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the service's getErrorCode result, or -1 when the remote call fails.
     */
    public int getMaxSpeed() {
        try {
            return service.getErrorCode();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Converts a speed code to its PvrPlaybackSpeed ordinal and sends that ordinal through
     * setTrack, so the service receives an index rather than the code. When ordinalOf returns -1
     * for a code without an entry, the method returns without contacting the service and gives the
     * caller no sign of it.
     */
    public void setPlaybackSpeed(int speed) {
        try {
            int index = PvrTypes.PvrPlaybackSpeed.ordinalOf(speed);
            if (index == -1) {
                return;
            }
            service.setTrack(index);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
