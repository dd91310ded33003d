/*
 * Hosts a sticky Android service that starts and supervises the screen-casting receivers: the
 * AirPlay server, media server, auth and HTTP servers, control monitors, the MDNS advertiser and
 * an optional CastDnsHelper. onCreate first checks access, then starts side services and loads
 * native libraries on a background task. When loading finishes, it registers a broadcast receiver,
 * takes a multicast lock and calls startAirPlay. From then on, network and vendor broadcasts,
 * binder calls and a one-second self-repeating handler message keep the advertiser and cast helper
 * in line with the settings. The static instance, libraryReady and mdnsEnabled values tie the
 * static entry points, the binder and the handler to whichever service object is live.
 */
package com.zalletia.eairplay;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalletia.display.AuthServer;
import com.zalletia.emedia.api.DlnaApi;
import com.zalletia.belnenex.server.utils.LicenseDownloader;
import com.belnenex.airplay.util.DeviceSeriesUtil;
import com.belnenex.connection.DeviceConnectionService;
import com.belnenex.decoder.MDNS;
import com.belnenex.decoder.ShareMax;
import com.belnenex.decoder.ccprotocol;
import com.belnenex.service.BelneNexStreamService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import unnamed.AirplayConfig;
import unnamed.CCastManager;
import unnamed.AirPlaySettings;
import unnamed.DongleControlServer;
import unnamed.FeatureFlags;
import unnamed.AirPlayServer;
import unnamed.Logger;
import unnamed.AirPlayConfig;
import unnamed.PointControlServer;
import unnamed.LicenseManager;
import unnamed.StatsReporter;
import unnamed.AirServer;
import unnamed.MouseReceiver;
import unnamed.AirPlayHttpServer;
import unnamed.VoicePlayerServer;
import unnamed.AirPlayCore;
import unnamed.AirPlayCallback;
import unnamed.CastDnsHelper;
import unnamed.DeviceInfo3;
import unnamed.DeviceChecks;
import unnamed.ConnectionManager;
import unnamed.PushStreamManager;

/**
 * Only one live service object is tracked, in the static instance field. Static helpers such as
 * getMdns and refreshMdns take the service as a parameter and reach its private members through
 * it.
 */
public class AirPlayService extends Service {
    public static final String TAG = "AirService";
    public static final boolean DEBUG = false;
    /**
     * Set to true once doInBackground in initNativeLibs has pointed IjkMediaPlayer at the library
     * folder. It is static, so it stays true for the process even if the service is destroyed and
     * created again. restartMdns and prepareCCast do nothing while it is false, and the binder
     * calls skip restarts.
     */
    private static boolean libraryReady;
    /**
     * Current advertiser, or null. It is replaced in startAirPlay and restartMdns, created or
     * dropped by updateMdns, and stopped by onFinished and onDestroy.
     */
    private MDNS mdns;
    /**
     * Message codes for handler below. Each code maps to one case in handleMessage, and several
     * callers queue them so the work runs in order on the main thread.
     */
    private static final int MSG_START_MDNS = 1;
    private static final int MSG_RESET_SERVICES = 2;
    private static final int MSG_RESTART_MDNS = 3;
    private static final int MSG_SHOW_TOAST = 4;
    private static final int MSG_REFRESH_MDNS = 5;
    private static final int MSG_PERIODIC_CHECK = 6;
    private static final int MSG_STOP_CCAST = 7;

    /**
     * Static, so a single auth server exists per process. startAuthServer always stops the
     * previous one before it makes a new one.
     */
    private static AuthServer authServer = null;
    private static AirPlayHttpServer remoteHttpServer;
    /**
     * Turned on and off by the binder's onStopped and onFinished. startAirPlay creates an
     * advertiser when this flag is set, even if the stored config says MDNS is off.
     */
    private static boolean mdnsEnabled = false;
    /**
     * Handed to every client in onBind. All clients share this one stub, which writes straight
     * into AirPlayConfig.
     */
    private IBinder binder = new BinderHelper();
    private AirServer mediaServer;
    private AirPlayServer airPlayServer;
    private BroadcastReceiver actionReceiver;
    private AirPlaySettings airPlayManager;
    private PointControlServer sessionMonitor;
    private DongleControlServer connectionMonitor;
    /**
     * Created and acquired in onPostExecute of initNativeLibs, and released once in onDestroy.
     */
    private WifiManager.MulticastLock multicastLock;
    /**
     * Static and created only when null, so repeated calls to startVoiceReceiver never start a
     * second receiver thread.
     */
    private static VoicePlayerServer voiceReceiver = null;

    /**
     * Runs the voice receiver on its own plain thread. It is kept until stopVoiceReceiver calls
     * stopAll and clears the field, which lets a later call start a new one.
     */
    private void startVoiceReceiver() {
        Logger.info("belnenex", "AirPlayService start VoiceReceiver...");
        if (voiceReceiver == null) {
            voiceReceiver = new VoicePlayerServer(getApplicationContext());
            new Thread(voiceReceiver).start();
        }
    }

    private void stopVoiceReceiver() {
        if (voiceReceiver != null) {
            voiceReceiver.stopAll();
            voiceReceiver = null;
        }
    }

    /**
     * Set early in onCreate, before the access check, and cleared at the end of a full onDestroy.
     * isRunning and restartMdnsServer decide what to do from it.
     */
    private static AirPlayService instance = null;

    /**
     * Lets the anonymous AsyncTask store the lock in the private field. It returns the same lock,
     * so the call can be used inside an expression.
     */
    public static WifiManager.MulticastLock setMulticastLock(AirPlayService service, WifiManager.MulticastLock lock) {
        service.multicastLock = lock;
        return lock;
    }

    /**
     * Returns the value it was given, so callers can assign and use it in one step. onFinished
     * passes null to drop the advertiser.
     */
    public static MDNS setMdns(AirPlayService service, MDNS val) {
        service.mdns = val;
        return val;
    }

    private ConnectionManager playerManager;

    /**
     * ccastController is static and built lazily in prepareCCast. ccastHandler and ccastThread run
     * licence preparation off the main thread, and both exist only after the access check in
     * onCreate has passed.
     */
    private static CastDnsHelper ccastController = null;
    private Handler ccastHandler = null;
    private HandlerThread ccastThread = null;
    private static ccprotocol ccProtocol = null;

