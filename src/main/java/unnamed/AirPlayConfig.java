/*
 * Gathers the casting receiver's configuration from a settings file parsed by PlistParser and
 * cached in a static field, a vendor config object from AppConfig2, an identity file read into
 * userName, Android SharedPreferences and system properties, and answers feature and device
 * questions from them. The constructor loads these in a fixed order and copies most switches into
 * static fields, so getInstance keeps one shared instance and any later construction overwrites
 * those statics for everyone. User-facing getters read SharedPreferences with the file-derived
 * values as defaults, and setters commit straight back. Static helpers such as getScreenResolution
 * rely on instance already being set.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.belnenex.airplay.util.DeviceSeriesUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class AirPlayConfig {
    /**
     * Singleton slot filled by getInstance; getScreenResolution dereferences it directly, so
     * getInstance must run before that static call.
     */
    public static AirPlayConfig instance = null;
    public static boolean restoreTvPlayer;
    private final Context context;
    private final SharedPreferences prefs;
    private AirPlaySettings accountStore;
    private OverlayHelper overlayHelper;
    private Random random;
    /**
     * Set only through setCustomDecoder; isSpecialDecoderMode needs it true, together with
     * platform and identity checks, to force the soft decoder on.
     */
    private boolean customDecoder = false;
    /**
     * When true, isSurfaceActive reports false whatever the settings say.
     */
    private boolean suppressed = false;

    /**
     * Preference key strings are what is stored on the device, so renaming one loses the values
     * already saved under it.
     */
    public static final String keyEnable = "key_enable";
    /**
     * Fallback for isEnabled while the user has never toggled the receiver.
     */
    private static boolean enabledDefault = true;

    public static final String keyFullscreen = "key_fullscreen";
    /**
     * These statics are filled by the constructor from the settings file or vendor config; every
     * instance shares them, and each new construction resets them.
     */
    private static boolean pptFullscreen;
    private static int rotationDefault;
    private static int resolutionDefault;
    private static boolean amlogicHwSpeed;
    private static boolean mdnsEnabled;
    private static boolean passwordSettingEnabled;
    private static boolean dlnaFeatureEnabled;
    private static boolean hideSignal;
    private static boolean display4k;
    private static int featureMode;
    /**
     * Starts at 1, then is replaced by detectDecoderType and afterwards by the settings file's
     * airplay_hw_decoders entry if that lookup succeeds.
     */
    private static int hwDecodersDefault = 1;
    private static boolean showFpsDefault;
    private static boolean showNetworkPoorDefault;
    public static boolean showToast;
    public static boolean remoteMenu;
    public static boolean hideBottomMenu;
    private static boolean airplayConfirm;

    private static boolean softDecoder;
    private static boolean surfaceEnabled;
    private static boolean glSurfaceEnabled;
    private static boolean softVolumeEnabled;
    private static boolean runningBackgroundDefault;
    private static boolean mouseEnabled;
    private static boolean featureFlag;

    /**
     * Parsed settings root cached by loadSettings; null when parsing failed, which sends every
     * lookup to its fallback.
     */
    private static IntValue settings;
    /**
     * Last value read by getDefaultVideoPlayer, returned again when a later read fails; 0 until a
     * read succeeds.
     */
    private static int videoPlayer;
    private static boolean autoRegister = true;
    public static boolean autoFullscreen;
    public static boolean autoResolution;
    /**
     * Real display size in pixels, set by the constructor; used as the fallback resolution and to
     * choose the auto-fullscreen default.
     */
    private static int screenWidth;
    private static int screenHeight = 0;


    /**
     * Frames-per-second cap, 30 unless the settings file overrides it.
     */
    private static int maxFps = 30;

    public static final String keyResolution = "key_resolution";

    public static final String keyVersion = "key_version";

    public static final String keyHwDecoders = "key_hw_decoders";

    public static final String keySoftDecoder = "key_softdecoder";

    public static final String keyEnableFfplayer = "key_enable_ffplayer";

    public static final String keyPptFullscreenMode = "key_ppt_fullscreen_mode";

    public static final String keyServiceName = "key_service_name";

    public static final String keyServicePassword = "key_service_password";

    public static final String keyAutoBoot = "key_auto_boot";

    public static final String keyRotation = "key_rotation";

    public static final String keyMultiscreen = "key_multiscreen";

    public static final String keyUserdefineWidth = "key_userdefine_width";

    public static final String keyUserdefineHeight = "key_userdefine_height";

    public static final String keyRaopLatency = "key_raop_lantency";

    public static final String keyRunningBackground = "key_running_background";

    public static final String keyAirplaySoftVolume = "key_airplay_soft_volume";

    public static final String keyLibsVersion = "key_libs_version2";
    public static final String keyShowFps = "key_show_fps";
    public static final String keyShowNetworkPoor = "key_show_network_poor";
    public static final String keyShowToast = "key_show_toast";
    public static final String keyAirplayConfirm = "key_airplay_comfirm";
    public static boolean autoRestoreChannel;
    public static final String keyAirplayActivated = "key_airplay_activated";
    public static final String keyRemoteMenu = "key_airplay_enble_remote_menu";
    public static final String keyAutoFullscreen = "key_airplay_auto_fullscreeen";
    public static final String keyAutoResolution = "key_airplay_auto_resolution";
    public static final String keyHideBottomMenu = "key_airplay_hide_bottom_menu";
    public static final String keyHideSignal = "key_airplay_hide_signal";
    public static final String keyHdmiMaxFps = "key_airplay_hdmi_max_fps";

    /**
     * Compares the ro.build.os.type property ignoring case; with the property absent the fallback
     * "" makes this false.
     */
    private static boolean isZhiboji() {
        return StatsReporter.getSystemProperty("ro.build.os.type", "").toLowerCase().equals("zhiboji");
    }

    /**
     * Returns the first line of the file, or null when the file is missing, empty or unreadable;
     * every exception is swallowed.
     */
    public static String readMindlinkerDeviceName() {
        String deviceName = null;
        try {
            String hisiFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.mindlinker/device.name";
            File hisiFile = new File(hisiFilePath);
            InputStream instream = new FileInputStream(hisiFile);
            BufferedReader buffreader = new BufferedReader(new InputStreamReader(instream));
            try {
                deviceName = buffreader.readLine();
            } catch (IOException e) {
            }
            instream.close();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
        }
        return deviceName;
    }

    private int getIntPref(String key, int def) {
        return prefs.getInt(key, def);
    }

    /**
     * Picks the first non-empty source: custom name, the readMindlinkerDeviceName file, then a
     * base name plus an id-derived or random suffix. Synchronized so two callers cannot both
     * generate and store a random suffix at once.
     */
    public static synchronized String buildDeviceName(Context context) {
        String deviceName;
        String customName = DeviceInfo3.getCustomDeviceName(context);
        if (!TextUtils.isEmpty(customName)) {
            return customName;
        }

        String mindlinker = readMindlinkerDeviceName();
        if (!TextUtils.isEmpty(mindlinker)) {
            return mindlinker;
        }

        Logger.info("belnenex", "this is not haier version");

        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final AppConfig2 cfg = AppConfig2.getInstance("/system/ecloud/eeshare_settings.xml");

        // The name file is read only when the config has no family name, and its content is
        // returned whole, with no suffix, when StringValidator.isValid accepts it.
        String baseName = cfg.getDeviceFamilyName();
        if (TextUtils.isEmpty(baseName)) {
            baseName = readBelnenexDeviceNameFile();
            if (StringValidator.isValid(baseName)) {
                return baseName;
            }
        }

        if (TextUtils.isEmpty(baseName)) {
            // Base name fallbacks: configured prefix, then the built-in prefix below.
            baseName = cfg.getAirplayPrefix();
        }
        if (TextUtils.isEmpty(baseName)) {
            baseName = "BelneNex-";
        }
        // Without a usable android id, a random four-digit suffix is generated once and kept
        if (TextUtils.isEmpty(androidId) || androidId.length() < 4) {
            // Math.random()*8999+1000 rounded lies between 1000 and 9999, so the suffix always has
            // four digits.
            String candidateName = baseName + Math.round(Math.random() * 8999 + 1000);
            SharedPreferences preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
            String apssid = preferences.getString("apssid", candidateName);
            // getString returns the candidate only when nothing is stored yet, so the commit
            // happens on first use; later calls return the stored name and drop the fresh
            // candidate.
            if (apssid.equalsIgnoreCase(candidateName)) {
                preferences.edit().putString("apssid", candidateName).commit();
            }
            return preferences.getString("apssid", candidateName);
        } else {
            // First four characters, lowercased; an id starting "AB3F" gives "ab3f".
            String apssid = androidId.trim().substring(0, 4).toLowerCase();
            // A '*' in the configured name means: use the name as is, without the id suffix
            if (baseName.indexOf("*") == -1) {
                // Hex letters a to f become digits 1 to 6, so "ab3f" becomes "1236" and base
                // "Room-" yields "Room-1236".
                deviceName = baseName + apssid.replace("a", "1").replace("b", "2").
                        replace("c", "3").replace("d", "4").
                        replace("e", "5").replace("f", "6");
            } else {
                // For example, "Lobby*" becomes "Lobby".
                deviceName = baseName.replace("*", "");
            }
            return deviceName;
        }
    }

    /**
     * Loads all sources in order; the statics it writes are read by the getters below, so a getter
     * called before construction sees only the field initialisers.
     */
    public AirPlayConfig(Context context) {
        this.context = context;
        this.overlayHelper = new OverlayHelper(context);
        this.accountStore = new AirPlaySettings(context);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Must precede every getBoolSetting and getIntSetting call below, since those read the
        // static settings field.
        settings = loadSettings();

        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // Sets a platform default that the airplay_hw_decoders read below overrides only when that
        // lookup succeeds.
        detectDecoderType();
        // getBoolSetting treats a missing key as true, unlike getBoolSettingOr with its explicit
        // fallback.
        softDecoder = getBoolSetting("airplay_default_softdecoder_enable");
        rotationDefault = getIntSetting("airplay_default_screen_oritation", 0);
        resolutionDefault = getIntSetting("airplay_default_screen_resolution", 0);
        runningBackgroundDefault = getBoolSettingOr("airplay_default_running_background_enable", false);
        softVolumeEnabled = getBoolSetting("airplay_default_adjust_softvolume_enable");
        surfaceEnabled = getBoolSetting("airplay_display_surface_enable");
        glSurfaceEnabled = getBoolSettingOr("airplay_display_glsurface_enable", false);
        mdnsEnabled = getBoolSetting("airplay_mdns_enable");
        hwDecodersDefault = getIntSetting("airplay_hw_decoders", hwDecodersDefault);
        passwordSettingEnabled = getBoolSettingOr("airplay_password_setting_enable", false);
        featureMode = getIntSetting("airplay_default_feature_mode", 0);
        maxFps = getIntSetting(keyHdmiMaxFps, 30);
        amlogicHwSpeed = getBoolSettingOr("airplay_amlogic_hwspeed_enable", false);
        pptFullscreen = getBoolSettingOr(keyPptFullscreenMode, false);
        showToast = getBoolSettingOr(keyShowToast, true);
        remoteMenu = getBoolSettingOr(keyRemoteMenu, false);
        hideBottomMenu = getBoolSettingOr(keyHideBottomMenu, false);
        hideSignal = getBoolSettingOr(keyHideSignal, false);
        display4k = getBoolSettingOr("airplay_display_4k_enable", false);

        final AppConfig2 cfg = AppConfig2.getInstance("/system/ecloud/eeshare_settings.xml");

        // Must run before the identity check further down and the username log, both of which read
        // userName.
        loadUserSnFile();

        airplayConfirm = cfg.isAirplayCastBeforeConfirm();
        dlnaFeatureEnabled = cfg.isAirplayDlnaFeature();
        autoRegister = cfg.isAirplayAutoRegister();
        mouseEnabled = cfg.isSeparateMouse();
        autoRestoreChannel = cfg.isAutoRestoreChannel();
        boolean defaultAutoFulScreen = true;

        // Landscape or square screens default auto fullscreen off: 1920x1080 gives false,
        // 1080x1920 gives true; the settings key can still override.
        if (screenWidth >= screenHeight) {
            defaultAutoFulScreen = false;
        }

        autoFullscreen = getBoolSettingOr(keyAutoFullscreen, defaultAutoFulScreen);

        autoResolution = getBoolSettingOr(keyAutoResolution, false);
        featureFlag = FeatureFlags.isEnabled(context);

        // This identity forces toasts off whatever the settings file says.
        if (isLangguoDevice()) {
            showToast = false;
        }
        // SecureRandom backs the PIN made by refreshPassword.
        random = new SecureRandom();

        if (!overlayHelper.canDrawOverlays(context.getPackageName())) {
            Logger.warn("belnenex", "AirPlay package Draw Overlays not Allowed!!!");
        }

        StatsReporter.getSystemProperty("sys.display-size", "");
        StatsReporter.getSystemProperty("vendor.display-size", "");

        Logger.info("belnenex", "buildTime ： " + "2023-05-23 03:28:29");

        Logger.info("belnenex", "softdecoder  : " + softDecoder);
        Logger.info("belnenex", "autoboot     : " + DeviceInfo3.isAutoBoot(context));
        Logger.info("belnenex", "surface      : " + surfaceEnabled);
        Logger.info("belnenex", "glsurface      : " + glSurfaceEnabled);
        Logger.info("belnenex", "decoders     : " + hwDecodersDefault);
        Logger.info("belnenex", "mouse        : " + mouseEnabled);
        Logger.info("belnenex", "username     : " + userName);
        Logger.info("belnenex", "amlogic      : " + amlogicHwSpeed);
        Logger.info("belnenex", "autoregister : " + autoRegister);
        Logger.info("belnenex", "remoteMenu   : " + remoteMenu);
        Logger.info("belnenex", "hideBotton   : " + hideBottomMenu);
        Logger.info("belnenex", "hidesignal   : " + hideSignal);
        Logger.info("belnenex", "autoresolution: " + autoResolution);
        Logger.info("belnenex", "autofullscreen: " + autoFullscreen);
        Logger.info("belnenex", "airplayconfirm: " + airplayConfirm);
        Logger.info("belnenex", "status: " + DeviceSeriesUtil.verifyAccess(context));
        Logger.info("belnenex", "width        : " + screenWidth);
        Logger.info("belnenex", "height       : " + screenHeight);
        Logger.info("belnenex", "maxfps      : " + maxFps);
        Logger.info("belnenex", "4k config       : " + display4k);
        Logger.info("belnenex", "background config    : " + runningBackgroundDefault);
        Logger.info("belnenex", "4k supported       : " + PlatformUtils.supportsHighResAvc());
        Logger.info("belnenex", "imirror version      : " + getAppVersion(context, "com.zalletia.eairplay"));
        Logger.info("belnenex", "eshareserver version      : " + getAppVersion(context, "com.zalletia.belnenex.server"));
    }

    /**
     * Returns the installed package's versionName, or "" when the package is not installed.
     */
    private String getAppVersion(Context context, String packageName) {
        String result = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            result = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /**
     * All three must hold: setCustomDecoder(true) was called, the platform check passes, and the
     * identity matches; then isSoftDecoderEnabled is forced true.
     */
    private boolean isSpecialDecoderMode() {
        return customDecoder
                && PlatformUtils.getInstance().isRockchip()
                && isHeTianChuangDevice();
    }

    /**
     * Returns the stored boolean only when the key exists; a missing key, a null settings root or
     * any exception (such as a null entry) yields true.
     */
    private boolean getBoolSetting(String key) {
        try {
            if (settings != null && settings.containsKey(key)) {
                SessionValue setting = (SessionValue) settings.get(key);
                Logger.info("belnenex", "key " + key + " value " + setting.boolValue());
                return setting.boolValue();
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Same lookup as getBoolSetting but checks the entry for null and returns defaultValue in
     * every failing case.
     */
    private boolean getBoolSettingOr(String key, boolean defaultValue) {
        try {
            if (settings != null && settings.containsKey(key)) {
                SessionValue setting = (SessionValue) settings.get(key);
                if (setting != null) {
                    Logger.info("belnenex", "key " + key + " value " + setting.boolValue());
                    return setting.boolValue();
                }
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Unlike the boolean readers it does not check containsKey; any exception in the lookup or
     * conversion is swallowed and defaultValue is returned.
     */
    private int getIntSetting(String key, int defaultValue) {
        try {
            if (settings != null) {
                SessionValue value = (SessionValue) settings.get(key);
                return value.intValue();
            }
        } catch (Exception ignore) {
        }
        return defaultValue;
    }

    /**
     * Joins Build.MODEL, "-" and the last four characters of the MAC string with colons removed,
     * so a model "X1" and a string ending in "4D5E" give "X1-4D5E".
     */
    public static synchronized String buildDisplayName(Context context) {
        String macAddress = MacAddressUtils.getMacAddress();
        macAddress = macAddress.replace(":", "");
        String result = Build.MODEL + "-";
        int length = macAddress.length();
        result += macAddress.trim().substring(length - 4);
        return result;
    }

    /**
     * Whole-string match of digits only: "0042" is true, "12a" false; null and "" are rejected
     * before the regex, which would otherwise accept "".
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Lazily creates the shared instance; the context from the first call is kept and later
     * contexts are ignored.
     */
    public static AirPlayConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AirPlayConfig(context);
        }
        return instance;
    }

    /**
     * Same contract as readMindlinkerDeviceName, for the belnenex_device_name file.
     */
    private static String readBelnenexDeviceNameFile() {
        String deviceName = null;
        try {
            String path = Environment.getExternalStorageDirectory() + "/belnenex_device_name";
            File file = new File(path);
            InputStream input = new FileInputStream(file);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(input));
            try {
                deviceName = buffer.readLine();
            } catch (IOException e) {
            }
            input.close();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
        }
        return deviceName;
    }

    /**
     * Exact, case-sensitive matches on userName plus a DeviceInfo3 check; getDeviceMode returns 1
     * whenever this is false.
     */
    private boolean isStandardModel() {
        if (userName.equals("kjdpro") || userName.equals("xianshipro") || userName.equals("optoma_projector_pro")
                || DeviceInfo3.isSpecialModel(context)) {
            return false;
        }
        return true;
    }

    /**
     * Parses only once; the result stays cached in the static field for the process's life.
     */
    private static IntValue loadSettings() {
        if (settings == null) {
            try {
                AbstractNode settingsNode;
                File systemSettingsFile = new File("/system/ecloud/airplay_settings.xml");
                // The system copy is preferred when it exists and is readable; otherwise the
                // bundled asset is read as a classpath resource.
                if (systemSettingsFile.exists() && systemSettingsFile.canRead()) {
                    Logger.info("belnenex", "load system airplay settings");
                    settingsNode = PlistParser.parse(systemSettingsFile);
                } else {
                    Logger.info("belnenex", "load asset airplay settings");
                    settingsNode = PlistParser.parse(AirPlayConfig.class.getResourceAsStream("/assets/airplay_settings.xml"));
                }
                // A root of another type throws ClassCastException, caught below, leaving settings
                // null.
                settings = (IntValue) settingsNode;
            } catch (Exception ex) {
            }
        }
        return settings;
    }

    public boolean isFeatureFlagSet() {
        return featureFlag;
    }

    public int getFeatureMode() {
        return featureMode;
    }

    /**
     * Held in memory only, never persisted, and shared by all instances since the field is static.
     */
    public void setFeatureMode(int mode) {
        featureMode = mode;
    }

    public boolean isHideSignal() {
        return hideSignal;
    }

    /**
     * commit writes synchronously, so a read right after this returns the new value.
     */
    private void putIntPref(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A missing or unconvertible entry throws inside the try; the stack trace is printed and the
     * previously cached videoPlayer is returned.
     */
    public int getDefaultVideoPlayer() {
        try {
            if (settings != null) {
                videoPlayer = ((SessionValue) settings.get("airplay_default_video_player")).intValue();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return videoPlayer;
    }

    public static final String systemSnPath = "/system/ecloud/ecloud.user.sn";
    /**
     * Evaluated once at class initialisation from the external storage root.
     */
    public static final String externalSnPath = Environment.getExternalStorageDirectory() + "/ecloud.user.sn";
    private String userName = "";

    /**
     * The external copy wins over the system copy; the whole file is read, trimmed, and the text
     * before the first ':' becomes userName, so "kjdpro:XYZ\n" gives "kjdpro". With neither file
     * present userName stays "".
     */
    public void loadUserSnFile() {
        File file = new File(externalSnPath);
        if (!file.exists()) {
            file = new File(systemSnPath);
        }
        if (!file.exists()) {
            return;
        }

        FileInputStream inputStream = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            int readCount;
            inputStream = new FileInputStream(file);
            while ((readCount = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, readCount);
            }
            // Decodes with the platform default charset.
            String str = new String(output.toByteArray());
            str = str.trim();
            String[] data = str.split(":");
            userName = data[0];
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a width and height pair from the fixed-1080p check or the resolution mode, then
     * applies the minimum height, orientation swap and property overrides in that order, so the
     * later steps win.
     */
    public static int[] getScreenResolution() {
        int[] resolution = new int[2];

        if (DeviceChecks.isFixed1080p()) {
            resolution[0] = 1920;
            resolution[1] = 1080;
        } else {
            // Modes 0, 1 and 2 map to 1920x1080, 1280x1080 and 1136x1080; any other mode uses the
            // real screen size.
            switch (instance.getResolution()) {
                case 0:
                    resolution[0] = 1920;
                    resolution[1] = 1080;
                    break;
                case 1:
                    resolution[0] = 1280;
                    resolution[1] = 1080;
                    break;
                case 2:
                    resolution[0] = 1136;
                    resolution[1] = 1080;
                    break;
                default:
                    resolution[0] = screenWidth;
                    resolution[1] = screenHeight;
                    break;
            }
        }

        // Height never drops below 1080: mode 3 on a 1280x720 screen gives 1280x1080.
        if (resolution[1] < 1080) {
            resolution[1] = 1080;
        }

        instance.getRotation();

        // In portrait the pair swaps, so 1920x1080 becomes 1080x1920.
        if (AirPlayCore.getInstance().isPortrait()) {
            int tmp = resolution[0];
            resolution[0] = resolution[1];
            resolution[1] = tmp;
        }

        // Applied after the swap, so this fixed portrait size wins over mode and orientation.
        if (isZhiboji()) {
            resolution[0] = 1080;
            resolution[1] = 1920;
            Logger.info("belnenex", "stellmore zhiboji.");
        }

        // A factory code property containing either of two codes forces the same portrait size.
        if(StatsReporter.getSystemProperty("persist.ys.factroy.code", "").contains("YSTM6212") || StatsReporter.getSystemProperty("persist.ys.factroy.code", "").contains("YSTMA212")) {
            resolution[0] = 1080;
            resolution[1] = 1920;
        }

        Logger.info("belnenex", "screen resolution == " + resolution[0] + " x " + resolution[1]);

        return resolution;
    }

    /**
     * Persisted flag, false until setAirplayActivated stores true.
     */
    public boolean isAirplayActivated() {
        return prefs.getBoolean(keyAirplayActivated, false);
    }

    public void setAirplayActivated(boolean flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyAirplayActivated, flag);
        editor.commit();
    }

    public boolean isAutoResolution() {
        return autoResolution;
    }

    /**
     * The identity checks below test userName from loadUserSnFile: equalsIgnoreCase needs a
     * whole-name match ignoring case, contains matches anywhere, and equals is case-sensitive.
     */
    public boolean isXianshiDevice() {
        return userName.equalsIgnoreCase("xianshi_2018_pro")
                || userName.equalsIgnoreCase("xianshi_xwst_pro")
                || userName.equalsIgnoreCase("xianshipro")
                || userName.equalsIgnoreCase("kjd_2018_pro")
                || userName.equalsIgnoreCase("kjd_pro");
    }

    public boolean isViewplayDevice() {
        return userName.equals("viewplay_pro");
    }

    public boolean isLangguoDevice() {
        return userName.equalsIgnoreCase("langguo_pro");
    }

    /**
     * True when no identity file was found or nothing came before its first ':'.
     */
    public boolean isNameEmpty() {
        return userName.length() == 0;
    }

    public boolean isWisdomDevice() {
        return userName.equalsIgnoreCase("wisdompro");
    }

    public boolean isTpvDevice() {
        return userName.equalsIgnoreCase("tpv_pro");
    }

    public boolean isRenbaoDevice() {
        return userName.equalsIgnoreCase("renbao_pro");
    }

    public boolean isPtnDevice() {
        return userName.equalsIgnoreCase("ptn_pro");
    }

    public boolean isLianshiDevice() {
        return userName.equalsIgnoreCase("lianshi_pro");
    }

    public boolean isKtcDevice() {
        return userName.equalsIgnoreCase("ktc_haoli_pro");
    }

    public boolean isHikvisionDevice() {
        return userName.equalsIgnoreCase("hikvision_pro");
    }

    public boolean isHeTianChuangDevice() {
        return userName.equalsIgnoreCase("HeTianChuang");
    }

    public boolean isHangwanDevice() {
        return userName.equalsIgnoreCase("hangwankeji_pro");
    }

    public boolean isGuangfengDevice() {
        return userName.contains("guangfengguangdian");
    }

    public boolean isGfgdDevice() {
        // Also requires DeviceInfo3's device type to be exactly "2".
        return userName.contains("gfgd_") && TextUtils.equals("2", DeviceInfo3.getDeviceType(context));
    }

    public boolean isBoxlightDevice() {
        return userName.contains("boxlight_pro");
    }

    public boolean isBenqDevice() {
        return userName.equalsIgnoreCase("benq_e710_pro");
    }

    public boolean isBeiqiDevice() {
        return userName.equalsIgnoreCase("beiqikeji_pro");
    }

    public boolean is2019Tv() {
        return userName.contains("2019_tv");
    }

    public boolean isVibeDevice() {
        return userName.contains("vibe_pro");
    }

    public boolean isXiahuaDevice() {
        return userName.contains("xiahua_pro");
    }

    public boolean isXiapuDevice() {
        return userName.contains("xiapu");
    }

    public boolean isXiapuPro() {
        return userName.equals("xiapupj_pro");
    }

    public boolean isWashengDevice() {
        return userName.equalsIgnoreCase("washeng_pro");
    }

    /**
     * Tests the vendor config's customer value, not userName, ignoring case; a null or empty value
     * gives false.
     */
    public boolean isHaierDevice() {
        AppConfig2 cfg = AppConfig2.getInstance("/system/ecloud/eeshare_settings.xml");
        String deviceVendor = cfg.getAirplayCustomer();
        return !TextUtils.isEmpty(deviceVendor) && deviceVendor.equalsIgnoreCase("Haier");
    }

    /**
     * Any name ending in "pro", ignoring case, matches, as does an empty name, so a receiver with
     * no identity file counts as a projector; "Kjd_Pro" gives true.
     */
    public boolean isProjectorDevice() {
        if (userName.toLowerCase().endsWith("pro")
                || userName.toLowerCase().endsWith("optoma_projector")
                || userName.toLowerCase().endsWith("venink_mstar628")
                || userName.equalsIgnoreCase("hibose")
                || userName.equalsIgnoreCase("hishare")
                || userName.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Case-sensitive: "edu_pro" is true, "edu_PRO" false.
     */
    public boolean isEduStdDevice() {
        return userName.endsWith("pro") && (userName.contains("edu") || userName.contains("_std"));
    }

    public boolean isOptomaDevice() {
        return userName.toLowerCase().contains("optoma") || userName.toLowerCase().contains("zqgd_pro");
    }

    /**
     * These visibility switches use getBoolSetting, so they stay on unless the settings file turns
     * them off.
     */
    public boolean isFullscreenSettingEnabled() {
        return getBoolSetting("airplay_fullscreen_setting_enable");
    }

    public boolean isRotationSettingEnabled() {
        return getBoolSetting("airplay_screen_rotation_setting_enable");
    }

    public boolean isResolutionSettingEnabled() {
        return getBoolSetting("airplay_screen_resolution_setting_enable");
    }

    /**
     * Stored in a separate preferences file; false until something writes the flag.
     */
    public boolean isMideaPairingEnabled() {
        SharedPreferences pref = context.getSharedPreferences("midea-share", Context.MODE_PRIVATE);
        return pref.getBoolean("midea-airplay-code-enable", false);
    }

    public boolean isMideaBound() {
        return accountStore.isBound();
    }

    /**
     * True when the platform supports 4K display and both properties read exactly "true" and
     * "2160"; otherwise the file's airplay_display_4k_enable value decides.
     */
    public boolean is4kEnabled() {
        if (PlatformUtils.supports4kDisplay()) {
            String display4k2k = StatsReporter.getSystemProperty("persist.sys.display.4k2k", "false");
            String res = StatsReporter.getSystemProperty("persist.sys.resolution", "1080");
            if (display4k2k.equals("true") && res.equals("2160")) {
                return true;
            }
        }
        return display4k;
    }

    /**
     * "0000" until setMideaPincode stores a code.
     */
    public String getMideaPincode() {
        SharedPreferences pref = context.getSharedPreferences("midea-share", Context.MODE_PRIVATE);
        return pref.getString("midea_pincode", "0000");
    }

    /**
     * Checks run in order and the first decisive one returns: platform refusal, casting
     * restriction, then a vendor rule on the stored mirror auth mode, then the mode-4 rule, and
     * finally the pincode setting.
     */
    public boolean isMirrorAllowed() {
        if (DeviceChecks.isMirrorUnsupported()) {
            return false;
        }

        if (AirPlayCore.getInstance().isCastingRestricted()) {
            return false;
        }

        if (DeviceChecks.isMideaDevice()) {
            return accountStore.getMirrorAuthMode() != 2;
        }

        if (accountStore.getMirrorAuthMode() == 4) {
            return !userName.equals("tcl_9652_pro");
        }

        return DeviceInfo3.isPincodeEnabled(context);
    }

    public boolean isMirrorEnabled() {
        return getBoolSetting("airplay_enable_mirror");
    }

    public boolean isChipValueEnabled() {
        return getBoolSetting("airplay_chip_value");
    }

    public boolean isMdnsEnabled() {
        return mdnsEnabled;
    }

    public boolean isSoftdecoderSettingEnabled() {
        return getBoolSetting("airplay_softdecoder_setting_enable");
    }

    public boolean isNameSettingEnabled() {
        return getBoolSetting("airplay_name_setting_enable");
    }

    public boolean isAutoBootSettingEnabled() {
        return getBoolSetting("airplay_autoboot_setting_enable");
    }

    public boolean isPasswordSettingEnabled() {
        return getBoolSetting("airplay_password_setting_enable");
    }

    /**
     * Each branch may return "" early; otherwise the stored password wins over the computed
     * default, which is "" in every branch but the last.
     */
    public String getServicePassword() {
        String password = "";

        if (DeviceChecks.isMideaDevice()) {
            if (!isMideaPairingEnabled()) {
                return "";
            }
        } else if (DeviceChecks.isFixed1080p()) {
            return "";
        } else if (DeviceChecks.isPasswordDisabled()) {
            return "";
        } else if (!overlayHelper.canDrawOverlays(context.getPackageName())) {
            return "";
        } else if (AirPlayCore.getInstance().isSettingsAvailable()) {
            if (accountStore.getPinCodeMode() == 0) {
                return "";
            }
            if (!isMirrorAllowed()) {
                return "";
            }
        } else {
            // Uses the static passwordSettingEnabled, read with a false fallback, not
            // isPasswordSettingEnabled, whose missing-key answer is true.
            if (!passwordSettingEnabled || !DeviceInfo3.isPincodeEnabled(context)) {
                return "";
            }
            password = DeviceInfo3.getPincode(context);
        }

        return prefs.getString(keyServicePassword, password);
    }

    public boolean isRemoteMenu() {
        return remoteMenu;
    }

    public boolean isAutoBoot() {
        return DeviceInfo3.isAutoBoot(context);
    }

    /**
     * True when the special decoder mode holds or the user stored the soft decoder preference.
     */
    public boolean isSoftDecoderEnabled() {
        return isSpecialDecoderMode() || prefs.getBoolean(keySoftDecoder, false);
    }

    public boolean isHwSpeedEnabled() {
        return amlogicHwSpeed || isRenbaoDevice();
    }

    public boolean isEnabled() {
        return prefs.getBoolean(keyEnable, enabledDefault);
    }

    /**
     * Two identities always get false; others get the file's value.
     */
    public boolean isPptFullscreenMode() {
        if (isTpvDevice()) {
            return false;
        } else if (isHikvisionDevice()) {
            return false;
        }
        return pptFullscreen;
    }

    public boolean isRunningBackground() {
        return prefs.getBoolean(keyRunningBackground, runningBackgroundDefault);
    }

    public void setRunningBackground(boolean enable) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyRunningBackground, enable);
        editor.commit();
    }

    /**
     * User choice first, else the file's airplay_default_screen_oritation value.
     */
    public int getRotation() {
        return getIntPref(keyRotation, rotationDefault);
    }

    public void setRotation(int rotation) {
        putIntPref(keyRotation, rotation);
    }

    public boolean isSoftVolumeEnabled() {
        return softVolumeEnabled;
    }

    /**
     * Identity and suppression checks come first and return false; then either the file switch or
     * the platform check turns it on.
     */
    public boolean isSurfaceActive() {
        if (isPtnDevice()) {
            return false;
        } else if (suppressed) {
            return false;
        }
        return surfaceEnabled || PlatformUtils.isRockchip();
    }

    public boolean isGlSurfaceEnabled() {
        return glSurfaceEnabled;
    }

    /**
     * Precedence: stored account name when settings are available, custom device name, user-set
     * service name, then the generated name.
     */
    public String getServiceName() {
        if (AirPlayCore.getInstance().isSettingsAvailable() && !TextUtils.isEmpty(accountStore.getDeviceName())) {
            return accountStore.getDeviceName();
        }
        String customName = DeviceInfo3.getCustomDeviceName(context);
        if (!TextUtils.isEmpty(customName)) {
            return customName;
        }
        String name = prefs.getString(keyServiceName, "");
        if (name != null) {
            if (name.equalsIgnoreCase("")) {
                name = getDefaultServiceName();
            }
        }
        return name;
    }

    public void setServiceName(String name) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyServiceName, name);
        editor.commit();
    }

    /**
     * Recomputed on each call; only the random-suffix path gives a name that persists across
     * calls.
     */
    public String getDefaultServiceName() {
        return buildDeviceName(context);
    }

    /**
     * Mode read by getScreenResolution; the file's default applies until the user sets one.
     */
    public int getResolution() {
        return getIntPref(keyResolution, resolutionDefault);
    }

    /**
     * System-wide Settings.Global integer, 1 when the entry is absent.
     */
    public int getGlobalResolution() {
        return Settings.Global.getInt(context.getContentResolver(), "belnenex_airplay_resolution", 1);
    }

    public void setResolution(int mode) {
        putIntPref(keyResolution, mode);
    }

    public void setEnable(boolean on) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyEnable, on);
        editor.commit();
    }

    public void setSoftDecoder(boolean on) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keySoftDecoder, on);
        editor.commit();
    }

    /**
     * setFullscreen and setFullscreenPref both write this same key.
     */
    public boolean isFullscreen() {
        return prefs.getBoolean(keyFullscreen, false);
    }

    public void setFullscreen(boolean on) {
        prefs.edit().putBoolean(keyFullscreen, on).commit();
    }

    // Picks the default hardware decoder count for the detected chip platform
    public void detectDecoderType() {
        int result = 1;
        if (PlatformUtils.isMtk5680() || PlatformUtils.isMtk9970()) {
            result = 1;
        } else if (PlatformUtils.isMtk9950() || PlatformUtils.isRockchip3399()) {
            result = 9;
        } else if (PlatformUtils.isRockchip()) {
            result = 4;
        } else if (PlatformUtils.isHiSilicon()) {
            result = 8;
        } else if (PlatformUtils.isMediaTek()) {
            result = 4;
        } else if (PlatformUtils.isMStar7642()) {
            result = 6;
        } else if (PlatformUtils.isAllwinner()) {
            result = 9;
        } else if (PlatformUtils.isAmlogic972() || (PlatformUtils.isAmlogic() && Build.VERSION.SDK_INT >= 29)) {
            result = 4;
        } else if (PlatformUtils.isRealtek2853()) {
            result = 2;
        } else if (PlatformUtils.isIntel()) {
            result = 9;
        }

        hwDecodersDefault = result;
    }

    /**
     * User setting first, else the detected or file value.
     */
    public int getHwDecoders() {
        return prefs.getInt(keyHwDecoders, hwDecodersDefault);
    }

    public void setRaopLatency(int value) {
        putIntPref(keyRaopLatency, value);
    }

    public int getRaopLatency() {
        // 1500 when the user never set a latency.
        return getIntPref(keyRaopLatency, 1500);
    }

    public void setMultiscreen(int mode) {
        putIntPref(keyMultiscreen, mode);
    }

    public void setAutoBootEnabled(boolean flag) {
        DeviceInfo3.setAutoBoot(context, flag);
    }

    public void setUserDefineWidth(int width) {
        putIntPref(keyUserdefineWidth, width);
    }

    public int getUserDefineWidth() {
        // -1 marks an unset custom width; the height getter below uses the same marker.
        return getIntPref(keyUserdefineWidth, -1);
    }

    public void setUserDefineHeight(int height) {
        putIntPref(keyUserdefineHeight, height);
    }

    public int getUserDefineHeightValue() {
        return getIntPref(keyUserdefineHeight, -1);
    }

    public void setFullscreenPref(boolean enable) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyFullscreen, enable);
        editor.commit();
    }

    public void setLibsVersion(int version) {
        putIntPref(keyLibsVersion, version);
    }

    public int getLibsVersion() {
        return prefs.getInt(keyLibsVersion, 0);
    }

    /**
     * Non-standard identities always get mode 1 without asking DeviceInfo3.
     */
    public int getDeviceMode() {
        if (!isStandardModel()) {
            return 1;
        }
        return DeviceInfo3.getDeviceMode(context);
    }

    public boolean isMouseEnabled() {
        return mouseEnabled;
    }

    public String getDeviceSerial() {
        // Returns the same value DeviceInfo3 gives as the pincode.
        return DeviceInfo3.getPincode(context);
    }

    public boolean isAutoFullscreen() {
        return autoFullscreen || isLianshiDevice();
    }

    public void setShowFps(boolean enable) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyShowFps, enable);
        editor.commit();
    }

    public boolean isShowFps() {
        // Either the user preference or DeviceInfo3 can turn the counter on; neither can turn the
        // other off.
        return prefs.getBoolean(keyShowFps, showFpsDefault) || DeviceInfo3.isShowFps(context);
    }

    public void setShowNetworkPoor(boolean enable) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyShowNetworkPoor, enable);
        editor.commit();
    }

    public boolean isShowNetworkPoor() {
        return prefs.getBoolean(keyShowNetworkPoor, showNetworkPoorDefault);
    }

    /**
     * Value loaded from the vendor config at construction.
     */
    public boolean isAirplayConfirm() {
        return airplayConfirm;
    }

    public void setAirplayConfirm(boolean flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(keyAirplayConfirm, flag);
        editor.commit();
    }

    public boolean isAutoRegister() {
        return autoRegister;
    }

    public void setMideaPincode(String code) {
        SharedPreferences pref = context.getSharedPreferences("midea-share", Context.MODE_PRIVATE);
        pref.edit().putString("midea_pincode", code).commit();
    }

    public boolean isBottomMenuHidden() {
        // The identity checks run on the shared instance from getInstance, not necessarily on this
        // object.
        return hideBottomMenu
                || getInstance(context).isViewplayDevice()
                || getInstance(context).isXiapuPro()
                || DeviceChecks.isBottomMenuHidden();
    }

    /**
     * Only the exact value "1", ignoring case, counts; null or empty gives false.
     */
    public boolean isSettingsFlagSet() {
        AppConfig2 cfg = AppConfig2.getInstance("/system/ecloud/eeshare_settings.xml");
        String str = cfg.getAirplay();
        return !TextUtils.isEmpty(str) && str.equalsIgnoreCase("1");
    }

    public boolean isBelnenexFlagSet() {
        AppConfig2 cfg = AppConfig2.getInstance("/system/ecloud/eeshare_settings.xml");
        // Only the value 1 counts as set.
        int val = cfg.getBelnenexFlag();
        if (val == 1) {
            return true;
        }
        return false;
    }

    /**
     * With settings available, non-numeric input, including null and "", is ignored; otherwise
     * null is stored as "".
     */
    public void setServicePassword(String newPassword) {
        if (AirPlayCore.getInstance().isSettingsAvailable() && !isNumeric(newPassword)) {
            return;
        }
        String password = newPassword;
        if (password == null) {
            password = "";
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyServicePassword, password);
        editor.commit();
    }

    public void refreshPassword() {
        // nextInt(9999) gives 0 to 9998, zero-padded to four digits, so 42 becomes "0042".
        String newPW = String.format("%04d", random.nextInt(9999));
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(keyServicePassword, newPW);
        editor.commit();
        Logger.info("belnenex", "refresh password");
    }

    public void setCustomDecoder(boolean decoder) {
        customDecoder = decoder;
    }

    public boolean isCustomDecoder() {
        return customDecoder;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public boolean isSuppressedState() {
        return suppressed;
    }

    public boolean isDlnaFeatureEnabled() {
        return dlnaFeatureEnabled;
    }

    public void saveBackupDevices(ArrayList<String> devices) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Serialises the list as a JSON array, so ["a","b"] is stored as that string under
            // backup_devices.
            String value = mapper.writeValueAsString(devices);
            Logger.info("belnenex", "backup devices: " + value);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("backup_devices", value);
            editor.commit();
        } catch (JsonGenerationException | JsonMappingException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public ArrayList<String> getBackupDevices() {
        ArrayList<String> result = new ArrayList<String>();
        ObjectMapper mapper = new ObjectMapper();
        try {
            String value = prefs.getString("backup_devices", "");
            // With nothing stored the empty string fails to parse; the catch leaves result as the
            // new empty list.
            result = mapper.readValue(value, result.getClass());
            Logger.info("belnenex", "restore devices: " + result.toString());
        } catch (JsonGenerationException | JsonMappingException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public int getMaxFps() {
        return maxFps;
    }


    // Switches read from the settings file (airplay_settings.xml); each key names its switch.

    public boolean isMirrorMenuEnabled() {
        // Most switches below default to false; this one, the preferred and default render
        // switches, playback and the hardware decode switch default to true, so they stay on when
        // the file lacks the key or failed to load.
        return getBoolSettingOr("airplay_mirror_menu_enable", true);
    }

    public boolean isExternalMenuMode() {
        return getBoolSettingOr("airplay_external_menu_enable", false);
    }

    public boolean isStreamDisabled() {
        return getBoolSettingOr("airplay_stream_disable", false);
    }

    public boolean isStreamAlwaysOn() {
        return getBoolSettingOr("airplay_stream_always_on", false);
    }

    public boolean isScreenFitLayout() {
        return getBoolSettingOr("airplay_screen_fit_layout", false);
    }

    public boolean isMenuHiddenLayout() {
        return getBoolSettingOr("airplay_menu_hidden_layout", false);
    }

    public boolean isRenderOverride() {
        return getBoolSettingOr("airplay_render_override", false);
    }

    public boolean isRenderPreferred() {
        return getBoolSettingOr("airplay_render_preferred", true);
    }

    public boolean isDefaultRender() {
        return getBoolSettingOr("airplay_render_default", true);
    }

    public boolean isKioskMode() {
        return getBoolSettingOr("airplay_kiosk_mode", false);
    }

    public boolean isDirectExitMode() {
        return getBoolSettingOr("airplay_direct_exit", false);
    }

    public boolean isCustomVersion() {
        return getBoolSettingOr("airplay_custom_version", false);
    }

    public boolean useLightFullscreen() {
        return getBoolSettingOr("airplay_light_fullscreen", false);
    }

    public boolean keepSystemUi() {
        return getBoolSettingOr("airplay_keep_system_ui", false);
    }

    public boolean isWideDialog() {
        return getBoolSettingOr("airplay_wide_dialog", false);
    }

    public boolean isTouchInputMode() {
        return getBoolSettingOr("airplay_touch_input", false);
    }

    public boolean isServerBroadcast() {
        return getBoolSettingOr("airplay_server_broadcast", false);
    }

    public boolean isRestrictedMode() {
        return getBoolSettingOr("airplay_restricted_mode", false);
    }

    public boolean isRestrictedLicenseMode() {
        return getBoolSettingOr("airplay_restricted_license_mode", false);
    }

    /** No setting may switch the unlicensed tip off, so this mode stays off. */
    public boolean isExtendLicenseMode() {
        return false;
    }

    public boolean isPlaybackAllowed() {
        return getBoolSettingOr("airplay_playback_enable", true);
    }

    public boolean isOptionEnabled() {
        return getBoolSettingOr("airplay_option_enable", false);
    }

    public boolean isLowResolution() {
        return getBoolSettingOr("airplay_low_resolution", false);
    }

    public boolean isLimit1080p() {
        return getBoolSettingOr("airplay_limit_1080p", false);
    }

    public boolean isForce4k() {
        return getBoolSettingOr("airplay_force_4k", false);
    }

    public boolean isKeepInputSource() {
        return getBoolSettingOr("airplay_keep_input_source", false);
    }

    public boolean isInputRestoreDisabled() {
        return getBoolSettingOr("airplay_input_restore_disable", false);
    }

    public boolean isHwDecodeForIos() {
        return getBoolSettingOr("airplay_ios_hw_decode", true);
    }

    public boolean isExitOnStopEnabled() {
        return getBoolSettingOr("airplay_exit_on_stop", false);
    }

    public boolean isEdidReportEnabled() {
        return getBoolSettingOr("airplay_edid_report", false);
    }

    public boolean isDialogAuthDevice() {
        return getBoolSettingOr("airplay_dialog_auth", false);
    }

    public boolean isConnectionServiceDisabled() {
        return getBoolSettingOr("airplay_connection_service_disable", false);
    }

    public boolean isCompatDevice() {
        return getBoolSettingOr("airplay_compat_device", false);
    }

    public boolean isChromeRestricted() {
        return getBoolSettingOr("airplay_chrome_restricted", false);
    }

    public boolean isBackKeyBlocked() {
        return getBoolSettingOr("airplay_back_key_blocked", false);
    }

    public boolean isAutoAspectMode() {
        return getBoolSettingOr("airplay_auto_aspect", false);
    }

    public boolean isTouchMenuHidden() {
        return getBoolSettingOr("airplay_touch_menu_hidden", false);
    }

    /** How many senders may mirror at once: the multiscreen setting, else the settings file's value. */
    public int getMaxDevices() {
        // The config fallback is computed on every call, even when the user preference is set.
        return getIntPref(keyMultiscreen,
                AppConfig2.getInstance("/system/ecloud/eeshare_settings.xml").getMultiscreensValue());
    }
}
