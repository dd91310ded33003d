/*
 * Wraps a remote TV sub-service for video window, source pairing and preview control, and keeps
 * one lazily built instance for the whole process. The constructor looks up the "tv" binder, takes
 * sub-service 15 into a static field shared by every instance, builds a handler on the caller's
 * looper or the main looper, and registers itself for callbacks. Each query or command method
 * sends one call through getTvService and turns a RemoteException into a printed stack trace plus
 * a default result. Events arrive through onMessage, are re-posted to the handler, and are passed
 * to one of four listener lists by event code.
 */
package unnamed;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.telteren.android.tvapi.common.vo.VideoWindowType;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Extends the PVR event stub, so the remote service can deliver Message callbacks to this object
 * through onMessage.
 */
public class PipPopManager extends IEventClient.PvrEventStub {
    /**
     * Size codes overlap by value: SMALL and XL are both 2, and LARGE and XXL are both 3, so a
     * size read back as an int cannot tell those pairs apart.
     */
    public static final int PIP_SIZE_SMALL = 2;
    public static final int PIP_SIZE_LARGE = 3;
    public static final int PIP_SIZE_OFF = 0;
    public static final int PIP_SIZE_ON = 1;
    public static final int PIP_SIZE_XL = 2;
    public static final int PIP_SIZE_XXL = 3;
    public static final int PIP_SIZE_HUGE = 4;
    public static final int PIP_SIZE_MAX = 5;
    private static final String LOG_TAG = "TvPipPopManager";
    public static final int PIP_POS_TOP_LEFT = 0;
    public static final int PIP_POS_TOP_RIGHT = 1;
    public static final int PIP_POS_BOTTOM_LEFT = 2;
    public static final int PIP_POS_BOTTOM_RIGHT = 3;
    public static final int SOURCE_NONE = 0;
    public static final int SOURCE_ATV = 1;
    public static final int SOURCE_DTV = 2;
    public static final int SOURCE_AV = 3;
    public static final int SOURCE_YPBPR = 4;
    public static final int SOURCE_VGA = 5;
    public static final int SOURCE_HDMI = 6;
    public static final int SOURCE_MEDIA = 7;
    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;
    /**
     * Set only by getInstance under the class lock; it stays null while every construction attempt
     * fails, so getInstance tries again on the next call.
     */
    public static PipPopManager instance;
    /**
     * Static, so it is shared by all instances and outlives a failed constructor; the constructor
     * and getTvService both fill it, and finalize unregisters through it.
     */
    private static EpgControl tvService;
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    /**
     * Null only when neither the constructing thread nor the process has a looper; onMessage then
     * drops every event.
     */
    private EventHandler handler;
    /**
     * Add, remove and dispatch code each lock these four lists on themselves; which list an event
     * reaches depends only on its msg.what range.
     */
    private final ArrayList<GeneralEventListener> generalListeners;
    private final ArrayList<SourceEventListener> sourceListeners;
    private final ArrayList<PreviewEventListener> previewListeners;
    private final ArrayList<ScreenEventListener> screenListeners;

    /**
     * Each listener receives the raw msg.what, arg1 and arg2; the dispatcher never reads the
     * boolean it returns.
     */
    public interface ScreenEventListener {
        boolean onScreenEvent(int what, int arg1, int arg2);
    }

    public interface PreviewEventListener {
        boolean onPreviewEvent(int what, int arg1, int arg2);
    }

    public interface SourceEventListener {
        boolean onSourceEvent(int what, int arg1, int arg2);
    }

    public interface GeneralEventListener {
        boolean onGeneralEvent(int what, int arg1, int arg2);
    }

