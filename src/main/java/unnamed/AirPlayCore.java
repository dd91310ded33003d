/*
 * Acts as the process-wide hub for screen mirroring and media casting. It keeps the list of
 * mirroring devices and forwards device, frame, audio and stream events to one of two casting
 * controllers. It also starts and stops video and slide-show playback, and switches and restores
 * the TV input source. The controller is picked again on every forwarding call by
 * isDisplayCasting(), so routing follows the stream service's running state. Playback and device
 * components report through small listener classes that post to a handler on the main looper,
 * which fans the events out to the registered listeners there. initInstance() must run before
 * getInstance(), and frame rates and window sizes are derived from the display size that
 * getScreenSize() stores.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalletia.display.AirPasswordWindow;
import com.zalletia.display.DisplayDevice;
import com.zalletia.display.MediaFrame;
import com.zalletia.eairplay.PlayActivity;
import com.zalletia.eairplay.R;
import com.belnenex.service.BelneNexStreamService;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;

/**
 * Central singleton controlling playback, casting devices and the
 * broadcasts that update the UI layer.
 *
 * Accessed via getInstance() after initInstance() has been called.
 */
public class AirPlayCore
{
    private static final String TAG = "PlaybackControl";
    private static final boolean IS_DEBUG = true;

    /**
     * Both sysfs files are read by getHdmiMode(), which parses the first line of each into a
     * number and tries the plain path before the DRM connector path.
     */
    private static final String HDMI_MODE_PATH = "/sys/class/display/HDMI/mode";
    private static final String DRM_HDMI_MODE_PATH = "/sys/devices/platform/display-subsystem/drm/card0/card0-HDMI-A-1/mode";

    // Singleton instance
    private static AirPlayCore instance;

    public static int castWidth;
    public static int castHeight;
    public static volatile int activeSessions;
    public static volatile int pendingSessions;
    public static volatile int droppedFrames;
    public static long lastUpdateTime;
    /** Audio polls since the audio thread started, and frames rendered since the decoder started. */
    public static int pendingCount;
    public static int inputSourceBackup;
    /**
     * Starts as an empty DisplayDevice rather than null, so getActiveDevice() returns an object
     * until a caller stores something else through setFullScreenDevice().
     */
    private DisplayDevice fullScreenDevice = new DisplayDevice();

    // ========== Map Keys ==========

    public static final String KEY_SCREEN_WIDTH = "screen_width";

    public static final String KEY_SCREEN_HEIGHT = "screen_height";

    /**
     * The two casting-window keys are filled by buildCastingSize(), which starts from the two
     * screen keys that getScreenSize() fills; readers of either map must use these same constants.
     */
    public static final String KEY_CASTING_WIN_WIDTH = "casting_win_width";

    public static final String KEY_CASTING_WIN_HEIGHT = "casting_win_height";

    public static final String KEY_CASTING_BLUETOOTH_AUDIO = "casting_bluetooth_audio";

    public static final String KEY_FRAMERATE = "Framerate";

    public static final String KEY_FEATURE = "feature";

    // ========== State Codes ==========

    public static final int STATE_ACTIVE = 1;

    public static final int STATE_INACTIVE = 0;

    public static final int STATE_PLAYING = 1;

    public static final int STATE_PAUSED = 2;

    public static final int STATE_STOPPED = 3;

    public static final int STATE_SEEKING = 4;

    public static final int STATE_BUFFERING = 5;

    public static final int STATE_ERROR = 6;

    public static final int STATE_PREPARED = 7;

    public static final int STATE_COMPLETED = 8;

    public static final int ASPECT_AUTO = 0;

    public static final int ASPECT_FILL = 1;

    public static final int ASPECT_CROP = 2;

    public static final int INPUT_OFF = 0;

    public static final int INPUT_ON = 1;

    // ========== Rotation Constants ==========

    public static final int ROTATION_0 = 0;

    public static final int ROTATION_90 = 1;

    public static final int ROTATION_180 = 2;

    public static final int ROTATION_270 = 3;

    // ========== Internal Message Constants ==========

    private static final int MSG_STATE_CODE = 0;

    /**
     * These are the what codes for MainHandler: 0-1 for state, 16-19 for devices, 48-50 for
     * positions, and 64 and up for UI. A code with no case in handleMessage() falls through the
     * switch and is ignored.
     */
    private static final int MSG_STATE_CHANGED = 1;

    private static final int MSG_DEVICE_READY = 16;

    private static final int MSG_DEVICE_ADDED = 17;

    private static final int MSG_DEVICE_UPDATED = 18;

    private static final int MSG_DEVICE_REMOVED = 19;

    private static final int MSG_RESERVED_32 = 32;

    private static final int MSG_RESERVED_33 = 33;

    private static final int MSG_RESERVED_34 = 34;

    private static final int MSG_POSITION = 48;

    private static final int MSG_POSITION_RESET = 49;

    private static final int MSG_POSITION_RANGE = 50;

    /** Toast notification message */
    private static final int MSG_TOAST = 64;

    private static final int MSG_FLAG = 80;

    /** Notify text message */
    private static final int MSG_NOTIFY_TEXT = 81;

    private static final int MSG_STOP_PHOTO = 82;

    // ========== Member Variables ==========

    /** Application context */
    private final Context context;

    /**
     * This controller receives the forwarded events while isDisplayCasting() is true, and
     * usbController receives them otherwise. Both are created once in the constructor and never
     * reassigned in this class.
     */
    private DisplayEventForwarder hdmiController;

    private CastingController usbController;

    private AirPlaySettings airPlaySettings;

    private TvMirrorClient tvMirrorClient;

    /**
     * Reports device-list changes through InputDeviceListener, which turns them into MSG_DEVICE_*
     * messages for the device listeners.
     */
    private AudioPlayer2 audioPlayer;

    /**
     * mirroringActive, externalActive and streamActive are set only by their setters and are
     * combined in isAnyActive(), which gates notifyActiveFlag().
     */
    private boolean mirroringActive = false;

    private boolean externalActive = false;

    private boolean streamActive = false;

    private boolean stopFlag = false;

    private boolean foreground = false;

    private boolean renderPaused = false;

    /** Set while a mirror session is set up and cleared when it ends. */
    private boolean castingActive = false;

    private boolean dongleCasting = false;

    /** Saved input source before switching */
    private int savedInputSource = -1;

    private int slideIndex = 0;

    /** Map of IP addresses to device names */
    private HashMap<String, String> ipToName = new HashMap<String, String>();

    /** Map of IP addresses to PPT fullscreen mode */
    private HashMap<String, Integer> ipToFullscreen = new HashMap<String, Integer>();

    /** List of currently mirroring devices */
    private CopyOnWriteArrayList<DisplayDevice> mirrorDevices = new CopyOnWriteArrayList<>();

    private DeviceConfig deviceConfig = new DeviceConfig();

    /**
     * Changed only by setIndexForKey(), and only when the key passed matches selectedKey.
     */
    private int selectedIndex = 0;

    private boolean lockFlag = false;

    /** Screen width */
    private int screenWidth = -1;

    /** Screen height */
    private int screenHeight = -1;

    private boolean surfacePending = false;

    /** Device to exclude from casting */
    private DisplayDevice excludeDevice = new DisplayDevice();

    /**
     * Compared by IP in showFullscreen(): a device with the same IP gets fullscreen flag 0, and
     * any other device gets 1.
     */
    private DisplayDevice unknownDevice = new DisplayDevice();

    private boolean castingAllowed = false;

    /** View for video rendering */
    private View surfaceView;

    /** Layout parameters for the rendering view */
    private RelativeLayout.LayoutParams surfaceLayoutParams;

    /** Device event listeners */
    private final List<DeviceEventListener> deviceListeners = new ArrayList<>();

    /** Position update listeners */
    private final List<PositionListener> positionListeners = new ArrayList<>();

    /** State change listeners */
    private final List<StateListener> stateListeners = new ArrayList<>();

    /**
     * The video context reports through SlideShowListener, a PositionListener, so its updates
     * reach position listeners as MSG_POSITION, MSG_POSITION_RESET and MSG_POSITION_RANGE.
     */
    private final VideoContext playController = new VideoContext(new SlideShowListener());

    /**
     * The slide controller reports through DeviceListener, a StateListener, so its updates reach
     * state listeners as MSG_STATE_CHANGED and MSG_STATE_CODE.
     */
    private final SlideShowController slideController = new SlideShowController(new DeviceListener());

    private final ReentrantLock lock = new ReentrantLock();

    /** Message handler on the main looper */
    private final Handler handler;

    /**
     * Holds the id from the latest playVideo() call; stopVideo() compares against it to decide
     * whether to stop.
     */
    private String playingUri;

    private String selectedKey;

    /**
     * Constructor. Initializes all subcomponents and listeners.
     *
     * @param context Application context
     */
    public AirPlayCore(Context context)
    {
        this.context = context;
        // The handler is bound to the main looper, so every listener callback it delivers runs on
        // the UI thread, whichever thread posted the message.
        this.handler = new MainHandler();
        this.hdmiController = new DisplayEventForwarder(context);
        this.usbController = new CastingController(context);
        this.airPlaySettings = new AirPlaySettings(context);
        this.tvMirrorClient = new TvMirrorClient();
        // Device callbacks from the audio player go through InputDeviceListener into the handler
        // rather than straight to listeners.
        this.audioPlayer = new AudioPlayer2(context, new InputDeviceListener());
    }