    /**
     * Starts or stops the existing cast helper to match the lite-mode setting. It runs every
     * second from MSG_PERIODIC_CHECK and also from MSG_START_MDNS. It never creates the helper, so
     * nothing happens here until prepareCCast has built it.
     */
    private void updateCCast() {
        boolean airplayAvailable = DeviceChecks.isSpecialModelA() || DeviceChecks.isSpecialModelB() || DeviceChecks.isSpecialModelC();
        if (airplayAvailable) {
            return;
        }
        boolean enabled = DeviceInfo3.isLiteModeEnabled(getApplicationContext());
        boolean hidden = DeviceInfo3.isHiddenMode(getApplicationContext());
        // Hidden mode wins over lite mode. For example, lite mode on with hidden mode on gives
        // enabled = false, so the helper is stopped.
        enabled = hidden ? false : enabled;
        if (enabled) {
            if (ccastController != null) {
                ccastController.start();
            }
        } else {
            if (ccastController != null) {
                ccastController.stop();
            }
        }
    }

    /**
     * Static bridge for code that holds only a service reference.
     */
    public static void refreshCCast(AirPlayService service) {
        service.updateCCast();
    }

    /**
     * Returns its argument so it can be used in expressions, as setMulticastLock does.
     */
    public static boolean setLibraryReady(boolean b) {
        libraryReady = b;
        return b;
    }

    public static MDNS getMdns(AirPlayService service) {
        return service.mdns;
    }

    /**
     * Keeps the advertiser in line with isClientAirplayEnabled. Because MSG_PERIODIC_CHECK calls
     * this every second, an advertiser started by startAirPlay or restartMdns is stopped within
     * about a second when that setting is off or the core reports dongle-only. Once running, it is
     * not recreated, so a name change needs restartMdns.
     */
    private void updateMdns() {
        boolean mdnsEnable = airPlayManager.isClientAirplayEnabled();
        boolean dongleOnly = AirPlayCore.getInstance().isDongleOnly();
        // Dongle-only mode forces advertising off whatever the client setting says.
        mdnsEnable = dongleOnly ? false : mdnsEnable;
        if (mdnsEnable) {
            if (mdns == null) {
                mdns = new MDNS(getDeviceName());
                mdns.start();
            }
        } else {
            if (mdns != null) {
                mdns.stop();
                mdns = null;
            }
        }
    }

    /**
     * Used from outside to bring the receiver back. With no live service it only asks for the
     * service to start, and start does nothing when AirPlay is disabled in config.
     */
    public static void restartMdnsServer(Context context) {
        if (instance == null) {
            start(context);
            return;
        }
        // Nothing is restarted when verifyAccess returns a value other than 0.
        if (DeviceSeriesUtil.verifyAccess(context) == 0) {
            instance.startAirPlay();
            instance.startHttpServer();
            // These messages run on the main thread in the order queued, after the
            // MSG_RESET_SERVICES and MSG_START_MDNS that startAirPlay has already posted. The
            // advertiser is rebuilt, prepareCCast runs again, and two seconds later updateMdns and
            // updateCCast apply the settings once more.
            instance.handler.sendEmptyMessage(MSG_RESTART_MDNS);
            instance.handler.sendEmptyMessage(MSG_RESET_SERVICES);
            instance.handler.sendEmptyMessageDelayed(MSG_START_MDNS, 2000);
            Logger.info("belnenex", "restart the mdns server");
        }
    }

    /**
     * Returns the flag it stored so it can be chained.
     */
    public static boolean setMdnsEnabled(boolean b) {
        mdnsEnabled = b;
        return b;
    }

    /**
     * Starts the service through FeatureFlags only when the stored config has AirPlay enabled.
     * Otherwise the call has no effect.
     */
    public static void start(Context context) {
        if (AirPlayConfig.getInstance(context).isEnabled()) {
            FeatureFlags.startService(context, new Intent(context, AirPlayService.class));
        }
    }

    public static void refreshMdns(AirPlayService service) {
        service.updateMdns();
    }

    public static boolean isLibraryReady() {
        return libraryReady;
    }