    /**
     * Throws TvException when the "tv" binder is missing, or when the sub-service lookup fails and
     * no earlier static value exists; a failed registerClient is only printed and does not fail
     * construction.
     */
    private PipPopManager() throws TvException {
        EventHandler tempHandler = null;
        handler = null;
        generalListeners = new ArrayList();
        sourceListeners = new ArrayList();
        previewListeners = new ArrayList();
        screenListeners = new ArrayList();
        // Looks the service up by name; null means no binder is published under "tv".
        IBinder binder = ServiceManager.getService("tv");
        if (binder == null) {
            Log.e(LOG_TAG, "TvService doesn't exist!!");
            throw new TvException("TvService doesn't exist.");
        }
        try {
            // A RemoteException here is logged, and tvService keeps whatever value it already
            // had. Construction fails if it has none.
            tvService = ITvService.Stub.asInterface(binder).getSubService15();
        } catch (RemoteException e) {
            e.printStackTrace();
            if (tvService == null) {
                throw new TvException("TvService sub-service unavailable.");
            }
        }
        // Prefers the constructing thread's looper so listener callbacks run on that thread; a
        // thread without one falls back to the main looper.
        Looper loop = Looper.myLooper();
        if (loop != null) {
            tempHandler = new EventHandler(loop);
        } else {
            loop = Looper.getMainLooper();
            if (loop != null) {
                tempHandler = new EventHandler(loop);
            }
        }
        handler = tempHandler;
        // Registration comes last, after handler is assigned, so a message that arrives at once
        // through onMessage finds a handler to post to.
        try {
            tvService.registerClient(this);
        } catch (RemoteException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance is built, and
     * the inner test stops two racing threads from both constructing. A TvException is printed and
     * null is returned, so callers must check for null.
     */
    public static PipPopManager getInstance() {
        if (instance == null) {
            synchronized (PipPopManager.class) {
                if (instance == null) {
                    try {
                        instance = new PipPopManager();
                    } catch (TvException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Returns the cached static service; if it is still null, it falls back to the EPG control
     * from TvManager3 and caches whatever that returns.
     */
    private static EpgControl getTvService() {
        if (tvService != null) {
            return tvService;
        }
        tvService = TvManager3.getInstance().getEpgControl();
        return tvService;
    }

    /**
     * These getters return the internal lists themselves, not copies, so EventHandler can lock and
     * snapshot them; any other code that changes a returned list should hold its lock.
     */
    public static ArrayList getGeneralListeners(PipPopManager object) {
        return object.generalListeners;
    }

    public static ArrayList getSourceListeners(PipPopManager object) {
        return object.sourceListeners;
    }

    public static ArrayList getPreviewListeners(PipPopManager object) {
        return object.previewListeners;
    }

    public static ArrayList getScreenListeners(PipPopManager object) {
        return object.screenListeners;
    }

    /**
     * Wrappers of this shape make one remote call and, on RemoteException, print the trace and
     * return the value they started with: false, 0 or null by type, except setMuted.
     */
    public boolean isAcquired() {
        boolean isAcquired = false;
        EpgControl tvService = getTvService();
        try {
            isAcquired = tvService.isAcquired();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isAcquired;
    }

    public boolean isFrozen() {
        boolean isFrozen = false;
        EpgControl tvService = getTvService();
        try {
            isFrozen = tvService.isFrozen();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isFrozen;
    }

    /**
     * win is passed on unchanged; 0 comes back both for a remote result of 0 and for a failed
     * call.
     */
    public int getInputSourceState(int win) {
        int state = 0;
        EpgControl tvService = getTvService();
        try {
            state = tvService.getInputSourceState(win);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * left and right become the first two remote arguments; setVideoWindowsByType fills them with
     * the main and sub source ordinals.
     */
    public boolean setVideoWindows(int left, int right, VideoWindowType wndMain, VideoWindowType wndSub) {
        boolean result = false;
        EpgControl tvService = getTvService();
        try {
            result = tvService.setVideoWindows(left, right, wndMain, wndSub);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the remote index directly as a position in PipResult: index 2 gives the third constant,
     * and an index outside PipResult's range throws ArrayIndexOutOfBoundsException.
     */
    @Deprecated
    public PipResult getPipModeByPair(TvCommon.InputSourceType srcMainType, TvCommon.InputSourceType srcSubType) {
        return PipResult.values()[getPipModeIndex(srcMainType.ordinal(), srcSubType.ordinal())];
    }

    public boolean isPipEnabled() {
        boolean enabled = false;
        EpgControl tvService = getTvService();
        try {
            enabled = tvService.isPipEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return enabled;
    }

    public int getPipModeIndex(int srcMainType, int srcSubType) {
        int mode = 0;
        EpgControl tvService = getTvService();
        try {
            mode = tvService.getPipModeIndex(srcMainType, srcSubType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return mode;
    }

    /**
     * Makes the same remote call as getPreviewModeIndex, then uses the index to pick a PipResult
     * constant; a failed call gives index 0, the first constant.
     */
    @Deprecated
    public PipResult getPreviewModeByType(TvCommon.InputSourceType srcType) {
        int mode = 0;
        EpgControl tvService = getTvService();
        try {
            mode = tvService.getPreviewModeIndex(srcType.ordinal());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return PipResult.values()[mode];
    }

    public boolean isSwapAllowed(int mainWin, int subWin) {
        boolean allowed = false;
        EpgControl tvService = getTvService();
        try {
            allowed = tvService.isSwapAllowed(mainWin, subWin);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return allowed;
    }

    public int getPreviewModeIndex(int srcType) {
        int mode = 0;
        EpgControl tvService = getTvService();
        try {
            mode = tvService.getPreviewModeIndex(srcType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return mode;
    }

    /**
     * Uses the same position index as getPipPositionIndex but converts it through PipResult rather
     * than a position type.
     */
    @Deprecated
    public PipResult getPipPositionByType(TvCommon.InputSourceType srcMainType, TvCommon.InputSourceType srcSubType) {
        int pos = getPipPositionIndex(srcMainType.ordinal(), srcSubType.ordinal());
        return PipResult.values()[pos];
    }

    public int getPipPositionIndex(int srcMainType, int srcSubType) {
        int pos = 0;
        EpgControl tvService = getTvService();
        try {
            pos = tvService.getPipPositionIndex(srcMainType, srcSubType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return pos;
    }

    public int getPipStateIndex() {
        int mode = 0;
        EpgControl tvService = getTvService();
        try {
            mode = tvService.getPipStateIndex();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return mode;
    }

    /**
     * Returns null when the call fails, so callers must check before reading the array.
     */
    public int[] getSupportedSizes() {
        int[] intSizeList = null;
        EpgControl tvService = getTvService();
        try {
            intSizeList = tvService.getSupportedSizes();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return intSizeList;
    }

    /**
     * An index beyond WindowMode's constants throws ArrayIndexOutOfBoundsException.
     */
    @Deprecated
    public WindowMode getPipState() {
        int mode = getPipStateIndex();
        // Index 0, which is also the failure default, maps to the first WindowMode constant.
        return WindowMode.values()[mode];
    }

    /**
     * ArrayList.add accepts duplicates, so a listener added twice is called twice per event; the
     * method always returns true.
     */
    public boolean addSourceListener(SourceEventListener listener) {
        synchronized (this.sourceListeners) {
            this.sourceListeners.add(listener);
        }
        return true;
    }

    public boolean isSourceSupported(int srcType) {
        boolean supported = false;
        EpgControl tvService = getTvService();
        try {
            supported = tvService.isSourceSupported(srcType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return supported;
    }

    public boolean addPreviewListener(PreviewEventListener listener) {
        synchronized (this.previewListeners) {
            this.previewListeners.add(listener);
        }
        return true;
    }

    public boolean addGeneralListener(GeneralEventListener listener) {
        synchronized (this.generalListeners) {
            this.generalListeners.add(listener);
        }
        return true;
    }

    public boolean addScreenListener(ScreenEventListener listener) {
        synchronized (this.screenListeners) {
            this.screenListeners.add(listener);
        }
        return true;
    }

    /**
     * Converts the WindowType to its ordinal, so reordering that enum changes which mode code
     * reaches the service.
     */
    @Deprecated
    public void setOutputModeByType(WindowType type) {
        setOutputMode(type.ordinal());
    }

    /**
     * ArrayList.remove drops only the first equal entry and does nothing when the listener is
     * absent; true is returned either way.
     */
    public boolean removeSourceListener(SourceEventListener listener) {
        synchronized (this.sourceListeners) {
            this.sourceListeners.remove(listener);
        }
        return true;
    }

    /**
     * Logs before the remote call, so the log line appears even when the call then fails.
     */
    public void disablePreviewMode2() {
        EpgControl tvService = getTvService();
        try {
            Log.d(LOG_TAG, "disablePreviewMode()");
            tvService.disablePreviewMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean removePreviewListener(PreviewEventListener listener) {
        synchronized (this.previewListeners) {
            this.previewListeners.remove(listener);
        }
        return true;
    }

    public boolean removeGeneralListener(GeneralEventListener listener) {
        synchronized (this.generalListeners) {
            this.generalListeners.remove(listener);
        }
        return true;
    }

    public boolean removeScreenListener(ScreenEventListener listener) {
        synchronized (this.screenListeners) {
            this.screenListeners.remove(listener);
        }
        return true;
    }

    public boolean isInputAvailable(int srcType) {
        boolean available = false;
        EpgControl tvService = getTvService();
        try {
            available = tvService.isInputAvailable(srcType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return available;
    }

    public void setOutputMode(int mode) {
        EpgControl tvService = getTvService();
        try {
            tvService.setOutputMode(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the thread that delivers the remote callback. Copying into a Message obtained from
     * the handler leaves the incoming one untouched and moves listener work onto the looper
     * thread. Returns true whether or not a handler exists.
     */
    @Override
    public boolean onMessage(Message msg) throws RemoteException {
        if (this.handler != null) {
            Message m = this.handler.obtainMessage();
            m.copyFrom(msg);
            this.handler.sendMessage(m);
        }
        return true;
    }

    /**
     * Unregisters through the static service shared by all instances; it runs only when the
     * garbage collector finalizes this object, which cannot happen while the instance field still
     * refers to it.
     */
    @Override
    public void finalize() throws Throwable {
        try {
            tvService.unregisterClient(this);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivers re-posted service events on the looper chosen in the constructor.
     */
    public class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Routes by msg.what range: 0 or below to general listeners, 1 to 3 to source, 4 to
            // preview, 5 to screen, and codes above 5 reach no listener. For example, what=2 with
            // arg1=7 calls onSourceEvent(2, 7, arg2) on every SourceEventListener.
            if (msg.what <= 0) {
                synchronized (PipPopManager.getGeneralListeners(PipPopManager.this)) {
                    Iterator iterator = new ArrayList(PipPopManager.getGeneralListeners(PipPopManager.this)).iterator();
                    // Callbacks run while the list lock is held and their return values are
                    // ignored. Iteration runs over a copy, so a listener may add to or remove
                    // from the same list during its callback.
                    while (iterator.hasNext()) {
                        ((GeneralEventListener) iterator.next()).onGeneralEvent(msg.what, msg.arg1, msg.arg2);
                    }
                }
            } else if (msg.what <= 3) {
                synchronized (PipPopManager.getSourceListeners(PipPopManager.this)) {
                    Iterator iterator = new ArrayList(PipPopManager.getSourceListeners(PipPopManager.this)).iterator();
                    while (iterator.hasNext()) {
                        ((SourceEventListener) iterator.next()).onSourceEvent(msg.what, msg.arg1, msg.arg2);
                    }
                }
            } else if (msg.what <= 4) {
                // Only what equal to 4 reaches this branch, because lower values were taken by the
                // earlier branches.
                synchronized (PipPopManager.getPreviewListeners(PipPopManager.this)) {
                    Iterator iterator = new ArrayList(PipPopManager.getPreviewListeners(PipPopManager.this)).iterator();
                    while (iterator.hasNext()) {
                        ((PreviewEventListener) iterator.next()).onPreviewEvent(msg.what, msg.arg1, msg.arg2);
                    }
                }
            } else if (msg.what <= 5) {
                // Only what equal to 5 lands here; larger values fall through every branch and are
                // dropped.
                synchronized (PipPopManager.getScreenListeners(PipPopManager.this)) {
                    Iterator iterator = new ArrayList(PipPopManager.getScreenListeners(PipPopManager.this)).iterator();
                    while (iterator.hasNext()) {
                        ((ScreenEventListener) iterator.next()).onScreenEvent(msg.what, msg.arg1, msg.arg2);
                    }
                }
            }
        }
    }

    /**
     * featureType is an int code; isFeatureEnabledByType supplies an InputSourceType ordinal here.
     */
    public boolean isFeatureEnabled(int featureType) {
        boolean enabled = false;
        EpgControl tvService = getTvService();
        try {
            enabled = tvService.isFeatureEnabled(featureType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return enabled;
    }

    public boolean isSourcePairValid(int srcType1, int srcType2) {
        boolean valid = false;
        EpgControl tvService = getTvService();
        try {
            valid = tvService.isSourcePairValid(srcType1, srcType2);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return valid;
    }

    /**
     * Like the preview enable and disable calls, it logs first and returns nothing, so a failed
     * remote call shows only in the printed stack trace.
     */
    public void setFirstPreviewModeInputSource2(int inputSrcType) {
        EpgControl tvService = getTvService();
        try {
            Log.d(LOG_TAG, "setFirstPreviewModeInputSource()");
            tvService.setFirstPreviewModeInputSource(inputSrcType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the call fails; a successful array's layout is whatever the service
     * returns.
     */
    public int[] getWindowRects(boolean isMainWin) {
        int[] rect = null;
        EpgControl tvService = getTvService();
        try {
            rect = tvService.getWindowRects(isMainWin);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return rect;
    }

    /**
     * Passes ordinal() values into the int-based method, so the result depends on the declaration
     * order of TvCommon.InputSourceType.
     */
    @Deprecated
    public boolean isSourcePairValidByType(TvCommon.InputSourceType srcType1, TvCommon.InputSourceType srcType2) {
        return isSourcePairValid(srcType1.ordinal(), srcType2.ordinal());
    }

    @Deprecated
    public boolean isFeatureEnabledByType(TvCommon.InputSourceType featureType) {
        return isFeatureEnabled(featureType.ordinal());
    }

    public boolean isPipAllowed(int mainWin, int subWin) {
        boolean allowed = false;
        EpgControl tvService = getTvService();
        try {
            allowed = tvService.isPipAllowed(mainWin, subWin);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return allowed;
    }

    /**
     * Counterpart of disablePreviewMode2; the log text says enablePreviewMode without the suffix.
     */
    public void enablePreviewMode2() {
        EpgControl tvService = getTvService();
        try {
            Log.d(LOG_TAG, "enablePreviewMode()");
            tvService.enablePreviewMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public boolean isSwapAllowedByType(TvCommon.InputSourceType mainType, TvCommon.InputSourceType subType) {
        return isSwapAllowed(mainType.ordinal(), subType.ordinal());
    }

    public boolean isPreviewReady() {
        boolean ready = false;
        EpgControl tvService = getTvService();
        try {
            ready = tvService.isPreviewReady();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ready;
    }

    @Deprecated
    public boolean isPipAllowedByType(TvCommon.InputSourceType mainType, TvCommon.InputSourceType subType) {
        return isPipAllowed(mainType.ordinal(), subType.ordinal());
    }

    /**
     * Passes 0, the same value as SOURCE_NONE.
     */
    @Deprecated
    public boolean isSourceSupportedDefault() {
        return isSourceSupported(0);
    }

    @Deprecated
    public boolean isInputAvailableDefault() {
        return isInputAvailable(0);
    }

    @Deprecated
    public boolean setVideoWindowsByType(TvCommon.InputSourceType mainType, TvCommon.InputSourceType subType, VideoWindowType wndMain, VideoWindowType wndSub) {
        return setVideoWindows(mainType.ordinal(), subType.ordinal(), wndMain, wndSub);
    }

    @Deprecated
    public PipResult getWindowModeByType(TvCommon.InputSourceType mainType, VideoWindowType wnd) {
        int mode = getWindowModeIndex(mainType.ordinal(), wnd);
        return PipResult.values()[mode];
    }

    public int getWindowModeIndex(int mainType, VideoWindowType wnd) {
        int mode = 0;
        EpgControl tvService = getTvService();
        try {
            mode = tvService.getWindowModeIndex(mainType, wnd);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return mode;
    }

    @Deprecated
    public PipResult getPipModeByWindow(TvCommon.InputSourceType srcMainType, TvCommon.InputSourceType srcSubType, VideoWindowType mainWin) {
        int mode = getPipModeIndexByWindow(srcMainType.ordinal(), srcSubType.ordinal(), mainWin);
        return PipResult.values()[mode];
    }

    public boolean isWindowSupported(VideoWindowType wnd) {
        boolean supp = false;
        EpgControl tvService = getTvService();
        try {
            supp = tvService.isWindowSupported(wnd);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return supp;
    }

    public int getPipModeIndexByWindow(int srcMainType, int srcSubType, VideoWindowType mainWin) {
        int mode = 0;
        EpgControl tvService = getTvService();
        try {
            mode = tvService.getPipModeIndexByWindow(srcMainType, srcSubType, mainWin);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return mode;
    }

    /**
     * Unlike the other wrappers, a RemoteException makes this return true rather than the false it
     * starts with.
     */
    public boolean setMuted(boolean mute) {
        boolean result = false;
        EpgControl tvService = getTvService();
        try {
            result = tvService.setMuted(mute);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = true;
        }
        return result;
    }

    /**
     * Passes the source ordinal to getInputSourceState as its window argument and reads the
     * returned state as a PipResult index; a state outside PipResult's range throws
     * ArrayIndexOutOfBoundsException.
     */
    @Deprecated
    public PipResult getInputSourceByType(TvCommon.InputSourceType src) {
        return PipResult.values()[getInputSourceState(src.ordinal())];
    }
}