    /**
     * Get the singleton instance.
     * Must initialize first via initInstance(); exits the process otherwise.
     *
     * @return The singleton instance
     */
    public static AirPlayCore getInstance()
    {
        if (instance == null)
        {
            Logger.d("mirrorhub", "The class hasn't been initialized");
            System.exit(0);
        }

        return instance;
    }

    /**
     * These static accessors are used by MainHandler and return the live internal lists, not
     * copies. Anyone iterating one while others register must hold the core's monitor, as the
     * synchronized add and remove methods do.
     */
    public static Handler getHandler(AirPlayCore core)
    {
        return core.handler;
    }

    public static List getPendingListeners(AirPlayCore core)
    {
        return core.positionListeners;
    }

    public static void initInstance(Context context)
    {
        if (instance == null)
        {
            // Only the application context is kept, so the singleton holds no Activity. Later
            // calls are ignored, even when they pass a different context.
            instance = new AirPlayCore(context.getApplicationContext());
        }
    }

    public static List getDeviceListeners(AirPlayCore core)
    {
        return core.deviceListeners;
    }

    public static Context getContext(AirPlayCore core)
    {
        return core.context;
    }

    private MirrorListener getCastingCallback()
    {
        // The controller is chosen on each call, so two forwarding calls in a row can reach
        // different controllers if the stream service starts or stops in between.
        boolean isHdmiMode = isDisplayCasting();
        if (isHdmiMode)
        {
            return hdmiController;
        }

        return usbController;
    }

    /**
     * Checks whether the system airplay_settings.xml exists.
     *
     * @return true if the file exists
     */
    private boolean isHardwareDecoderAvailable()
    {
        // Only the file's existence is checked, not its contents. getRenderType() uses the result
        // to choose between its system-settings branch and its internal branch.
        File file = new File("/system/ecloud/airplay_settings.xml");
        return file.exists();
    }

    private boolean isTopActivity(Context ctx, String activityClassName)
    {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        String topName = null;
        // From API 21 the check reads the second entry of the running app processes and requires
        // foreground importance. Older releases read the top activity of the first running task.
        // Either way, only a fixed package name is compared.
        if (Build.VERSION.SDK_INT >= 21)
        {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am
                    .getRunningAppProcesses();
            // The size check guards get(1): with zero or one running process the method falls
            // through and returns false.
            if (runningAppProcesses.size() > 1)
            {
                ActivityManager.RunningAppProcessInfo topProcessInfo = runningAppProcesses.get(1);
                if (topProcessInfo != null
                        && topProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    Logger.d("mirrorhub", "top name " + topProcessInfo.processName);
                    if ("com.telteren.tv.tvplayer.ui".equals(topProcessInfo.processName))
                    {
                        return true;
                    }
                }
            }
        }
        else
        {
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(2);
            topName = runningTaskInfos.get(0).topActivity
                    .getPackageName();
            Logger.d("mirrorhub", "top name " + topName);

            if ("com.telteren.tv.tvplayer.ui".equals(topName))
            {
                return true;
            }
        }
        return false;
    }

    public static List getStateListeners(AirPlayCore core)
    {
        return core.stateListeners;
    }

    public static int getHdmiMode()
    {
        // Tries the sysfs mode file first and the DRM connector file second. -1 means neither
        // could be read or parsed; getFrameRateFor() only acts on positive results.
        int mode;

        mode = readHdmiSysMode();
        if (mode != -1)
        {
            return mode;
        }

        mode = readDrmHdmiMode();
        if (mode != -1)
        {
            return mode;
        }

        return -1;
    }

    private void setSavedInputSource(int inputSource)
    {
        savedInputSource = inputSource;
    }

    private static int readHdmiSysMode()
    {
        String mode = null;
        int ret = -1;
        FileReader reader = null;
        BufferedReader bufferedReader = null;
        try
        {
            reader = new FileReader(HDMI_MODE_PATH);
            bufferedReader = new BufferedReader(reader);
            mode = bufferedReader.readLine();
            reader.close();
            bufferedReader.close();
        }
        catch (IOException e)
        {
            return ret;
        }

        if (!TextUtils.isEmpty(mode))
        {
            // Takes the first run of digits that follows a hyphen. For a line such as 1080p-60 the
            // match is -60, and ret becomes 60. A line without a hyphen followed by digits leaves
            // ret at -1.
            Matcher matcher = Pattern.compile("-\\d+").matcher(mode);
            if (matcher.find())
            {
                ret = Integer.valueOf(matcher.group(0).replace("-", ""));
            }
        }

        return ret;
    }

    private static int readDrmHdmiMode()
    {
        String tmp = null;
        int ret = -1;
        FileReader reader = null;
        BufferedReader bufferedReader = null;
        try
        {
            reader = new FileReader(DRM_HDMI_MODE_PATH);
            bufferedReader = new BufferedReader(reader);
            tmp = bufferedReader.readLine();
            reader.close();
            bufferedReader.close();
        }
        catch (IOException e)
        {
            return ret;
        }

        if (!TextUtils.isEmpty(tmp))
        {
            // Strips every non-digit character and keeps the last two digits, so a line such as
            // 1920x1080p60 becomes 1920108060 and gives 60. With fewer than two digits,
            // substring() throws and the catch returns -1.
            Matcher matcher = Pattern.compile("[^0-9]").matcher(tmp);
            tmp = matcher.replaceAll("").trim();
            try
            {
                ret = Integer.valueOf(tmp.substring(tmp.length() - 2));
            }
            catch (Exception e)
            {
                return ret;
            }
        }
        return ret;
    }

    private boolean isDisplayRotated()
    {
        // The first property wins when it is non-empty, and the second is read only as a fallback.
        // Rotation counts only when a value is set and the platform also reports rotation support.
        String deviceBase = StatsReporter.getProperty("persist.displayrot.base", "");
        String routerBase = TextUtils.isEmpty(deviceBase)
                ? StatsReporter.getProperty("persist.sys.displayrot", "")
                : deviceBase;

        return !TextUtils.isEmpty(routerBase) && PlatformUtils.isRotationSupported();
    }

    /**
     * Converts a normalized position to a seek position.
     *
     * @param position Normalized position
     * @return Value reported by the player
     */
    public int convertPosition(float position)
    {
        return playController.seekTo(position);
    }

    /**
     * Gets the current media player state.
     *
     * @return Player state code
     */
    public int getPlayerState()
    {
        // Delegates to the video context's resume() and returns its result; getPlaybackState() is
        // the method that reads getState().
        return playController.resume();
    }

    /**
     * Waits up to two seconds for PlayActivity to stop.
     */
    public void waitPlayActivityStop()
    {
        // Blocks the calling thread, checking every 50 ms, and swallows an interrupted sleep so
        // the loop continues. It returns once the activity is inactive or 2000 ms have passed, and
        // the caller can't tell which of the two happened.
        long waitTime = System.currentTimeMillis();

        while (PlayActivity.isActive())
        {
            try
            {
                Thread.sleep(50);
            }
            catch (Exception e)
            {}

            if (System.currentTimeMillis() - waitTime >= 2000)
            {
                break;
            }
        }
        Logger.d("mirrorhub", "waitPlayActivityStop time " +
                (System.currentTimeMillis() - waitTime));
    }

    /**
     * Gets the target frame rate for a casting device, based on platform,
     * the number of active devices, the HDMI output mode and screen size.
     * Excluded devices are limited to 10 FPS.
     *
     * @param deviceToFilter Device the frame rate is computed for
     * @param isHdmiServiced Whether to count one more device
     * @return Target frame rate in FPS
     */
    public int getFrameRateFor(DisplayDevice deviceToFilter, boolean isHdmiServiced)
    {
        // Base rate is 20 or 24 on the listed platforms up to API 26 and 30 everywhere else; the
        // first platform check that matches wins.
        int optimalFrameRate = 20;
        if (PlatformUtils.isMediaTek() && Build.VERSION.SDK_INT <= 26)
        {
            optimalFrameRate = 20;
        }
        else if (PlatformUtils.isRotationSupported() &&
                Build.VERSION.SDK_INT <= 26)
        {
            optimalFrameRate = 24;
        }
        else if (PlatformUtils.isMStar() && Build.VERSION.SDK_INT <= 26)
        {
            optimalFrameRate = 20;
        }
        else
        {
            optimalFrameRate = 30;
        }

        // Setting isHdmiServiced counts one device beyond mirrorDevices, so a caller can size for
        // a device not yet added. The single-device tuning below runs only when the count is
        // exactly 1.
        int deviceCount = mirrorDevices.size() + (isHdmiServiced ? 1 : 0);

        if (deviceCount == 1)
        {
            // On HDMI-sync platforms, a device with device_os 0 gets 30 FPS only when the HDMI
            // mode reads 30 or more. A -1 read keeps the base rate.
            if ((PlatformUtils.isHdmiSyncPlatform() || PlatformUtils.isHdmiSyncBoxPlatform()) &&
                    deviceToFilter.device_os == 0)
            {
                int hdmiFrameRate = getHdmiMode();
                if (hdmiFrameRate > 0 && hdmiFrameRate >= 30)
                {
                    optimalFrameRate = 30;
                }
            }
            else if (PlatformUtils.isFixedRatePlatform() &&
                    deviceToFilter.device_os == 0)
            {
                optimalFrameRate = 30;
            }
            else if (PlatformUtils.isHdmiDonglePlatform() &&
                    deviceToFilter.isHdmiDongle == 1)
            {
                // For an HDMI dongle the rate follows the HDMI mode directly, so a mode of 50
                // gives 50 FPS. Modes above 60, or ones that can't be read, keep the base rate.
                int hdmiFrameRate = getHdmiMode();
                if (hdmiFrameRate > 0 && hdmiFrameRate <= 60)
                {
                    optimalFrameRate = hdmiFrameRate;
                }
            }

            // Screens above 1080p are limited to 20 FPS
            int pixelCount = screenWidth * screenHeight;
            // screenWidth and screenHeight hold whatever getScreenSize() last stored; both are -1
            // before its first call, giving a product of 1. For 3840x2160 the count is 8294400,
            // above 2073600, so the rate drops to 20 even after the dongle or sync tuning above.
            if (pixelCount > 1920 * 1080)
            {
                optimalFrameRate = 20;
            }
        }

        // The exclusion check runs last, so its 10 FPS overrides every rate chosen above, whatever
        // the device count.
        if (getCastingCallback() != null && isDeviceExcluded(deviceToFilter))
        {
            optimalFrameRate = 10;
        }

        return optimalFrameRate;
    }