    /**
     * Returns null before onCreate and after a full onDestroy. Binder methods that call through
     * this without a check can fail in that window.
     */
    public static AirPlayService getInstance() {
        return instance;
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, AirPlayService.class));
    }

    /**
     * Static bridge used by the AsyncTask and the broadcast receiver to reach the private
     * prepareCCast.
     */
    public static void prepareCCastFor(AirPlayService service) {
        service.prepareCCast();
    }

    public static ConnectionManager getPlayerManager(AirPlayService service) {
        return service.playerManager;
    }

    /**
     * Reads the name afresh on every call, so an advertiser or server built after setServiceName
     * picks up the new name.
     */
    private String getDeviceName() {
        return AirPlayConfig.getInstance(this)
                .getServiceName();
    }

    public static WifiManager.MulticastLock getMulticastLock(AirPlayService service) {
        return service.multicastLock;
    }

    /**
     * True from early in onCreate until the end of onDestroy. The flag stays true if onCreate
     * stopped itself after a refused access check, because that path returns before instance is
     * cleared.
     */
    public static boolean isRunning() {
        return instance != null;
    }

    public static String getDeviceNameOf(AirPlayService service) {
        return service.getDeviceName();
    }

    /**
     * Builds the cast helper if needed and queues licence work on the ccast thread. It is called
     * after native loading, on each MSG_RESET_SERVICES and on Wi-Fi broadcasts. It returns early
     * on the same special models that updateCCast skips, and while the native library is not
     * ready.
     */
    private void prepareCCast() {
        boolean airplayAvailable = DeviceChecks.isSpecialModelA() || DeviceChecks.isSpecialModelB() || DeviceChecks.isSpecialModelC();
        if (airplayAvailable) {
            return;
        }

        if (!libraryReady) {
            return;
        }

        // Built only once per process because the field is static. Later calls reuse the helper,
        // which updateCCast then starts or stops.
        if (ccastController == null) {
            ccastController = new CastDnsHelper(getApplicationContext());
        }

        Logger.info(TAG, "update CCast.");

        // Runs on the ccast HandlerThread so that licence preparation, which may read or fetch
        // files, does not block the main thread. Posts from repeated calls queue up and run one
        // after another on that single thread.
        ccastHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean prepareResult = LicenseManager.getInstance().prepareCurrentMonth();
                Logger.info(TAG, String.format("prepare this month %s %s",
                        LicenseDownloader.currentMonthFileName(), prepareResult ? "ok" : "failed"));
                boolean prepareNext = LicenseManager.getInstance().prepareNextMonth();
                Logger.info(TAG, String.format("prepare next month %s %s",
                        LicenseDownloader.nextMonthFileName(), prepareNext ? "ok" : "failed"));

                boolean prepareToday = LicenseManager.getInstance().prepareToday();
                Logger.info(TAG, String.format("prepare today result: %s", !prepareToday ? "failed" : "ok"));

                // ccprotocol is set up only once per process. It waits until today's licence is
                // prepared, and a later call retries if this one found no licence.
                if (prepareToday && !ccprotocol.getInstance().isInitialized()) {
                    Logger.info(TAG, "ccprotocol init...");
                    String keyA = LicenseManager.getInstance().getCcastKeyA();
                    String keyB = LicenseManager.getInstance().getCcastKeyB();
                    String keyC = LicenseManager.getInstance().getCcastKeyC();
                    // All three keys must be present. If any key is missing, initialisation is
                    // skipped and is tried again on the next prepareCCast.
                    if (!TextUtils.isEmpty(keyA) && !TextUtils.isEmpty(keyB) && !TextUtils.isEmpty(keyC)) {
                        ccprotocol.getInstance().initialize(getDeviceNameOf(AirPlayService.this),
                                keyA, keyB, keyC);
                    }
                }
            }
        });
    }

    /**
     * Binder stub handed to clients. Each callback writes a setting into AirPlayConfig and, where
     * needed, restarts the AirPlay servers or the advertiser. Calls arrive on binder threads,
     * which is one reason stopAirPlay is synchronized.
     */
    public class BinderHelper extends AirPlayCallback.Stub {
        private BinderHelper() {
        }

        /**
         * Stores the width and height as the user-defined resolution. Nothing is restarted here,
         * so the new values only matter to code that reads them later.
         */
        @Override
        public void onSizeChanged(int width, int height) throws RemoteException {
            AirPlayConfig.getInstance(AirPlayService.getInstance())
                    .setUserDefineWidth(width);
            AirPlayConfig.getInstance(AirPlayService.getInstance())
                    .setUserDefineHeight(height);

            Logger.info("belnenex", "setAirplayResolution");
        }

        /**
         * The int passed in is stored as the RAOP latency. No restart follows.
         */
        @Override
        public void onStateChanged(int latency) throws RemoteException {
            AirPlayConfig.getInstance(AirPlayService.getInstance())
                    .setRaopLatency(latency);

            Logger.info("belnenex", "setAirplayLatncy");
        }

        /**
         * Stores the new service name, then calls startAirPlay. startAirPlay tears down and
         * rebuilds the servers and, if MDNS is enabled, the advertiser, all using the new name.
         */
        @Override
        public void onTextReceived(String text) throws RemoteException {
            AirPlayConfig.getInstance(AirPlayService.getInstance())
                    .setServiceName(text);

            // Before the native library is ready there is nothing to restart. The name is still
            // saved and will be used when initNativeLibs calls startAirPlay.
            if (AirPlayService.isLibraryReady())
                AirPlayService.getInstance().startAirPlay();

            Logger.info("belnenex", "setAirplayName " + text);
        }

        /**
         * Stores the text as the service password and restarts the servers so they pick it up.
         */
        @Override
        public void onInfoReceived(String text) throws RemoteException {
            AirPlayConfig.getInstance(AirPlayService.getInstance())
                    .setServicePassword(text);


            if (AirPlayService.isLibraryReady())
                AirPlayService.getInstance().startAirPlay();

            Logger.info("belnenex", "setAirplayPassword");
        }

        /**
         * Turns AirPlay on in config before starting, because startAirPlay does nothing while
         * isEnabled is false.
         */
        @Override
        public void onConnected() throws RemoteException {
            if (AirPlayService.getInstance() != null) {
                AirPlayConfig.getInstance(AirPlayService.getInstance()).setEnable(true);

                if (AirPlayService.isLibraryReady())
                    AirPlayService.getInstance().startAirPlay();

                Logger.info("belnenex", "start airplay");
            }
        }

        /**
         * Answers with the core's slide-show state.
         */
        @Override
        public boolean isReady() throws RemoteException {
            return AirPlayCore.getInstance().isSlideShowing();
        }

        /**
         * Turns AirPlay off in config, then stops the servers once the library is ready. Clearing
         * the config flag also makes the broadcast receiver ignore every later action.
         */
        @Override
        public void onDisconnected() throws RemoteException {
            if (AirPlayService.getInstance() != null) {
                AirPlayConfig.getInstance(AirPlayService.getInstance()).setEnable(false);

                if (AirPlayService.isLibraryReady())
                    AirPlayService.getInstance().stopAirPlay();

                Logger.info("belnenex", "stop airplay");
            }
        }

        /**
         * Reports the config enable flag, the same one onConnected and onDisconnected write.
         */
        @Override
        public boolean isPlaying() throws RemoteException {
            return AirPlayConfig.getInstance(AirPlayService.getInstance()).isEnabled();
        }

        /**
         * Clears the static flag so later startAirPlay calls do not force an advertiser. It also
         * stops the current one, but only after the native library is ready.
         */
        @Override
        public void onFinished() throws RemoteException {
            setMdnsEnabled(false);

            if (AirPlayService.isLibraryReady()) {
                if (AirPlayService.getMdns(AirPlayService.this) != null) {
                    AirPlayService.getMdns(AirPlayService.this).stop();
                    AirPlayService.setMdns(AirPlayService.this, null);
                }

                Logger.info("belnenex", "stop mdns");
            }
        }

        /**
         * Sets the static flag so startAirPlay advertises even when config has MDNS off, then
         * rebuilds the advertiser right away.
         */
        @Override
        public void onStopped() throws RemoteException {

            setMdnsEnabled(true);

            if (AirPlayService.isLibraryReady()) {
                AirPlayService.this.restartMdns();
                Logger.info("belnenex", "start mdns");
            }
        }

        /**
         * The int received is stored with setRotation. Nothing is restarted.
         */
        @Override
        public void onVolumeChanged(int rotation) throws RemoteException {

            AirPlayConfig.getInstance(AirPlayService.getInstance()).setRotation(rotation);

            Logger.info("belnenex", "setAirplayScreenRotation");
        }

        /**
         * The flag is passed straight to setAutoBootEnabled.
         */
        @Override
        public void onMuteChanged(boolean isMute) throws RemoteException {

            AirPlayConfig.getInstance(AirPlayService.getInstance()).setAutoBootEnabled(isMute);

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Order matters. The core, feature flags and instance must exist before the access check. The
     * licence manager is set up before anything can call prepareCCast. Native libraries load in
     * the background, so startAirPlay and the receivers wait for onPostExecute.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // The broadcast receiver and the binder both use this singleton, so it is set up first.
        AirPlayCore.initInstance(AirPlayService.this);

        FeatureFlags.init(AirPlayService.this);
        // Set before the access check, so getInstance is not null even when the service stops
        // itself below.
        instance = this;
        unnamed.RegisterManager.getInstance(getApplicationContext());

        // On a non-zero result the service marks itself inactive and stops. No thread, receiver or
        // server has been started at this point, which is why onDestroy also returns early on the
        // same check.
        if (DeviceSeriesUtil.verifyAccess(AirPlayService.this) != 0) {
            Logger.error("belnenex", "AirPlayService: licence check refused, the receiver stays off");
            AirPlayConfig.getInstance(AirPlayService.this).setAirplayActivated(false);
            stopSelf();
            return;
        }
        Logger.debug("belnenex", "AirPlayService onCreate: 2023-05-23 03:28:29");
        // Single background thread that runs the licence tasks posted by prepareCCast. Its Looper
        // backs ccastHandler.
        ccastThread = new HandlerThread("ccast");
        ccastThread.start();
        ccastHandler = new Handler(ccastThread.getLooper());


        // Must run before prepareCCast, which calls LicenseManager.getInstance and its prepare
        // methods on the ccast thread.
        LicenseManager.getInstance().init(getApplicationContext());

        // The companion connection service is started unless config turns it off.
        if (!AirPlayConfig.getInstance(getApplicationContext()).isConnectionServiceDisabled()) {
            Intent intent = new Intent(getApplicationContext(), DeviceConnectionService.class);

            FeatureFlags.startService(getApplicationContext(), intent);
        } else {
            Logger.debug("belnenex", "acme e710 is disable 51060");
        }

        StatsReporter.report("multi_ccast",
                AirPlayCore.getInstance().isMultiCcastSupported() ?
                        "true" : "false");

        // Sends the disconnected_all intent through the core at startup, before any server of this
        // service is running.
        AirPlayCore.getInstance().broadcastIntent(
                new Intent("com.zalletia.display.action.disconnected_all"));


        BelneNexStreamService.start(getApplicationContext());

        // Settings observers are registered here and unregistered in onDestroy. updateMdns reads
        // isClientAirplayEnabled from this object.
        airPlayManager = new AirPlaySettings(this);
        airPlayManager.registerObservers();
        airPlayManager.applySettings(this);

        Logger.init(AirPlayService.this, true);

        AirplayConfig.refreshPaths(AirPlayService.this);

        // Starts the voice receiver before the native load finishes, so it does not wait for
        // libraryReady.
        startVoiceReceiver();

        // Returns at once. The AsyncTask finishes setup later on the main thread.
        initNativeLibs();

        // The HTTP and auth servers do not wait for the native library. startAirPlay later
        // replaces the auth server when it runs.
        startHttpServer();

        startAuthServer();
        MouseReceiver.getInstance(AirPlayService.this).start();

        // A first refresh of the advertiser 15 seconds after create. By then the native load has
        // usually set libraryReady; if it has not, restartMdns logs and does nothing.
        handler.sendEmptyMessageDelayed(MSG_REFRESH_MDNS, 15000);
    }

    /**
     * Sets the native library path in the background, then on the main thread registers receivers,
     * takes the multicast lock, starts AirPlay, DLNA if needed, and cast licence preparation.
     * Broadcasts are only handled after libraryReady is true, so the restartMdns calls they
     * trigger are not turned away for that reason.
     */
    public void initNativeLibs() {
        AsyncTask<Object, Object, Boolean> task = new AsyncTask<Object, Object, Boolean>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public Boolean doInBackground(Object... args) {

                // Because libraryReady is static, a service recreated in the same process skips
                // setting the path a second time.
                if (!isLibraryReady()) {
                    IjkMediaPlayer.setLoadlibraryPath(
                            getLibraryPath(getApplicationContext()));
                    setLibraryReady(true);
                }
                return true;
            }

            // onPostExecute runs on the main thread, which is why registerReceiver, the handler
            // messages and the lock calls are safe to make here without switching threads.
            @Override
            public void onPostExecute(Boolean result) {

                // Passes an empty first argument and the library folder to ShareMax.validate
                // before anything else uses the native code.
                ShareMax.validate("", getLibraryPath(getApplicationContext()));

                registerReceivers();

                // The lock is reference counted. Each acquire needs its own release, and onDestroy
                // releases only once, matching the single acquire here.
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                AirPlayService.setMulticastLock(AirPlayService.this,
                        wifiManager.createMulticastLock("AirService"));
                getMulticastLock(AirPlayService.this).setReferenceCounted(true);
                getMulticastLock(AirPlayService.this).acquire();

                // The first real start of the servers. If config has AirPlay disabled,
                // startAirPlay only logs.
                startAirPlay();

                // DLNA starts here only when the separate media package is not installed and the
                // feature flag is on.
                if (!AirPlayService.this.isPackageInstalled("com.zalletia.emedia")
                        && AirPlayConfig.getInstance(getApplicationContext()).isDlnaFeatureEnabled()) {
                    DlnaApi.getInstance(getApplicationContext()).startService();
                }

                // Runs after startAirPlay has queued MSG_RESET_SERVICES, so prepareCCast can run
                // twice close together. The second run reuses the same helper and simply queues
                // another licence task.
                prepareCCastFor(AirPlayService.this);
            }
        };
        task.execute();
    }

    /**
     * Full restart of the receiver stack when config enables it. It stops everything, loads the
     * RSA key, starts the AirPlay and media servers, the two monitors, the connection manager and
     * the auth server, then rebuilds the advertiser if enabled. Binder callbacks and
     * restartMdnsServer call it again when settings change.
     */
    public void startAirPlay() {
        Logger.info("belnenex", "startAirplay..." + AirPlayConfig.getInstance(getApplicationContext()).isEnabled());

        if (AirPlayConfig.getInstance(getApplicationContext()).isEnabled()) {

            // Tearing down first means repeated calls never leave two server sets bound at once.
            // stopAirPlay also queues MSG_RESET_SERVICES ahead of the MSG_START_MDNS sent below.
            stopAirPlay();

            // Stays null when the resource cannot be read or parsed. AirPlayServer is still built
            // with it in that case.
            PrivateKey privateKey = null;
            try {
                InputStream keyStream = getResources().openRawResource(R.raw.private_key);
                byte[] buffer = new byte[4096];
                int n;
                ByteArrayOutputStream os = new ByteArrayOutputStream();

                // read returns -1 at end of stream, which ends the loop. The bytes are gathered
                // whole because PKCS8EncodedKeySpec needs the complete DER encoding.
                while ((n = keyStream.read(buffer, 0, 4096)) > 0) {
                    os.write(buffer, 0, n);
                }

                // The raw resource must hold an unencrypted PKCS#8 RSA private key. Any other
                // format throws and ends in the catch below.
                KeyFactory kf = KeyFactory.getInstance("RSA");
                PKCS8EncodedKeySpec ks = new PKCS8EncodedKeySpec(os.toByteArray());
                privateKey = kf.generatePrivate(ks);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("belnenex", "parse key failed!\n");
            }


            // The name is read once so the servers and the advertiser all advertise the same
            // value.
            final String serviceName = getDeviceName();

            airPlayServer = new AirPlayServer(serviceName, privateKey);
            airPlayServer.start();

            mediaServer = new AirServer(serviceName);
            mediaServer.start();

            // Both monitors are singletons. stopAirPlay calls stopAndJoin on them and clears the
            // fields, and the next start fetches the same instance again.
            sessionMonitor = PointControlServer.getInstance();
            sessionMonitor.start();
            connectionMonitor = DongleControlServer.getInstance();
            connectionMonitor.start();
            ConnectionManager.getInstance().start();

            // Replaces any auth server started earlier, including the one from onCreate, because
            // startAuthServer stops the old one first.
            startAuthServer();

            // Either the stored setting or the binder-set static flag turns advertising on.
            // updateMdns, run right after through MSG_START_MDNS and every second, may stop it
            // again if isClientAirplayEnabled is false.
            if (AirPlayConfig.getInstance(getApplicationContext()).isMdnsEnabled() || mdnsEnabled) {

                Logger.info("belnenex", "mdns is enbaled");

                if (mdns != null) {
                    mdns.stop();
                }

                mdns = new MDNS(serviceName);

                mdns.start();
            } else {
                Logger.info("belnenex", "mdns is not enbale");
            }

            // Queued after the MSG_RESET_SERVICES from stopAirPlay. prepareCCast runs first, then
            // updateMdns and updateCCast.
            handler.sendEmptyMessage(MSG_START_MDNS);
        } else {
            Logger.error("belnenex", "airplay's switch is off");
        }
    }

    /**
     * Idempotent restart. Any running auth server is stopped before a new one is built.
     */
    public void startAuthServer() {
        stopAuthServer();
        authServer = new AuthServer(this);
        authServer.startServer();
    }

    /**
     * A start failure is only printed. remoteHttpServer then keeps the new object, and
     * stopHttpServer will still call stop on it.
     */
    public void startHttpServer() {
        stopHttpServer();
        try {
            remoteHttpServer = new AirPlayHttpServer();
            remoteHttpServer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized because it is reached both from the main thread and from binder threads through
     * onDisconnected and startAirPlay. Each component is stopped, then its field is cleared so a
     * second call finds nothing to stop.
     */
    public synchronized void stopAirPlay() {
        if (airPlayServer != null) {
            airPlayServer.stop();
            airPlayServer = null;
        }

        if (mediaServer != null) {
            mediaServer.stopServer();
            mediaServer = null;
        }

        if (sessionMonitor != null) {
            sessionMonitor.stopAndJoin();
            sessionMonitor = null;
        }

        if (connectionMonitor != null) {
            connectionMonitor.stopAndJoin();
            connectionMonitor = null;
        }

        // Unlike the monitors, the connection manager singleton is stopped without a null check
        // because it is always reached through getInstance.
        ConnectionManager.getInstance().stop();

        stopAuthServer();

        // Queues prepareCCast so cast licence preparation runs again after every stop, including
        // the stop inside each startAirPlay.
        handler.sendEmptyMessage(MSG_RESET_SERVICES);
    }

    public void stopAuthServer() {
        if (authServer != null) {
            authServer.stopServer();
            authServer = null;
        }
    }

    public void stopHttpServer() {
        if (remoteHttpServer != null) {
            remoteHttpServer.stop();
            remoteHttpServer = null;
        }
    }

    /**
     * Builds a fixed path under the app's private data folder from the package name. For example,
     * the package com.zalletia.eairplay gives /data/data/com.zalletia.eairplay/app_libs/ with the
     * trailing slash.
     */
    public String getLibraryPath(Context context) {
        return "/data/data/" + context.getPackageName() + "/app_libs/";
    }

    /**
     * Asks the package manager and treats NameNotFoundException as not installed. With
     * GET_UNINSTALLED_PACKAGES, a package that was removed but kept its data also counts as
     * installed.
     */
    public boolean isPackageInstalled(String pkg) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    /**
     * Checks only the first 30 entries from getRunningServices. A match needs the exact class name
     * and a non-zero pid, so entries without a process are skipped.
     */
    public boolean isServiceRunning(String className) {
        boolean b = false;
        ActivityManager manger = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> info = manger.getRunningServices(30);
        if (info == null || info.size() <= 0) {
            return b;
        }
        for (int i = 0, size = info.size(); i < size; i++) {
            if (info.get(i).service.getClassName().equals(className) && info.get(i).pid != 0) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Tears down in reverse of setup. Each component stop has its own try block so a failure in
     * one does not skip the rest, and instance is cleared only at the end.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Mirrors the early return in onCreate. When access was refused nothing was started, so
        // nothing is torn down.
        if (DeviceSeriesUtil.verifyAccess(AirPlayService.this) != 0) {
            return;
        }

        if (airPlayManager != null)
            airPlayManager.unregisterObservers();

        // Stops the delayed refresh and the one-second periodic chain. Without this the handler
        // would keep rescheduling MSG_PERIODIC_CHECK after the service is gone.
        handler.removeMessages(MSG_REFRESH_MDNS);
        handler.removeMessages(MSG_PERIODIC_CHECK);

        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }

        stopVoiceReceiver();

        Logger.info("belnenex", "airplayservice onDestroy begin");

        // airPlayServer and mediaServer are stopped but their fields are not cleared, unlike in
        // stopAirPlay.
        try {
            if (airPlayServer != null) {
                airPlayServer.stop();
            }
        } catch (Exception e) {
        }

        try {
            if (mediaServer != null) {
                mediaServer.stopServer();
            }
        } catch (Exception e) {
        }
        try {
            stopAuthServer();
        } catch (Exception e) {
        }
        try {
            if (sessionMonitor != null) {
                sessionMonitor.stopAndJoin();
                sessionMonitor = null;
            }
        } catch (Exception e) {
        }
        try {
            if (connectionMonitor != null) {
                connectionMonitor.stopAndJoin();
                connectionMonitor = null;
            }
        } catch (Exception e) {
        }
        try {
            ConnectionManager.getInstance().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The lock is released once, matching the single acquire in onPostExecute. The lock is
        // reference counted, so a second release would throw, and that would be caught here.
        try {
            if (mdns != null) {
                mdns.stop();
            }

            if (multicastLock != null) {
                multicastLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stopHttpServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MouseReceiver.getInstance(AirPlayService.this).stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // From here isRunning returns false, and restartMdnsServer goes back to the start path.
        instance = null;

        Logger.info("belnenex", "airplayservice onDestroy over");
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed. The intent is
     * ignored, so each start request leads to nothing beyond onCreate.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Action and extra names that the receiver below listens for. Other components can use the
     * public ones to send matching intents.
     */
    public final static String ACTION_P2P_CREATE_GROUP_DONE = "com.android.p2p.creategroup.finish";
    private final static String ACTION_P2P_CREATE_GROUP_FINISHED = "com.android.p2p.creategroup.finish";
    private final static String ACTION_STOP_BACKGROUND = "com.zalletia.eairplay.stopbackground.action";
    public final static String ACTION_DEVICE_NAME_CHANGED = "com.belnenex.action.DEVICE_NAME_CHANGED";
    public final static String EXTRA_NEW_DEVICE_NAME = "com.belnenex.extra.NEW_DEVICE_NAME";
    public final static String ACTION_CONNECT_CODE_CHANGED = "com.belnenex.action.CONNECT_CODE_CHANGED";
    public final static String EXTRA_NEW_CONNECT_CODE = "com.belnenex.extra.NEW_CONNECT_CODE";
    public final static String ACTION_ENCRYPT_STATE_CHANGED = "com.belnenex.action.ENCRYPT_STATE_CHANGED";
    public final static String EXTRA_NEW_ENCRYPT_STATE = "com.belnenex.extra.NEW_ENCRYPT_STATE";
    public final static String ACTION_OEM_AP_ENABLED = "com.cvte.AP_ENABLED";
    public final static String ACTION_OEM_DEVICE_NAME_CHANGED = "com.cvtouch.device.DEVICE_NAME_CHANGED";
    public final static String ACTION_TVAPP_CHANGED = "com.seewo.tvapp.changed";
    public final static String ACTION_AP_STARTED = "com.seewo.ap.STARTED";
    public final static String ACTION_DISPLAY_CONNECTED = "com.bozee.andisplay.ACTION_ANDISPLAY_CONNECTED";
    public final static String ACTION_ENTER_TV = "android.intent.action.enterTV";
    public final static String ACTION_RECEIVER_STOP_ALL = "com.belnenex.receiver.stopall";
    public static final String ACTION_AIRPLAY_SWITCH = "com.belnenex.airplay.action.switch";
    public static final String ACTION_WIFI_AP2_STATE_CHANGED = "android.net.wifi.WIFI_AP2_STATE_CHANGED";
    public static final String ACTION_STOP_ALL = "com.belnenex.action.STOP_ALL";
    public static final String ACTION_INPUT_TO_OTHER = "com.android.oem.input_to_other";
    public static final String ACTION_STOP_CCAST = "com.belnenex.action.STOP_CCAST";
    public static final String ACTION_AIRPLAY_TEST_PLAY = "com.belnenex.airplay.test_play";
    public static final String ACTION_SOURCE_CHANGE = "com.ist.source.change";
    public static final String ACTION_CHANGE_PIN = "com.midea.change_pin";


    /**
     * Registers one receiver for every action below and then starts the one-second periodic check.
     * It is called from onPostExecute, so it runs on the main thread after libraryReady is true.
     */
    public void registerReceivers() {
        // Makes sure the core singleton exists before the receiver can call release or
        // postNotifyText on it.
        AirPlayCore.initInstance(AirPlayService.this);
        AirPlayCore.getInstance();

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        intentFilter.addAction(ACTION_P2P_CREATE_GROUP_FINISHED);
        intentFilter.addAction(ACTION_P2P_CREATE_GROUP_DONE);
        intentFilter.addAction(ACTION_STOP_BACKGROUND);
        intentFilter.addAction(ACTION_DEVICE_NAME_CHANGED);
        intentFilter.addAction(ACTION_CONNECT_CODE_CHANGED);
        intentFilter.addAction(ACTION_ENCRYPT_STATE_CHANGED);
        intentFilter.addAction(ACTION_OEM_AP_ENABLED);
        intentFilter.addAction(ACTION_OEM_DEVICE_NAME_CHANGED);
        intentFilter.addAction(ACTION_TVAPP_CHANGED);
        intentFilter.addAction(ACTION_DISPLAY_CONNECTED);
        intentFilter.addAction(ACTION_ENTER_TV);
        intentFilter.addAction(ACTION_RECEIVER_STOP_ALL);
        intentFilter.addAction(ACTION_AP_STARTED);

        intentFilter.addAction(ACTION_AIRPLAY_SWITCH);
        intentFilter.addAction(ACTION_WIFI_AP2_STATE_CHANGED);
        intentFilter.addAction(ACTION_STOP_CCAST);

        intentFilter.addAction("com.zalletia.eairplay.action.DONGLE_CONNECTED");

        intentFilter.addAction(Intent.ACTION_USER_BACKGROUND);
        intentFilter.addAction(Intent.ACTION_USER_FOREGROUND);
        intentFilter.addAction(ACTION_STOP_ALL);
        intentFilter.addAction(ACTION_INPUT_TO_OTHER);
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        intentFilter.addAction(ACTION_AIRPLAY_TEST_PLAY);

        intentFilter.addAction(ACTION_SOURCE_CHANGE);

        intentFilter.addAction(ACTION_CHANGE_PIN);

        // Sends each action to a single branch. Network and hotspot changes rebuild the
        // advertiser, often after a delay. Stop actions release playback through the core. Name,
        // password and pin actions update AirPlayConfig.
        actionReceiver = new BroadcastReceiver() {

            @SuppressWarnings("deprecation")
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.info("belnenex", "Receive action:" + intent.getAction());

                // fast return if the airplay is off
                if (!AirPlayConfig.instance.isEnabled()) {
                    return;
                }

                // getAction is used without a null check, so every intent handled here must carry
                // an action, which the filter guarantees for broadcasts it matches.
                String procKey = intent.getAction();
                if (procKey.equals(ACTION_AIRPLAY_TEST_PLAY)) {
                    Intent testIntent = new Intent(context, VideoPlayerActivity.class);
                    testIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    testIntent.putExtra("url", intent.getStringExtra("url"));
                    Logger.info("belnenex", "test play url = " + intent.getStringExtra("url"));
                    // Launching through a PendingIntent, and falling back to startActivity if it
                    // is cancelled, lets the player activity open from the service context with
                    // FLAG_ACTIVITY_NEW_TASK.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, testIntent, 0);

                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                        context.startActivity(testIntent);
                    }

                } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(procKey)) {
                    Parcelable networkExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (networkExtra != null && ((NetworkInfo) networkExtra).isConnected()) {
                        restartMdns();
                    }
                } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(procKey)) {
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                            WifiManager.WIFI_STATE_UNKNOWN);
                    if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                        restartMdns();
                    }
                    // Debounce. A burst of broadcasts keeps pushing the refresh back, so only one
                    // MSG_REFRESH_MDNS runs, six seconds after the last one.
                    handler.removeMessages(MSG_REFRESH_MDNS);
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_MDNS, 6000);
                    prepareCCastFor(AirPlayService.this);
                    return;
                } else if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(procKey)) { // wifi ap state changed
                    int apState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                    // 13: hotspot enabled
                    if (apState == 13) {
                        // The advertiser is rebuilt eight seconds after the hotspot comes up,
                        // giving the new interface time to get its address before MDNS binds.
                        handler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        restartMdns();
                                    }
                                },
                                8000);
                    }
                    // The same six-second debounce as above is applied on every hotspot state
                    // change, not only on enable.
                    handler.removeMessages(MSG_REFRESH_MDNS);
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_MDNS, 6000);
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(procKey)) {
                    if (intent.getExtras() != null) {
                        NetworkInfo networkInfo = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                        if (networkInfo != null && networkInfo.isConnected()) {
                            restartMdns();
                        }
                    }
                    // A connected network rebuilds the advertiser at once and again six seconds
                    // later. The delayed call is reset on each broadcast, so only the last one in
                    // a burst runs.
                    handler.removeMessages(MSG_REFRESH_MDNS);
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_MDNS, 6000);
                } else if (ACTION_P2P_CREATE_GROUP_DONE.equalsIgnoreCase(procKey) ||
                        ACTION_P2P_CREATE_GROUP_FINISHED.equalsIgnoreCase(procKey) ||
                        ACTION_OEM_AP_ENABLED.equalsIgnoreCase(procKey) ||
                        ACTION_AP_STARTED.equalsIgnoreCase(procKey) ||
                        ACTION_WIFI_AP2_STATE_CHANGED.equalsIgnoreCase(procKey)
                ) {
                    // P2P group, vendor hotspot and second-AP signals all lead to one advertiser
                    // rebuild five seconds later. Each broadcast posts its own runnable, so a
                    // burst gives several rebuilds.
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    restartMdns();
                                }
                            },
                            5000);
                } else if (ACTION_STOP_BACKGROUND.equalsIgnoreCase(procKey)) {
                    // Clears the connection listener before release so nothing is called back
                    // while the core shuts playback down.
                    getPlayerManager(AirPlayService.this);
                    ConnectionManager.getInstance().setListener(null);

                    // When exit-on-stop is configured, the process ends here and the release below
                    // never runs.
                    if (AirPlayConfig.getInstance(context).isExitOnStopEnabled()) {
                        Logger.info("belnenex", "exit event");
                        System.exit(0);
                    }

                    AirPlayCore.getInstance().release();
                    PushStreamManager.stopAll();
                } else if (ACTION_INPUT_TO_OTHER.equals(procKey) || ACTION_STOP_ALL.equals(procKey) || ACTION_SOURCE_CHANGE.equals(procKey)) {
                    getPlayerManager(AirPlayService.this);
                    ConnectionManager.getInstance().setListener(null);
                    Logger.info("belnenex", "recv exit event");
                    AirPlayCore.getInstance().release();
                    PushStreamManager.stopAll();
                } else if (ACTION_DEVICE_NAME_CHANGED.equalsIgnoreCase(procKey)) {

                    // Waits one second before rebuilding the advertiser, so it picks up the name
                    // through getDeviceName.
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    restartMdns();
                                }
                            },
                            1000);
                } else if (ACTION_ENCRYPT_STATE_CHANGED.equalsIgnoreCase(procKey)) {

                    // Encryption on stores a password generated by DeviceInfo3. Off stores an
                    // empty string. Either way the advertiser is rebuilt to match.
                    if (intent.getBooleanExtra(EXTRA_NEW_ENCRYPT_STATE, false) == true) {
                        AirPlayConfig.instance.setServicePassword(DeviceInfo3.generatePassword(context));

                    } else {
                        AirPlayConfig.instance.setServicePassword("");
                    }
                    restartMdns();
                } else if (ACTION_CONNECT_CODE_CHANGED.equalsIgnoreCase(procKey)) {
                } else if (ACTION_OEM_DEVICE_NAME_CHANGED.equals(procKey)) {
                    // The name is read from outside the intent. An empty result leaves the current
                    // name and the advertiser alone.
                    String externalDeviceName = AirPlayConfig.readMindlinkerDeviceName();

                    if (TextUtils.isEmpty(externalDeviceName)) {
                        return;
                    }
                    AirPlayConfig.getInstance(context).setServiceName(externalDeviceName);
                    restartMdns();

                } else if (ACTION_TVAPP_CHANGED.equals(procKey) ||
                        ACTION_ENTER_TV.equals(procKey) ||
                                ACTION_RECEIVER_STOP_ALL.equals(procKey) ||
                                ACTION_DISPLAY_CONNECTED.equals(procKey)
                ) {
                    // Source or app changes only release playback. Push streams keep running,
                    // unlike in the stop-all branch.
                    getPlayerManager(AirPlayService.this);
                    ConnectionManager.getInstance().setListener(null);

                    AirPlayCore.getInstance().release();
                } else if ("com.zalletia.eairplay.action.DONGLE_CONNECTED".equals(procKey)) {
                    // The dongle_name extra may be missing, in which case null is passed to
                    // postNotifyText.
                    String name = intent.getStringExtra("dongle_name");

                    AirPlayCore.getInstance().postNotifyText(name);

                } else if (ACTION_STOP_CCAST.equals(procKey)) {
                    // Sent through the handler so detachCCast runs on the main thread.
                    handler.sendEmptyMessage(MSG_STOP_CCAST);
                    Logger.info("belnenex", "stop ccast play.");
                } else if (Intent.ACTION_LOCALE_CHANGED.equals(procKey)) {

                } else if (ACTION_CHANGE_PIN.equals(procKey)) {
                    // A missing pin extra stores null.
                    String pinCode = intent.getStringExtra("pin");
                    AirPlayConfig.getInstance(context).setMideaPincode(pinCode);
                }
            }
        };

        // Unregistered in onDestroy through actionReceiver.
        registerReceiver(actionReceiver, intentFilter);

        // Removing first prevents a second one-second chain if this method is called again.
        handler.removeMessages(MSG_PERIODIC_CHECK);
        handler.sendEmptyMessageDelayed(MSG_PERIODIC_CHECK, 1000);
    }

    /**
     * Stops any current advertiser, starts a new one under the current name, then restarts the
     * cast helper. It needs access and libraryReady. With access refused it retries through
     * MSG_REFRESH_MDNS every six seconds until access is granted.
     */
    public void restartMdns() {
        if (DeviceSeriesUtil.verifyAccess(this) == 0) {
            // Unlike the refused-access path, this return schedules no retry. The 15-second
            // refresh from onCreate or the next broadcast will try again.
            if (!libraryReady) {
                Logger.error("belnenex", "airplay library not ready.");
                return;
            }


            final String serviceName = getDeviceName();
            Logger.info("belnenex", "serviceName: " + serviceName);
            // The old advertiser is always stopped before a new one is built, so at most one is
            // running under this service.
            if (mdns != null) {
                mdns.stop();
            }

            mdns = new MDNS(serviceName);
            mdns.start();

            // The helper exists only after prepareCCast has run, so early calls just rebuild the
            // advertiser.
            if (ccastController != null)
                ccastController.restart();
        } else {
            // Replaces any pending refresh. For example, three refused calls in a row still leave
            // a single retry six seconds after the last one.
            handler.removeMessages(MSG_REFRESH_MDNS);
            handler.sendEmptyMessageDelayed(MSG_REFRESH_MDNS, 6000);
            Logger.error("belnenex", "restartMdnsService failed.");
        }
    }

    /**
     * Created in a field initialiser while the service object is built on the main thread, so it
     * is bound to the main Looper. Every message here runs on that thread in the order queued.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // arg1 carries the number, which is formatted into the toast_number_format string
                // resource.
                case MSG_SHOW_TOAST:
                    int port = msg.arg1;
                    String pinFormat = AirPlayService.this.getString(R.string.toast_number_format);
                    String text = String.format(pinFormat, port);
                    Toast.makeText(AirPlayService.this, text, Toast.LENGTH_LONG).show();
                    break;

                case MSG_REFRESH_MDNS:
                    Logger.info("belnenex", "mdns refresh...");
                    restartMdns();
                    break;

                // Self-repeating check, about once a second, that keeps the cast helper and
                // advertiser in line with the settings. onDestroy breaks the chain by removing the
                // pending message.
                case MSG_PERIODIC_CHECK:
                    updateCCast();
                    updateMdns();
                    // Posted again before the method returns. If updateCCast or updateMdns throws,
                    // this line is skipped and the chain stops.
                    AirPlayService.this.handler.sendEmptyMessageDelayed(MSG_PERIODIC_CHECK, 1000);
                    break;

                // Sent by startAirPlay and, two seconds late, by restartMdnsServer. It applies the
                // settings once without starting another periodic chain.
                case MSG_START_MDNS:
                    updateMdns();
                    updateCCast();
                    break;

                case MSG_RESTART_MDNS:
                    restartMdns();
                    break;

                // Queued by every stopAirPlay and by restartMdnsServer, so licence preparation and
                // cast helper creation are retried after each restart.
                case MSG_RESET_SERVICES:
                    prepareCCast();
                    break;

                // Reached from the STOP_CCAST broadcast. It detaches the current cast session
                // through CCastManager.
                case MSG_STOP_CCAST:
                    CCastManager.getInstance(AirPlayService.this).detachCCast();
                    break;
            }
        }
    };


}