    public DisplayDevice findDeviceByIp(String ipAddr)
    {
        // Matching ignores case and returns the first hit, or null when no mirror device has that
        // IP. The lock pairs with removeMirrorDevice() and addMirrorDevice(), which synchronize on
        // the same list.
        synchronized (mirrorDevices)
        {
            for (DisplayDevice device : mirrorDevices)
            {
                if (device.ipAddr.equalsIgnoreCase(ipAddr))
                {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Starts playing video/audio from a URI.
     *
     * @param uri        Identifier stored for a later stopVideo() call
     * @param playerUuid Media URI
     * @param offset     Start position
     * @param startPos   Value passed to the player and returned
     * @return startPos
     */
    public int playVideo(String uri, String playerUuid, float offset, int startPos)
    {
        Logger.d("mirrorhub",
                String.format("playVideo: uri=%s, position=%f",
                        playerUuid, offset));

        playingUri = uri;

        // Slides are stopped before the new source is set, so a slide show and a video never run
        // together through this path.
        slideController.stopAll();

        playController.setDataSource(context, playerUuid, offset, startPos);

        // Launch playback UI
        PlayActivity.launchPlayInBackground(context);

        return startPos;
    }

    /**
     * Gets the type name of a casting device.
     *
     * @param device Display device
     * @return Human-readable device type name
     */
    public String getDeviceTypeName(DisplayDevice device)
    {
        // The label comes from device_os. For codes 6 and 3, isHdmiDongle == 1 picks the HDMI
        // label, and code 2 depends on isAppleStream. Unlisted codes fall to the default, so code
        // 9 gives Stream-9.
        switch (device.device_os)
        {
            case 11: {
                return "Ubuntu";
            }

            case 1: {
                return "Android";
            }

            case 6: {
                if (device.isHdmiDongle == 1)
                {
                    return "HDMI-mac";
                }

                return "USB-Mac";
            }

            case 0: {
                return "Windows";
            }

            case 3: {
                if (device.isHdmiDongle == 1)
                {
                    return "HDMI-Windows";
                }

                return "USB-Windows";
            }

            case 2: {
                if (device.isAppleStream)
                {
                    return "AirPlay";
                }

                return "IOSLive";
            }

            case 4: {
                return "ChromePC";
            }

            case 13: {
                return "Chromcast";
            }

            default: {
                return "Stream-" + device.device_os;
            }
        }
    }

    /**
     * Notifies the casting callback that a device connected.
     *
     * @param device Display device
     */
    public void deviceSendA(DisplayDevice device)
    {
        MirrorListener callback = getCastingCallback();
        callback.onDeviceConnected(device);
    }

    /**
     * @return 1 if playback is blocked, 0 otherwise
     */
    public int isLimitedFlag()
    {
        return (isPlaybackBlocked()) ? 1 : 0;
    }

    public DisplayDevice findDeviceByHandle(long handle)
    {
        // Handles compare by value; the first match is returned, or null when none matches.
        synchronized (mirrorDevices)
        {
            for (DisplayDevice device : mirrorDevices)
            {
                if (device.handle == handle)
                {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Hides the password window.
     */
    public void hidePasswordWindow()
    {
        AirPasswordWindow.initInstance(context).hide();
    }

    /**
     * Removes a device from the device manager.
     *
     * @param device Display device
     */
    public void removeDeviceFromManager(DisplayDevice device)
    {
        audioPlayer.removeAudioDevice(device);
    }

    /**
     * Calculates the casting window size based on the number of active streams.
     *
     * @param includeSelf Whether to count one more stream
     * @return Map with KEY_CASTING_WIN_WIDTH and KEY_CASTING_WIN_HEIGHT
     */
    public Map<String, Integer> buildCastingSize(boolean includeSelf)
    {
        Map<String, Integer> sizeMap = new HashMap<String, Integer>();

        // getScreenSize() also overwrites screenWidth and screenHeight, so calling this changes
        // the values getFrameRateFor() reads afterwards.
        Map<String, Integer> screenResolution = getScreenSize();
        int scaledWidth = screenResolution.get(KEY_SCREEN_WIDTH);
        int scaledHeight = screenResolution.get(KEY_SCREEN_HEIGHT);

        // With includeSelf, a device about to join is counted: three devices mirroring plus one
        // joining gives four streams.
        int numStreams = mirrorDevices.size() + (includeSelf ? 1 : 0);

        // With a single decoder every stream count gets the full casting-screen size. The
        // per-count branches below apply only when more than one decoder is reported.
        if (LiteModeHelper.getDecoderCount(context) > 1)
        {
            if (numStreams == 0 || numStreams == 1)
            {
                // 0 or 1 stream: use full screen resolution
                if (AirPlayConfig.getInstance(context).isLimit1080p() &&
                        scaledWidth * scaledHeight > 1920 * 1080)
                {
                    // When the 1080p limit is on, any screen whose pixel count exceeds 1920x1080
                    // is replaced by exactly 1920x1080, whatever its shape.
                    scaledWidth = 1920;
                    scaledHeight = 1080;
                }

                sizeMap.put(KEY_CASTING_WIN_WIDTH, scaledWidth);
                sizeMap.put(KEY_CASTING_WIN_HEIGHT, scaledHeight);
            }
            else if (numStreams == 2 || numStreams == 3 || numStreams == 4)
            {
                // On large or multi-decoder platforms, a screen at or below the 1080p pixel count
                // keeps its size, and a larger screen is capped at 1920x1080.
                if (PlatformUtils.isLargeDecoderPlatform() || PlatformUtils.isMultiDecoderPlatform())
                {
                    if (scaledWidth * scaledHeight <= 1920 * 1080)
                    {
                        if (mirrorDevices.size() <= 4)
                        {
                            scaledWidth = scaledWidth;
                            scaledHeight = scaledHeight;
                        }
                        else
                        {
                            scaledWidth = scaledWidth / 2;
                            scaledHeight = scaledHeight / 2;

                            if (scaledHeight >= 720)
                            {
                                scaledHeight = scaledHeight;
                            }
                            else
                            {
                                scaledHeight = 720;
                            }
                        }

                        sizeMap.put(KEY_CASTING_WIN_WIDTH, scaledWidth);
                        sizeMap.put(KEY_CASTING_WIN_HEIGHT, scaledHeight);
                    }
                    else
                    {
                        scaledWidth = 1920;
                        scaledHeight = 1080;
                        sizeMap.put(KEY_CASTING_WIN_WIDTH, scaledWidth);
                        sizeMap.put(KEY_CASTING_WIN_HEIGHT, scaledHeight);
                    }
                }
                else if (PlatformUtils.isRotationSupported() ||
                        (PlatformUtils.isMStar() && !PlatformUtils.isMStarHighEnd()) ||
                        PlatformUtils.isHalfWindowPlatform())
                {
                    // On these platforms the size is first capped at 1920x1080. It is then either
                    // fixed at 720x480 in low-resolution mode, or halved with the height raised to
                    // at least 720; a 1920x1080 screen gives 960x540, then 960x720.
                    if (scaledWidth * scaledHeight > 1920 * 1080)
                    {
                        scaledWidth = 1920;
                        scaledHeight = 1080;
                    }

                    if (AirPlayConfig.getInstance(context).isLowResolution())
                    {
                        scaledWidth = 720;
                        scaledHeight = 480;
                    }
                    else
                    {
                        scaledWidth = scaledWidth / 2;
                        scaledHeight = scaledHeight / 2;
                        if (scaledHeight >= 720)
                        {
                            scaledHeight = scaledHeight;
                        }
                        else
                        {
                            scaledHeight = 720;
                        }
                    }
                    sizeMap.put(KEY_CASTING_WIN_WIDTH, scaledWidth);
                    sizeMap.put(KEY_CASTING_WIN_HEIGHT, scaledHeight);
                }
                else
                {
                    // Elsewhere the full size is kept unless it exceeds the 1080p pixel count or
                    // is portrait. A 1080x1920 screen therefore becomes 1920x1080.
                    if (scaledWidth * scaledHeight > 1920 * 1080 ||
                            scaledWidth < scaledHeight)
                    {
                        scaledWidth = 1920;
                        scaledHeight = 1080;
                    }

                    sizeMap.put(KEY_CASTING_WIN_WIDTH, scaledWidth);
                    sizeMap.put(KEY_CASTING_WIN_HEIGHT, scaledHeight);
                }
            }
            else
            {
                // 5+ streams: further scale down
                scaledWidth = 960;
                scaledHeight = 540;
                sizeMap.put(KEY_CASTING_WIN_WIDTH, scaledWidth);
                sizeMap.put(KEY_CASTING_WIN_HEIGHT, scaledHeight);
            }
        }
        else
        {
            // Single decoder: keep full screen resolution
            sizeMap.put(KEY_CASTING_WIN_WIDTH, scaledWidth);
            sizeMap.put(KEY_CASTING_WIN_HEIGHT, scaledHeight);
        }

        return sizeMap;
    }

    /**
     * Sends the fullscreen intent for a device. The flag sent is 0 for the
     * device stored via setUnknownDevice() and 1 otherwise.
     *
     * @param device     Display device to show fullscreen
     * @param fullscreen Ignored
     */
    public void showFullscreen(DisplayDevice device, int fullscreen)
    {
        // IPs are compared with exact string equality, unlike the case-insensitive lookups in
        // findDeviceByIp(), so addresses differing only in case count as different devices.
        fullscreen = unknownDevice.ipAddr.equals(device.ipAddr) ? 0 : 1;

        Intent intent = new Intent("com.zalletia.display.action.show_fullscreen");
        intent.putExtra("device_ip", device.ipAddr);
        intent.putExtra("device_fullscreen", fullscreen);
        broadcastIntent(intent);
    }

    public int getRotation()
    {
        return LiteModeHelper.getRotation(context);
    }

    /**
     * Clears all PowerPoint state.
     */
    public void clearPptState()
    {
        ipToFullscreen.clear();
        slideIndex = 0;
    }

    public void setManagerFlag(boolean flag)
    {
        // Inverted on purpose: true unmutes the audio player, and false mutes it.
        audioPlayer.setMuted(!flag);
    }

    public boolean stopTvMirror(DisplayDevice device)
    {
        // The message is two CRLF-terminated lines, the command word and then the device name,
        // sent to the device's IP. The return value is the client's send result.
        String message = "TVMirrorStop" + "\r\n" + device.deviceName + "\r\n";
        return tvMirrorClient.send(device.ipAddr, message, false);
    }

    /**
     * Adjusts the music stream volume by mapping a value from the range
     * [minVol, maxVol] onto the stream's volume steps.
     *
     * @param volume    Volume level
     * @param minVol    Lower end of the range
     * @param maxVol    Upper end of the range
     * @param muteValue Values at or below this mute the stream
     */
    public void adjustVolume(double volume, double minVol, double maxVol, double muteValue)
    {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        Logger.d("mirrorhub", "adjust vol :" + volume);

        if (volume <= muteValue)
        {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
        else
        {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Maps linearly: with minVol -30, maxVol 0, volume -15 and 15 steps, 15*15/30 = 7.5,
            // truncated to 7. A result outside 0..max is logged and leaves the volume unchanged.
            // When maxVol equals minVol, any volume above minVol yields an out-of-range value and
            // is rejected.
            int volLevel = (int) (maxVolume * (volume - minVol) / (maxVol - minVol));
            if (volLevel >= 0 && volLevel <= maxVolume)
            {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volLevel, 0);
            }
            else
            {
                Logger.e(TAG, String.format("invalid volume: %f", volume));
            }
        }
    }

    public void changeAspectRatio()
    {
        Intent intent = new Intent("com.zalletia.eairplay.action.change_aspectratio");
        broadcastIntent(intent);
    }

    public RelativeLayout.LayoutParams getSurfaceLayoutParams()
    {
        return surfaceLayoutParams;
    }

    /**
     * Sleeps the current thread for the specified milliseconds.
     */
    public void sleepMs(int millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (Exception e)
        {}
    }

    /**
     * Gets the application context.
     *
     * @return Application context
     */
    public Context getContext()
    {
        return context;
    }

    /**
     * Notifies the casting callback that a device stopped.
     *
     * @param device Display device
     */
    public void deviceSendB(DisplayDevice device)
    {
        MirrorListener callback = getCastingCallback();
        callback.onDeviceStopped(device);
    }

    /**
     * Stores a slide show image and hands it to the slide show.
     *
     * @param timestamp Image id
     * @param imageId   Image key
     * @param imageData Raw image data
     */
    public void notifySlideShowImage(int timestamp, String imageId, byte[] imageData)
    {
        Logger.d("mirrorhub", String.format("notifySlideShowImage: id=%d, key=%s", timestamp, imageId));

        // Locale.US keeps the id in ASCII digits, so id 7 with key abc gives slideshow_7_abc. The
        // same name is both saved and passed to the slide show, which is how the two find each
        // other.
        String filename = String.format(Locale.US, "slideshow_%d_%s", timestamp, imageId);
        ByteBuffer imageBuffer = ByteBuffer.wrap(imageData);
        PhotoStore.save(context, filename, imageBuffer);

        slideController.addImage(timestamp, filename);
    }

    /**
     * Looks up a device name by IP address.
     * Falls back to IP address if name not found.
     *
     * @param deviceIp Device IP address
     * @return Device name or IP address if not found
     */
    public String getNameForIp(String deviceIp)
    {
        // TextUtils.equals is null-safe, so a null IP can match a null key. With no stored name,
        // the IP itself is returned.
        String deviceName = deviceIp;
        for (Map.Entry<String, String> entry : ipToName.entrySet())
        {
            if (TextUtils.equals(entry.getKey(), deviceIp))
            {
                deviceName = entry.getValue();
                break;
            }
        }

        return deviceName;
    }

    /**
     * Gets the view used for video rendering.
     *
     * @return View object
     */
    public View getSurfaceView()
    {
        return surfaceView;
    }

    /**
     * Stores a device name in the IP to name mapping.
     *
     * @param device Display device
     */
    public void putDeviceName(DisplayDevice device)
    {
        // An empty or null name falls back to the IP, so getNameForIp() returns the IP in that
        // case, just as if nothing were stored.
        String deviceName = TextUtils.isEmpty(device.deviceName) ? device.ipAddr : device.deviceName;
        ipToName.put(device.ipAddr, deviceName);
    }

    public void notifyIntent(Intent intent)
    {
        broadcastIntent(intent);
    }

    public void setPptFullscreen(DisplayDevice device, int mode)
    {
        if (device == null)
        {
            return;
        }

        // A broadcast goes out only for the first mode seen for an IP or when the mode changes.
        // Mode 1 sends start and any other value sends stop, so calls with 1, 1, 0 send start,
        // nothing, then stop.
        boolean changed = !ipToFullscreen.containsKey(device.ipAddr)
                || ipToFullscreen.get(device.ipAddr).intValue() != mode;
        ipToFullscreen.put(device.ipAddr, mode);
        if (changed)
        {
            broadcastIntent(mode == 1 ? new Intent("com.zalletia.display.action.ppt_start_fullscreen")
                    : new Intent("com.zalletia.display.action.ppt_stop_fullscreen"));
        }
    }

    public DeviceConfig getDeviceConfig()
    {
        return deviceConfig;
    }

    public void setSurfaceHolder(SurfaceHolder holder)
    {
        playController.setDisplay(holder);
    }

    public void setCastingAllowed(boolean allowed)
    {
        this.castingAllowed = allowed;
    }

    public DisplayDevice getCurrentDevice()
    {
        return audioPlayer.getCurrentDevice();
    }

    /**
     * The cast frame rate setting: positive values are a fixed rate, negative means automatic.
     */
    public static int getFramerateSetting()
    {
        // Goes through getInstance(), so it ends the process if the core hasn't been initialized
        // yet.
        return getInstance().airPlaySettings.getCastFrameRate();
    }

    /**
     * The mirror shown full screen in the grid (an empty device when none is).
     */
    public void setFullScreenDevice(DisplayDevice device)
    {
        this.fullScreenDevice = device;
    }

    /**
     * The mirror shown full screen; its sender is offered the whole screen size.
     */
    public DisplayDevice getActiveDevice()
    {
        return fullScreenDevice;
    }

    /**
     * True when the full-screen cast setting is on, so the grid lays out its full-screen view alone.
     */
    public boolean useFullScreenLayout()
    {
        return AirPlayConfig.getInstance(context).isFullscreen();
    }

    /**
     * True when the current sender is a Mac, which takes key commands as Point4 packets.
     */
    public boolean isCommandMode()
    {
        DisplayDevice device = getCurrentDevice();
        return device != null && device.airplay_device_type == 1;
    }

    public void setSurfaceView(View view, RelativeLayout.LayoutParams layoutParams)
    {
        this.surfaceView = view;
        this.surfaceLayoutParams = layoutParams;
    }

    public boolean isPptFullscreen(DisplayDevice device)
    {
        return device != null && ipToFullscreen.containsKey(device.ipAddr)
                && ipToFullscreen.get(device.ipAddr).intValue() == 1;
    }

    public int getRenderType()
    {
        // Returns 1, 2 or 4. Any of the four vendor flags keeps 1. Otherwise display rotation
        // gives 2. With the system settings file present, override or preference gives 4, a
        // non-default setting gives 2, and anything else gives 1.
        int renderType = 1;
        if (!VendorUtils.isPanelVendor() && !VendorUtils.isBoardVendor()
                && !VendorUtils.isModuleVendor() && !VendorUtils.isGatewayVendor())
        {
            if (isDisplayRotated())
            {
                return 2;
            }

            if (isHardwareDecoderAvailable())
            {
                Logger.d(TAG, "use system airplay_settings.xml");
                if (AirPlayConfig.getInstance(context).isRenderOverride())
                {
                    return 4;
                }
                if (AirPlayConfig.getInstance(context).isRenderPreferred())
                {
                    renderType = 4;
                }
                else if (!AirPlayConfig.getInstance(context).isDefaultRender())
                {
                    renderType = 2;
                }
                return renderType;
            }

            Logger.d(TAG, "use internal airplay_settings.xml");
            if (AirPlayConfig.getInstance(context).isRenderOverride())
            {
                return 4;
            }

            // In the internal branch the configured type (4, 1 or 2) applies only off the listed
            // platforms. On those platforms renderType stays 1 unless the override above already
            // returned 4.
            int configType = 4;
            if (!AirPlayConfig.getInstance(context).isRenderPreferred())
            {
                configType = AirPlayConfig.getInstance(context).isDefaultRender() ? 1 : 2;
            }
            if (!PlatformUtils.isLargeDecoderPlatform() && !PlatformUtils.isHdmiDonglePlatform()
                    && !PlatformUtils.isRenderOnePlatform() && !PlatformUtils.is4kPlatform())
            {
                renderType = configType;
            }

            // This vendor is forced to 2 when software rendering is set, and otherwise keeps the
            // type computed above.
            if (VendorUtils.isCustomRenderVendor())
            {
                int vendorType = 2;
                if (!LiteModeHelper.isSoftwareRender(context))
                {
                    vendorType = renderType;
                }
                Logger.d(TAG, "northwind use redertype= " + vendorType);
                renderType = vendorType;
            }
        }
        return renderType;
    }

    public void reportDevice(DisplayDevice device)
    {
        DeviceReporter.report(context, device);
    }

    public void showConnectTimeout()
    {
        // Posted through the handler so the toast appears on the main thread even when called from
        // a network thread.
        handler.sendEmptyMessage(MSG_TOAST);
    }

    public int getSavedInputSource()
    {
        return savedInputSource;
    }

    public void notifyDeviceVolume(DisplayDevice device, int volume)
    {
        getCastingCallback().onDeviceVolume(device, volume);
    }

    /**
     * Reads the real display size, stores it and returns the size used for casting.
     *
     * @return Map with KEY_SCREEN_WIDTH and KEY_SCREEN_HEIGHT
     */
    public Map<String, Integer> getScreenSize()
    {
        // getRealSize includes the system decoration area. The fields are overwritten on every
        // call and then adjusted per branch below.
        Point point = new Point();
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealSize(point);
        screenWidth = point.x;
        screenHeight = point.y;

        Map<String, Integer> sizeMap = new HashMap<String, Integer>();
        // && binds tighter than ||, so the first clause needs both checks, while either force flag
        // alone is enough. Orientation is kept: landscape becomes 1920x1080 and portrait
        // 1080x1920, and the fields take these values too.
        if (PlatformUtils.isMStar() && VendorUtils.isCustomRenderVendor()
                || LiteModeHelper.isForce1080p(context) || VendorUtils.isForce1080pVendor())
        {
            if (screenWidth > screenHeight)
            {
                screenWidth = 1920;
                screenHeight = 1080;
            }
            else
            {
                screenWidth = 1080;
                screenHeight = 1920;
            }
            sizeMap.put(KEY_SCREEN_WIDTH, screenWidth);
            sizeMap.put(KEY_SCREEN_HEIGHT, screenHeight);
        }
        else if (AirPlayConfig.getInstance(context).isForce4k()
                || PlatformUtils.is4kPlatform() && AirPlayConfig.getInstance(context).is4kEnabled())
        {
            // In the 4K branch only the returned map gets 3840x2160, or 2160x3840 in portrait; the
            // fields keep the real display size.
            if (screenWidth > screenHeight)
            {
                sizeMap.put(KEY_SCREEN_WIDTH, 3840);
                sizeMap.put(KEY_SCREEN_HEIGHT, 2160);
            }
            else
            {
                sizeMap.put(KEY_SCREEN_WIDTH, 2160);
                sizeMap.put(KEY_SCREEN_HEIGHT, 3840);
            }
        }
        else
        {
            // Otherwise each side is clamped on its own, so 5120x2880 becomes 3840x2160 while
            // 2560x1440 is kept as is.
            if (screenWidth > 3840)
            {
                screenWidth = 3840;
            }
            if (screenHeight > 2160)
            {
                screenHeight = 2160;
            }
            sizeMap.put(KEY_SCREEN_WIDTH, screenWidth);
            sizeMap.put(KEY_SCREEN_HEIGHT, screenHeight);
        }
        return sizeMap;
    }

    public void pushDeviceFrame(DisplayDevice device, MediaFrame frame)
    {
        audioPlayer.onAudioFrame(device, frame);
    }

    public int getPlaybackState()
    {
        return playController.getState();
    }

    public void setDeviceConfig(DeviceConfig config)
    {
        deviceConfig = config;
    }

    public void notifyDeviceState(DisplayDevice device, int state)
    {
        if (getCastingCallback() != null)
        {
            getCastingCallback().onDeviceState(device, state);
        }
    }

    public boolean isSlideShowing()
    {
        return slideController.isShowing();
    }

    public void startSlideShow(String theme, int duration)
    {
        Logger.d("mirrorhub",
                TAG + String.format("startSlideShow: theme=%s, duration=%d", theme, duration));
        // Video is stopped first, so the play screen launched afterwards shows only the slide
        // show; showPhoto() uses the same order.
        playController.stop();
        slideController.startSlideShow(theme, duration);
        PlayActivity.launchPlayInBackground(context);
    }

    public void setStopFlag(boolean flag)
    {
        stopFlag = flag;
    }

    public boolean isPlaying()
    {
        // Every state other than STATE_STOPPED, including error and buffering, counts as playing.
        return playController.getState() != STATE_STOPPED;
    }

    public void sendVideoFrame(String ip, int cmd, int size, int width, int height, int value1,
            byte[] data, byte[] data1, byte[] data2)
    {
        getCastingCallback().onVideoFrame(ip, cmd, size, width, height, value1, data, data1, data2);
    }

    public boolean isDeviceExcluded(DisplayDevice device)
    {
        // The decision belongs to whichever controller getCastingCallback() picks at the moment of
        // the call, so it can change with the stream service.
        return getCastingCallback().onCheckDevice(device);
    }

    public boolean isSecondaryMode()
    {
        return airPlaySettings.getMultiScreenMode() == 2;
    }

    public void sendMediaFrame(String ip, MediaFrame frame)
    {
        // Every frame reaches the casting controller first and the push-stream queue second.
        getCastingCallback().onMediaFrame(ip, frame);
        PushStreamManager.offerFrame(frame);
    }

    public boolean isDeviceLimited(String ip)
    {
        // With an excluded IP set, every other IP is limited and that one is not: excluding device
        // A makes device B limited and leaves A unlimited. With no excluded IP, nothing is
        // limited.
        Logger.d(TAG, "isDeviceLimited: " + ip + " - " + excludeDevice.ipAddr);
        if (!TextUtils.isEmpty(excludeDevice.ipAddr))
        {
            return !TextUtils.equals(excludeDevice.ipAddr, ip);
        }
        return false;
    }

    public void sendStream(String streamId, MediaStream mediaStream, EglBase.Context eglContext)
    {
        getCastingCallback().onStream(streamId, mediaStream, eglContext);
    }

    public void postStopPhoto()
    {
        handler.obtainMessage(MSG_STOP_PHOTO).sendToTarget();
    }

    public void showPhoto(String key, boolean show, ByteBuffer buffer)
    {
        Logger.d("mirrorhub", String.format("showPhoto: key=%s, show=%b, data=%s", key, show, buffer));
        // Only a non-null buffer with bytes remaining is saved. With show false, the photo is just
        // stored under its key, and playback is left alone.
        if (buffer != null && buffer.remaining() > 0)
        {
            PhotoStore.save(context, key, buffer);
        }
        if (show)
        {
            playController.stop();
            slideController.showPhoto(key);
            PlayActivity.launchPlayInBackground(context);
        }
    }

    public CopyOnWriteArrayList<DisplayDevice> getMirrorDevices()
    {
        return mirrorDevices;
    }

    public void sendBytes(String ip, byte[] data)
    {
        getCastingCallback().onBytes(ip, data);
    }

    public void removeMirrorDevice(DisplayDevice device)
    {
        // Removes only the first case-insensitive IP match. Removing while iterating is allowed on
        // a CopyOnWriteArrayList because the loop reads a snapshot, and break stops after one
        // removal.
        synchronized (mirrorDevices)
        {
            for (DisplayDevice mirrorDevice : mirrorDevices)
            {
                if (mirrorDevice.ipAddr.equalsIgnoreCase(device.ipAddr))
                {
                    mirrorDevices.remove(mirrorDevice);
                    break;
                }
            }
        }
    }

    public void sendAudio(String ip, byte[] data, int value, int value1, boolean flag)
    {
        getCastingCallback().onAudio(ip, data, value, value1, flag);
    }

    public void notifyAction(String action)
    {
        Logger.d("mirrorhub", "notify action: " + action);
        broadcastIntent(new Intent(action));
    }

    public void sendExtraData(String ip, byte[] data1, byte[] data2)
    {
        getCastingCallback().onExtraData(ip, data1, data2);
        // Pushed on as one codec frame: start code, SPS, start code, PPS.
        byte[] config = ByteBuffer.allocate(8 + data1.length + data2.length).putInt(1).put(data1).putInt(1).put(data2).array();
        // ByteBuffer is big-endian by default, so putInt(1) writes 00 00 00 01. A 20-byte SPS and
        // a 4-byte PPS give 8 + 24 = 32 bytes.
        PushStreamManager.offerFrame(new MediaFrame(config, config.length, MediaFrame.TYPE_SPS, 0L));
    }

    public void setExternalActive(boolean active)
    {
        externalActive = active;
    }

    public boolean isSettingsAvailable()
    {
        return airPlaySettings.isAvailable();
    }

    public void saveMirrorDevicesToJson(ArrayList<String> list)
    {
        try
        {
            // A list of strings becomes a JSON array such as ["a","b"]. A failure is only printed,
            // and the previously stored value is left in place.
            String json = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(list).toString();
            PrefsUtils.putString(getInstance().getContext(), "group_json_devices", json);
            Logger.d(TAG, "saveMirrorDevicesToJson: " + json);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void showLongNotice()
    {
        ToastUtils.show(context, context.getString(R.string.long_notice), 5000.0F);
    }

    public boolean isCastingEnabled()
    {
        return LiteModeHelper.isCastReady(context);
    }

    public void addCastingCallback(MirrorListener callback)
    {
        // Only the controller used when not display-casting gets this delegate; while
        // isDisplayCasting() is true, events go to the other controller.
        usbController.setDelegate(callback);
    }

    public DisplayDevice getExcludeDevice()
    {
        return excludeDevice;
    }

    public boolean isSettingsConnected()
    {
        return airPlaySettings.isConnected(context);
    }

    /**
     * The listener add and remove methods synchronize on the core, the same monitor MainHandler
     * takes when it copies position listeners.
     */
    public synchronized void removeDeviceListener(DeviceEventListener listener)
    {
        deviceListeners.remove(listener);
    }

    public void setExcludeDevice(DisplayDevice device)
    {
        this.excludeDevice = device;
        Logger.d(TAG, "setExcludeDevice: " + this.excludeDevice.ipAddr);
    }

    public boolean isStreamActive()
    {
        return streamActive;
    }

    public synchronized void addDeviceListener(DeviceEventListener listener, boolean notifyNow)
    {
        // With notifyNow, the listener is called at once on the caller's thread rather than
        // through the handler.
        deviceListeners.add(listener);
        if (notifyNow)
        {
            listener.onDeviceUpdated();
        }
    }

    public void setCastingHost(String host)
    {
        AuthManager.setCastingHost(context, host, null);
    }

    public boolean isBluetoothMode()
    {
        // Reads a global setting; when it is absent the default 0 means off.
        return Settings.Global.getInt(context.getContentResolver(), "belnenex_bluetooth_mode", 0) == 1;
    }

    public synchronized void removeStateListener(StateListener listener)
    {
        stateListeners.remove(listener);
    }

    public void setLockFlag(boolean flag)
    {
        lockFlag = flag;
    }

    public boolean isCastingAllowed()
    {
        return castingAllowed;
    }

    public synchronized void addStateListener(StateListener listener, boolean notifyNow)
    {
        stateListeners.add(listener);
        // The show parameters are filled even when notifyNow is false. With notifyNow, the
        // listener gets the state code and then the state change, in that order, on the caller's
        // thread.
        ShowParams params = new ShowParams();
        slideController.fillShowParams(params);
        if (notifyNow)
        {
            listener.onStateCode(params.state);
            listener.onStateChanged(params.percent, params.duration, params.position);
        }
    }

    public void showPasswordWindow()
    {
        AirPasswordWindow.initInstance(context).show();
    }

    public boolean isCastingBusy()
    {
        // The checks run in order and the first match decides. The split and secondary-screen
        // cases return true before the restriction check, so restriction only turns a running
        // stream or mirror into false.
        if (isSplitPrimaryMode())
        {
            return true;
        }
        if (LiteModeHelper.isSplitEnabled(context) && LiteModeHelper.isPrimaryScreen(context))
        {
            return true;
        }
        if (AirPlayConfig.getInstance(context).isStreamAlwaysOn() && LiteModeHelper.isStreaming(context))
        {
            return true;
        }
        if (isSecondaryMode())
        {
            return true;
        }
        if (isCastingRestricted())
        {
            return false;
        }
        return LiteModeHelper.isStreaming(context) || BelneNexStreamService.getInstance().isMirroring();
    }

    public synchronized void removePositionListener(PositionListener listener)
    {
        positionListeners.remove(listener);
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public boolean hasClients()
    {
        return LiteModeHelper.getClients(context).size() > 0 || airPlaySettings.hasClients();
    }

    public synchronized void addPositionListener(PositionListener listener, boolean notifyNow)
    {
        positionListeners.add(listener);
        if (notifyNow)
        {
            listener.onPosition(playController.getState());
        }
    }

    public void setUnknownDevice(DisplayDevice device)
    {
        this.unknownDevice = device;
    }

    public boolean isStopFlag()
    {
        return stopFlag;
    }

    public void getShowParams(ShowParams params)
    {
        slideController.fillShowParams(params);
    }

    public void postNotifyText(String text)
    {
        handler.obtainMessage(MSG_NOTIFY_TEXT, text).sendToTarget();
    }

    public boolean isCastingRestricted()
    {
        return ModeChecker.isRestricted(context) || AirPlayConfig.getInstance(context).isRestrictedMode();
    }

    public void addPhotoListener(PhotoListener listener)
    {
        slideController.addPhotoListener(listener);
    }

    public void setMirroringActive(boolean active)
    {
        this.mirroringActive = active;
    }

    public boolean isAnyActive()
    {
        return mirroringActive || externalActive || streamActive;
    }

    public void setMediaInfo(MediaInfo info)
    {
        playController.fillStatus(info);
    }

    public void release()
    {
        MirrorServer.shutdown();
        AirPlayVideoHandler.close();
        CodecManager.release();
        VideoContext video = playController;
        if (video != null)
        {
            video.stop();
        }
        SlideShowController slides = slideController;
        if (slides != null)
        {
            slides.stopPhoto();
        }
    }

    public DisplayDevice getUnknownDevice()
    {
        return unknownDevice;
    }

    /**
     * @return true if fewer non-excluded devices are mirroring than the configured maximum
     */
    public boolean canAcceptDevice()
    {
        // Excluded devices don't count: with a maximum of 4 and five mirroring, two of them
        // excluded, the count is 3 < 4, so the result is true. Iterating without the lock works
        // because CopyOnWriteArrayList iterates a snapshot.
        int maxDevices = AirPlayConfig.getInstance(context).getMaxDevices();
        int count = 0;
        for (DisplayDevice device : mirrorDevices)
        {
            if (!isDeviceExcluded(device))
            {
                count++;
            }
        }
        return count < maxDevices;
    }

    public boolean setSurface(Surface surface)
    {
        return playController.play(context, surface);
    }

    public void addManagedDevice(DisplayDevice device)
    {
        audioPlayer.addAudioDevice(device);
    }

    public boolean isScreenLocked()
    {
        // Only the exact string true counts as locked; an unset property reads as the empty
        // default, so it is treated as unlocked.
        if (TextUtils.equals(StatsReporter.getProperty("sys.lockscreen.state", ""), "true"))
        {
            Logger.w("mirrorhub", "Locked!!!!,Denied to start activity");
            return true;
        }
        return false;
    }

    public boolean isListedHost(String host)
    {
        return HostList.getInstance(context).contains(host);
    }

    public void showNotifyText(String text)
    {
        if (text != null)
        {
            String.format(context.getString(R.string.notify_text_format), text);
        }
    }

    public boolean isExternalActive()
    {
        return externalActive;
    }

    public void restoreInputSource()
    {
        // Runs only on the one platform checked, from API 19, and only when neither config flag
        // keeps the current input. savedInputSource -1 means switchInputSource() backed nothing
        // up, so nothing is restored.
        try
        {
            if (PlatformUtils.isMStar() && Build.VERSION.SDK_INT >= 19)
            {
                Logger.d("mirrorhub", "mSavedInputSource : " + savedInputSource);
                if (!AirPlayConfig.getInstance(context).isKeepInputSource()
                        && !AirPlayConfig.getInstance(context).isInputRestoreDisabled())
                {
                    if (savedInputSource != -1)
                    {
                        // With the restore flag, the saved input is set and the TV player activity
                        // is launched unless it is already on top. Without the flag, the home
                        // screen is started instead and the saved input is not applied.
                        if (AirPlayConfig.restoreTvPlayer)
                        {
                            Logger.i("mirrorhub", "restore input source begin " + savedInputSource);
                            System.currentTimeMillis();
                            if (!isTopActivity(context, "com.telteren.tv.tvplayer.ui.RootActivity"))
                            {
                                TvInputController.getInstance().setInputSource(savedInputSource);
                                ComponentName name = new ComponentName("com.telteren.tv.tvplayer.ui",
                                        "com.telteren.tv.tvplayer.ui.RootActivity");
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.setComponent(name);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // FLAG_IMMUTABLE is required for PendingIntents on recent API
                                // levels. If the send is cancelled, the same intent is started
                                // directly instead.
                                PendingIntent activity = PendingIntent.getActivity(context, 0, intent,
                                        PendingIntent.FLAG_IMMUTABLE);
                                try
                                {
                                    activity.send();
                                }
                                catch (PendingIntent.CanceledException e)
                                {
                                    e.printStackTrace();
                                    context.startActivity(intent);
                                }
                            }
                        }
                        else
                        {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        // Cleared after either branch, so each backup is restored at most once.
                        savedInputSource = -1;
                        Logger.i("mirrorhub", "restore input source over");
                    }
                }
                else
                {
                    Logger.d("mirrorhub", "Cancel restoreInputSource  ");
                }
            }
        }
        catch (Exception e)
        {
            // NoSuchMethodError is an Error, not an Exception, so it needs its own catch for when
            // the TV API lacks a method at run time.
            Logger.d("mirrorhub", "not found tvmananger");
        }
        catch (NoSuchMethodError e)
        {
            e.printStackTrace();
        }
    }

    public void notifyActiveFlag(boolean flag)
    {
        // Posts only while at least one of the three activity flags is set; otherwise the call
        // does nothing.
        if (isAnyActive())
        {
            handler.obtainMessage(MSG_FLAG, flag ? 1 : 0, 0).sendToTarget();
        }
    }

    public boolean isDisplayCasting()
    {
        // The config switch wins over the service state, and a missing service instance counts as
        // not casting.
        if (AirPlayConfig.getInstance(context).isStreamDisabled())
        {
            return false;
        }
        return BelneNexStreamService.getInstance() != null && BelneNexStreamService.getInstance().isRunning();
    }

    public void stopPhoto()
    {
        Logger.d("mirrorhub", "PlaybackControl stopPhoto");
        slideController.stopPhoto();
    }

    public boolean isSplitSecondaryMode()
    {
        return LiteModeHelper.isSplitEnabled(context) && !LiteModeHelper.isPrimaryScreen(context);
    }

    public void clearMirrorDevices()
    {
        synchronized (mirrorDevices)
        {
            mirrorDevices.clear();
        }
    }

    public boolean isSplitPrimaryMode()
    {
        return LiteModeHelper.isSplitEnabled(context) && LiteModeHelper.isPrimaryScreen(context);
    }

    public void selectDevice(DisplayDevice device)
    {
        getCastingCallback().onDeviceSelected(device);
    }

    public boolean isLockFlag()
    {
        return lockFlag;
    }

    public void broadcastIntent(Intent intent)
    {
        // The intent is first sent to all receivers, and with the server flag it is sent again to
        // a fixed package. setPackage() changes the caller's Intent, so an Intent reused
        // afterwards keeps that target. If the first send fails, the targeted send is tried once.
        try
        {
            context.sendBroadcast(intent);
            if (AirPlayConfig.getInstance(context).isServerBroadcast())
            {
                intent.setPackage("com.zalletia.belnenex.server");
                context.sendBroadcast(intent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            try
            {
                intent.setPackage("com.zalletia.belnenex.server");
                context.sendBroadcast(intent);
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Stops video playback unless a different, non-null id is given.
     */
    public void stopVideo(String uri)
    {
        // A null id always stops; any other id must equal playingUri. After playVideo with id A,
        // stopVideo(B) is ignored, while stopVideo(A) or stopVideo(null) stops.
        if (!TextUtils.equals(playingUri, uri) && uri != null)
        {
            Logger.w("mirrorhub", "play control  cancel stopvideo. " + uri);
        }
        else
        {
            Logger.d("mirrorhub", "play control stopvideo " + uri);
            playController.stop();
        }
    }

    public boolean isPortrait()
    {
        // A square display counts as landscape, because the test is strictly x < y.
        Point point = new Point();
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealSize(point);
        return point.x < point.y;
    }

    public void addMirrorDevice(DisplayDevice device)
    {
        // Any entry with the same IP is removed first, so re-adding a device replaces the old
        // entry and moves it to the end of the list.
        removeMirrorDevice(device);
        synchronized (mirrorDevices)
        {
            mirrorDevices.add(device);
        }
    }

    public void stopAllShows()
    {
        slideController.stopAll();
    }

    public boolean isPlaybackBlocked()
    {
        return !AirPlayConfig.getInstance(context).isStreamDisabled();
    }

    public void stopVideoForDevice(DisplayDevice device, int reason)
    {
        getCastingCallback().onStopVideo(device, reason);
    }

    public boolean isSupported()
    {
        if (!PlatformUtils.isMStar() && PlatformUtils.isRotationSupported())
        {}
        return true;
    }

    public void setIndexForKey(String key, int index)
    {
        // The index changes only when key equals the one set by setSelectedKey(); a null key, or
        // no selected key, leaves it unchanged.
        if (key != null)
        {
            String selected = this.selectedKey;
            if (selected != null && TextUtils.equals(key, selected))
            {
                selectedIndex = index;
            }
        }
    }

    public void updateManagedDevice(DisplayDevice device)
    {
        audioPlayer.switchAudioDevice(device);
    }

    public boolean isPlayerNotStopped()
    {
        return playController.isActive();
    }

    public boolean isDongleOnly()
    {
        return DeviceChecks.allowsDonglesOnly();
    }

    public boolean isPhotoActive()
    {
        return airPlaySettings.isClientAirplayEnabled();
    }

    public boolean isMultiCcastSupported()
    {
        return true;
    }

    public void setForeground(boolean foreground)
    {
        this.foreground = foreground;
    }

    public void setPaused(boolean paused)
    {
        renderPaused = paused;
    }

    public boolean isRenderPaused()
    {
        return renderPaused;
    }

    public boolean isMirroringActive()
    {
        return mirroringActive;
    }

    public void removeCastingCallback(MirrorListener callback)
    {
        usbController.clearDelegate(callback);
    }

    public void setSelectedKey(String key)
    {
        this.selectedKey = key;
    }

    public void removePhotoListener(PhotoListener listener)
    {
        slideController.removePhotoListener(listener);
    }

    public void stopSlideShow()
    {
        Logger.d("mirrorhub", "PlaybackControl stopSlideShow");
        slideController.stopSlideShow();
    }

    public int getPlaybackProgress()
    {
        return playController.getProgress();
    }

    /**
     * Pauses the video player (rate 0 from the sender, or the remote's centre key while playing).
     */
    public int pause()
    {
        return playController.pause();
    }

    public void setCastingActive(boolean active)
    {
        castingActive = active;
    }

    public void setDongleCasting(boolean casting)
    {
        dongleCasting = casting;
    }

    /**
     * True while a dongle casts; its mirror is rendered as not full screen.
     */
    public boolean isDongleCasting()
    {
        return dongleCasting;
    }

    public void setStreamActive(boolean active)
    {
        streamActive = active;
    }

    /**
     * Switches the TV input source to 34, remembering the previous one when needed,
     * and polls up to four times for the switch to complete.
     */
    public void switchInputSource()
    {
        try
        {
            if (PlatformUtils.isMStar())
            {
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= 19)
                {
                    // Nothing happens when 34 is already current, so repeated calls don't
                    // overwrite the backup with 34.
                    int current = TvInputController.getInstance().getCurrentInputSource();
                    if (current != 34)
                    {
                        // The current input is backed up only when the TV player process is on top
                        // or on API 23. Otherwise restoreInputSource() later finds -1 and does
                        // nothing.
                        if (isTopActivity(context, "com.telteren.tv.tvplayer.ui.RootActivity") || sdk == 23)
                        {
                            Logger.i("mirrorhub", "back up mirrorhub inputsource..." + current);
                            setSavedInputSource(current);
                        }
                        Logger.i("mirrorhub", "Switch mirrorhub inputsource begin..." + current);
                        TvInputController.getInstance().setInputSource(34);
                        // Polls up to four times, 500 ms apart, so after setting the input this
                        // blocks the calling thread for about two seconds at most.
                        for (int retry = 0; retry < 4
                                && TvInputController.getInstance().getCurrentInputSource() != 34; retry++)
                        {
                            Logger.d("mirrorhub",
                                    "TvCommonManager.getInstance().getCurrentTvInputSource() == "
                                            + TvInputController.getInstance().getCurrentInputSource());
                            SystemClock.sleep(500L);
                        }
                        Logger.i("mirrorhub", "Switch mirrorhub inputsource over...");
                        return;
                    }
                }
            }
        }
        catch (Exception e)
        {
            Logger.d("mirrorhub", "not found tvmananger");
            e.printStackTrace();
        }
        catch (NoSuchMethodError e)
        {
            e.printStackTrace();
        }
    }

    public boolean isAuthorizedHost(String host)
    {
        // Unlocked casting accepts any host. When locked, only the stored host matches, and
        // TextUtils.equals lets a null host match a null stored host.
        String castingHost = AuthManager.getCastingHost(context);
        boolean locked = AuthManager.isCastingLocked(context);
        Logger.d("AuthServer", "Casting: " + locked + " " + host + " - " + castingHost);
        return !locked || locked && TextUtils.equals(castingHost, host);
    }

    public boolean startTvMirror(DisplayDevice device)
    {
        // Same two-line CRLF format as stopTvMirror(), with the start command word.
        String message = "TVMirrorStart" + "\r\n" + device.deviceName + "\r\n";
        return tvMirrorClient.send(device.ipAddr, message, false);
    }

    @SuppressLint("HandlerLeak")
    public class MainHandler extends Handler
    {
        /**
         * Scratch copy reused for position dispatch, touched only on the main thread. It is
         * cleared before and after each use, so it holds no listener between messages.
         */
        public final List<PositionListener> pendingListeners = new ArrayList<>();

        public MainHandler()
        {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg)
        {
            // The whole switch is wrapped, so an exception from one listener skips the remaining
            // listeners for that message but doesn't stop the looper.
            super.handleMessage(msg);
            try
            {
                switch (msg.what)
                {
                    case MSG_STATE_CHANGED:
                    {
                        int percent = msg.arg1;
                        int size = msg.arg2;
                        // obj is the boxed currentPos from DeviceListener.onStateChanged(), and
                        // the cast unboxes it.
                        int pos = (int) msg.obj;
                        // State and device lists are iterated directly here, without the copy the
                        // two position cases make under the lock.
                        for (StateListener listener : (List<StateListener>) getStateListeners(AirPlayCore.this))
                        {
                            listener.onStateChanged(percent, size, pos);
                        }

                        break;
                    }
                    case MSG_STATE_CODE:
                    {
                        int state = msg.arg1;
                        for (StateListener listener : (List<StateListener>) getStateListeners(AirPlayCore.this))
                        {
                            listener.onStateCode(state);
                        }

                        break;
                    }
                    case MSG_DEVICE_READY:
                    {
                        for (DeviceEventListener listener : (List<DeviceEventListener>) getDeviceListeners(AirPlayCore.this))
                        {
                            listener.onDeviceReady();
                        }

                        break;
                    }
                    case MSG_DEVICE_ADDED:
                    {
                        for (DeviceEventListener listener : (List<DeviceEventListener>) getDeviceListeners(AirPlayCore.this))
                        {
                            listener.onDeviceAdded();
                        }

                        break;
                    }
                    case MSG_DEVICE_UPDATED:
                    {
                        for (DeviceEventListener listener : (List<DeviceEventListener>) getDeviceListeners(AirPlayCore.this))
                        {
                            listener.onDeviceUpdated();
                        }

                        break;
                    }
                    case MSG_DEVICE_REMOVED:
                    {
                        for (DeviceEventListener listener : (List<DeviceEventListener>) getDeviceListeners(AirPlayCore.this))
                        {
                            listener.onDeviceRemoved();
                        }

                        break;
                    }
                    case MSG_POSITION:
                    {
                        pendingListeners.clear();

                        // Copy the listeners so they can change while being notified.
                        synchronized (AirPlayCore.this)
                        {
                            pendingListeners.addAll((List<PositionListener>) getPendingListeners(AirPlayCore.this));
                        }

                        int pos = msg.arg1;
                        for (PositionListener listener : pendingListeners)
                        {
                            listener.onPosition(pos);
                        }

                        pendingListeners.clear();
                        break;
                    }
                    case MSG_POSITION_RESET:
                    {
                        pendingListeners.clear();

                        synchronized (AirPlayCore.this)
                        {
                            pendingListeners.addAll((List<PositionListener>) getPendingListeners(AirPlayCore.this));
                        }

                        int pos = msg.arg1;
                        for (PositionListener listener : pendingListeners)
                        {
                            listener.onPositionReset(pos);
                        }

                        pendingListeners.clear();
                        break;
                    }
                    case MSG_POSITION_RANGE:
                    {
                        // This case is reached through dispatchMessage() in SlideShowListener, so
                        // it runs on the calling thread, not on the main looper.
                        int pos = msg.arg1;
                        int duration = msg.arg2;
                        for (PositionListener listener : (List<PositionListener>) getPendingListeners(AirPlayCore.this))
                        {
                            listener.onPositionRange(pos, duration);
                        }
                        break;
                    }
                    case MSG_TOAST:
                    {
                        Toast.makeText(getContext(AirPlayCore.this),
                                getContext(AirPlayCore.this).getString(R.string.p_connecttimeout),
                                2000)
                                .show();
                        break;
                    }
                    case MSG_NOTIFY_TEXT:
                    {
                        String text = (String) msg.obj;
                        showNotifyText(text);
                        break;
                    }
                    case MSG_FLAG:
                    {
                        boolean flag = (msg.arg1 == 1);
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the audio player's device callbacks into handler messages, so DeviceEventListeners are
     * called on the main thread.
     */
    public class InputDeviceListener implements DeviceEventListener
    {
        @Override
        public void onDeviceAdded()
        {
            handler.obtainMessage(MSG_DEVICE_ADDED).sendToTarget();
        }

        @Override
        public void onDeviceReady()
        {
            handler.obtainMessage(MSG_DEVICE_READY).sendToTarget();
        }

        @Override
        public void onDeviceRemoved()
        {
            handler.obtainMessage(MSG_DEVICE_REMOVED).sendToTarget();
        }

        @Override
        public void onDeviceUpdated()
        {
            handler.obtainMessage(MSG_DEVICE_UPDATED).sendToTarget();
        }
    }

    /**
     * Forwards position events to the main handler.
     */
    public class SlideShowListener implements PositionListener
    {
        @Override
        public void onPositionReset(int position)
        {
            handler.obtainMessage(MSG_POSITION_RESET, position, 0).sendToTarget();
        }

        @Override
        public void onPosition(int position)
        {
            handler.obtainMessage(MSG_POSITION, position, 0).sendToTarget();
        }

        @Override
        public void onPositionRange(int position, int duration)
        {
            // Unlike the other two callbacks, this one is dispatched synchronously on the calling
            // thread instead of being queued.
            Message message = Message.obtain();
            message.what = MSG_POSITION_RANGE;
            message.arg1 = position;
            message.arg2 = duration;

            handler.dispatchMessage(message);
        }
    }

    /**
     * Forwards state events to the main handler.
     */
    public class DeviceListener implements StateListener
    {
        @Override
        public void onStateChanged(int bufferPercent, int totalSize, int currentPos)
        {
            // Message has only two int arguments, so currentPos is autoboxed into obj and unboxed
            // again in handleMessage().
            handler.obtainMessage(MSG_STATE_CHANGED, bufferPercent, totalSize, currentPos).sendToTarget();
        }

        @Override
        public void onStateCode(int stateCode)
        {
            handler.obtainMessage(MSG_STATE_CODE, stateCode, 0).sendToTarget();
        }
    }

    /**
     * Callback interface for casting events.
     */
    public interface MirrorListener
    {
        void onDeviceConnected(DisplayDevice device);

        void onDeviceSelected(DisplayDevice device);

        void onDeviceState(DisplayDevice device, int state);

        void onDeviceVolume(DisplayDevice device, int volume);

        void onDeviceStopped(DisplayDevice device);

        void onStopVideo(DisplayDevice device, int reason);

        void onStream(String streamId, MediaStream mediaStream, EglBase.Context context);

        void onMediaFrame(String deviceIp, MediaFrame frame);

        void onVideoFrame(String ip, int cmd, int size, int width, int height, int value1, byte[] data, byte[] data1, byte[] data2);

        void onAudio(String ip, byte[] data, int value, int value1, boolean flag);

        void onBytes(String ip, byte[] data);

        void onExtraData(String ip, byte[] data1, byte[] data2);

        /**
         * A true result marks the device as excluded: getFrameRateFor() then limits it to 10 FPS,
         * and canAcceptDevice() leaves it out of the count.
         */
        boolean onCheckDevice(DisplayDevice device);
    }

    /**
     * Parameters filled in by the slide show controller.
     */
    public static class ShowParams
    {
        public int duration;
        public int position;
        public String title;
        public int state;
        public int percent;
        public int flags;
    }

    /**
     * Media information for casting requests.
     */
    public static class MediaInfo
    {
        public Uri uri;
        public int mediaFlags;
        public int mediaWidth;
        public int mediaHeight;

        /**
         * Creates a new MediaInfo instance.
         */
        public MediaInfo()
        {
            super();
        }
    }

    /**
     * Container for connected device information.
     */
    public static class DeviceInfo
    {
        public long receivedBytes;
        public long totalBytes;
        public long startTime;
        public long endTime;
        public String deviceId;
        public String ipAddress;
        public String deviceName;
        /**
         * Final and set only by the constructors; it is null when the object is built without a
         * connection.
         */
        private final RtspConnection deviceHandle;

        /**
         * Creates a new DeviceInfo instance.
         */
        public DeviceInfo()
        {
            this.deviceHandle = null;
        }

        /**
         * Creates a new DeviceInfo instance with a connection handle.
         *
         * @param handle Device connection handle
         */
        public DeviceInfo(RtspConnection handle)
        {
            this.deviceHandle = handle;
        }
    }

    /**
     * Interface for photo slide show events.
     */
    public interface PhotoListener
    {
        void close();

        public boolean onKey(int position);
    }

    /**
     * Interface for listening to state changes.
     */
    public interface StateListener
    {
        void onStateChanged(int percent, int duration, int position);

        void onStateCode(int stateCode);
    }

    /**
     * Interface for playback position updates.
     */
    public interface PositionListener
    {
        void onPositionReset(int position);

        void onPosition(int position);

        void onPositionRange(int position, int duration);
    }

    /**
     * Interface for listening to device-related events.
     */
    public interface DeviceEventListener
    {
        void onDeviceAdded();

        void onDeviceReady();

        void onDeviceRemoved();

        void onDeviceUpdated();
    }

    /**
     * Interface for handling hover motion events.
     */
    public interface HoverListener
    {
        void onHover(View v, MotionEvent event);
    }

    /**
     * Interface for handling motion events.
     */
    public interface MotionListener
    {
        void onMotion(MotionEvent event);
    }
}
