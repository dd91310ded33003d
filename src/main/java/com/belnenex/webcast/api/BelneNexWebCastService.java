/*
 * Runs as a background Android service that decides whether screen-casting clients reach this
 * device over an internet relay or over the local network, and then hosts a WebCastConductor in
 * that mode. A broadcast receiver and a delayed task start ability detection on a single-thread
 * executor. That result, together with credentials held in memory or in the preferences store,
 * either starts device registration or goes straight to mode selection, and every registration
 * outcome also ends in mode selection. The chosen mode recreates and initializes the conductor,
 * whose callbacks come back here to admit or reject clients, feed their streams to the shared
 * mirror-device list and publish on-screen text through preferences. The availability flags,
 * credentials, lastMode and conductor are shared between the main-thread handler, the executor and
 * whatever threads deliver the callbacks.
 */
package com.belnenex.webcast.api;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zalletia.display.DisplayDevice;
import com.zalletia.eairplay.R;
import com.belnenex.esmc.Defines;
import com.belnenex.esmc.ESMC;
import com.belnenex.esmc.ESMCCallback;
import com.belnenex.esmc.HeartBeatService;
import com.belnenex.esmc.Log;
import com.belnenex.esmc.RegisterService;
import com.belnenex.esmc.models.AbilityResponse;
import com.belnenex.esmc.models.DeviceAccessInfo;
import com.belnenex.esmc.models.DeviceHeartbeat;
import com.belnenex.webcastservice.WebCastAbilityChecker;
import com.belnenex.webcastservice.WebCastConductor;
import com.belnenex.webcastservice.models.RTCPeerStat;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

import unnamed.AlertInfo;
import unnamed.CastClientNotifier;
import unnamed.FeatureFlags;
import unnamed.DebugLog;
import unnamed.AirPlayConfig;
import unnamed.WebCastController;
import unnamed.NetUtils;
import unnamed.AirPlayCore;

public class BelneNexWebCastService extends Service implements WebCastConductor.ConductorCallback, ESMCCallback {

    /**
     * Broadcast actions registered in onCreate; all the network-related ones lead to the same
     * debounced re-check of abilities.
     */
    public static final String wifiApStateChangedAction = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    public static final String wifiAp2StateChangedAction = "android.net.wifi.WIFI_AP2_STATE_CHANGED";
    public static final String networkChangedAction = "com.belnenex.server.action.NETWORK_CHANGED";
    public static final String changeWifiApAction = "com.android.changewifiAP";
    public static final String apSsidAndPasswdAction = "com.android.APssidandPasswd";
    public static final String multiEthInterfaceStateAction = "com.android.lamy.multieth.INTERFACE_STATE_CHANGE";
    public static final String apSsidExtra = "apssid";
    public static final String apPasswordExtra = "appassword";

    /**
     * Uptime in milliseconds when onCreate ran; network broadcasts in the first ten seconds after
     * it only trigger a re-check while internetAvailable is false.
     */
    private long startTime;
    private WebCastController preferences;
    /**
     * The MAC address identifies this device both for registration and for every conductor
     * created.
     */
    private final String clientId = NetUtils.getMacAddress();

    /**
     * A single worker thread, so ability detections queue behind one another instead of
     * overlapping, and ESMC.getAbility stays off the main thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private WebCastConductor conductor = null;
    /**
     * In-memory identity; empty means not yet known, and ensureRegistered then falls back to the
     * stored copies.
     */
    private String authId = "";
    private String credential = "";
    /**
     * zoneId comes from the last successful ability detection and scopes the preference keys used
     * for the auth id and credential.
     */
    private String zoneId = "";
    private String zoneRemark = "";
    /**
     * lastMode mirrors the persisted selection (AUTO, INTERNET or INTRANET); it starts empty and
     * is re-read from preferences at every mode selection.
     */
    private String lastMode = "";
    private String deviceType = "";
    private Integer sessionCount = 0;
    /**
     * Null until ensureRegistered first finds credentials; registerDevice resets it to null so
     * that the next ensureRegistered reinitializes ESMC with the new identity.
     */
    private HeartBeatService heartBeat = null;
    /**
     * Results of the last ability check; registration failures force internetAvailable to false so
     * that mode selection falls back to the local network.
     */
    private boolean internetAvailable = false;
    private boolean intranetAvailable = false;
    private final String autoMode = "AUTO";
    private final String internetMode = "INTERNET";
    private final String intranetMode = "INTRANET";
    /**
     * Created without a looper argument while the service is constructed, so its tasks run on the
     * service's main thread.
     */
    private final Handler handler = new Handler();
    /**
     * Maps a client key or address to a display name; it is filled when an OTP arrives and read
     * when a stream becomes ready.
     */
    public HashMap<String, String> clientNames = new HashMap<>();
    /**
     * Handles both operator commands (allow, deny, kick, rename) and connectivity changes, all on
     * the main thread.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The key extra names the pending join request or the connected client that a command
            // applies to; commands without it, or arriving before a conductor exists, are dropped.
            String key = intent.getStringExtra("key");

            DebugLog.debug("BelneNexWebcast receive action: " + intent.getAction() + " " + key);

            // Allow and deny answer a join request that onOtpReceived recorded through
            // putSystemValueEx, matched by the same key.
            if (action.equals("com.belnenex.eswebcast.action_allowcast")) {
                if (key != null && conductor != null) {
                    conductor.processJoinApply(key, true);
                }
            } else if (action.equals("com.belnenex.eswebcast.action_denycast")) {
                if (key != null && conductor != null) {
                    conductor.processJoinApply(key, false);
                }
            } else if (action.equals("com.belnenex.eswebcast.action_kick")) {
                // The kick runs on its own thread so that onReceive returns without waiting for
                // the conductor.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.debug("BelneNexWebcast kick client begin");
                        if (key != null && conductor != null) {
                            conductor.kickClient(key);
                        }
                        DebugLog.debug("BelneNexWebcast kick client over");
                    }
                });
                thread.start();
            } else if (action.equals("com.belnenex.eswebcast.action_devicename_changed")) {
                // A rename goes to both the heartbeat and the conductor, so the name reported to
                // ESMC and the one shown to clients stay in step.
                String desName = getUsername();
                if (heartBeat != null) {
                    heartBeat.update(desName, Defines.USERAGENT(), "", 0L);
                }
                if (conductor != null) {
                    conductor.setUsername(desName);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action) || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action) ||
                    wifiApStateChangedAction.equals(action) ||
                    wifiAp2StateChangedAction.equals(action) ||
                    networkChangedAction.equals(action) ||
                    changeWifiApAction.equals(action) ||
                    multiEthInterfaceStateAction.equals(action)) {
                // Example: a Wi-Fi change 3000 ms after start with internet available gives a diff
                // of 3000, which is not above 10000, so it is ignored; the same event with
                // internetAvailable false schedules a re-check.
                long interval = 10000;
                long currentTimeMillis = SystemClock.uptimeMillis();
                long diff = currentTimeMillis - startTime;
                DebugLog.debug("diff = " + diff + " isIntranetAvailable: " + internetAvailable);
                if (diff > interval || !internetAvailable) {
                    // Removing before posting debounces bursts: several broadcasts in quick
                    // succession yield a single check 50 ms after the last one.
                    handler.removeCallbacks(checkAbilityTask);
                    handler.postDelayed(checkAbilityTask, 50);
                }
            }
        }
    };
    /**
     * Posted on the handler and only hands the work to the executor, so the main thread never
     * blocks on detection.
     */
    private Runnable checkAbilityTask = new Runnable() {

        public void run() {
            checkAbilityAndSelectMode();

        }
    };


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; other components reach it only through the registered broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 23) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Feature flags and the three loggers are set up first so that everything below can log.
        FeatureFlags.init(this);
        Log.init(getApplicationContext(), true);
        com.belnenex.webcastservice.Log.init(getApplicationContext(), true);
        com.belnenex.signalling.Log.init(getApplicationContext(), true);
        DebugLog.debug("BelneNexWebCastService onCreate");
        deviceType = NetUtils.getSerialNumber();
        preferences = WebCastController.getInstance();
        // Starts the on-screen text with the generic internet wording until a mode is chosen.
        preferences.putSystemKeyValue("belnenex_webcast_gui_content", this.getString(R.string.webcast_internet_content));

        // startTime is set before the receiver is registered, because the receiver's ten-second
        // window reads it.
        startTime = SystemClock.uptimeMillis();
        // The first ability check runs 50 ms after creation even if no broadcast arrives.
        this.handler.postDelayed(checkAbilityTask, 50);
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction("com.belnenex.eswebcast.action_allowcast");
        commandFilter.addAction("com.belnenex.eswebcast.action_denycast");
        commandFilter.addAction("com.belnenex.eswebcast.action_kick");
        commandFilter.addAction("com.belnenex.eswebcast.action_devicename_changed");
        commandFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        commandFilter.addAction("android.net.wifi.STATE_CHANGE");
        commandFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");

        commandFilter.addAction(wifiApStateChangedAction);
        commandFilter.addAction(this.wifiAp2StateChangedAction);
        commandFilter.addAction(this.networkChangedAction);
        commandFilter.addAction(this.changeWifiApAction);
        commandFilter.addAction(apSsidAndPasswdAction);
        commandFilter.addAction(multiEthInterfaceStateAction);

        commandFilter.addAction("android.net.wifi.RSSI_CHANGED");
        // From API 33, registerReceiver requires an explicit export flag; this flag lets
        // broadcasts from outside this app reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(actionReceiver, commandFilter, Context.RECEIVER_EXPORTED);
        } else {
            this.registerReceiver(actionReceiver, commandFilter);
        }
    }

    @Override
    public void onDestroy() {
        DebugLog.debug("BelneNexWebCastService onDestroy");
        try {
            if (clientNames != null) {
                clientNames.clear();
            }
            // Dropping pending callbacks first stops a queued check or registration retry from
            // running after the heartbeat and conductor are destroyed.
            handler.removeCallbacksAndMessages(null);
            this.unregisterReceiver(actionReceiver);
            if (heartBeat != null) {
                heartBeat.destroy();
            }
            if (conductor != null) {
                conductor.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With NOT_STICKY, the system does not restart the service by itself if its process is
        // killed.
        return START_NOT_STICKY;
    }

    /**
     * The device name shown to casting clients comes from the shared service configuration.
     */
    private String getUsername() {
        return AirPlayConfig.getInstance(getApplicationContext()).getServiceName();
    }

    /**
     * Looks up the zone-scoped key first, then the global key. Example: with zoneId "z1" the key
     * is "eswebcast_z1_credential"; if that holds nothing, "belnenex_webcast_credential" is used
     * instead, and a missing value becomes empty.
     */
    private String getStoredCredential() {
        String keyCredential = String.format(Locale.ENGLISH, "eswebcast_%s_credential", zoneId);
        String credential = this.orEmpty(preferences.getSystemKeyValue(keyCredential));
        if (TextUtils.isEmpty(credential)) {
            credential = this.orEmpty(preferences.getSystemKeyValue("belnenex_webcast_credential"));
        }
        return credential;
    }

    /**
     * Writes both the zone key and the global fallback, but only when the value differs from what
     * getStoredCredential already resolves; if the global key already holds the same value, the
     * zone key is left unchanged.
     */
    private void storeCredential(String credential) {
        String keyCredential = String.format(Locale.ENGLISH, "eswebcast_%s_credential", zoneId);
        if (!TextUtils.equals(getStoredCredential(), credential)) {
            DebugLog.debug("setAuthCredential");
            preferences.putSystemKeyValue(keyCredential, credential);
            preferences.putSystemKeyValue("belnenex_webcast_credential", credential);
        }
    }

    /**
     * Same zone-then-global lookup as getStoredCredential, applied to the auth id.
     */
    private String getStoredAuthId() {
        String keyAuthId = String.format(Locale.ENGLISH, "eswebcast_%s_authid", zoneId);
        String authId = this.orEmpty(preferences.getSystemKeyValue(keyAuthId));
        if (TextUtils.isEmpty(authId)) {
            authId = this.orEmpty(preferences.getSystemKeyValue("belnenex_webcast_authid"));
        }
        return authId;
    }

    /**
     * Mirrors storeCredential, including skipping the write when the resolved value already
     * matches.
     */
    private void storeAuthId(String authId) {
        String keyAuthId = String.format(Locale.ENGLISH, "eswebcast_%s_authid", zoneId);
        if (!TextUtils.equals(getStoredAuthId(), authId)) {
            DebugLog.debug("setAuthId: " + authId);
            preferences.putSystemKeyValue(keyAuthId, authId);
            preferences.putSystemKeyValue("belnenex_webcast_authid", authId);
        }
    }

    private String getLastSelection() {
        return this.orEmpty(preferences.getSystemKeyValue("eswebcast_lastSelection"));
    }

    /**
     * Always updates lastMode in memory; the preference is written only when it changes.
     */
    private void saveLastSelection(String selection) {
        if (!TextUtils.equals(this.getLastSelection(), selection)) {
            preferences.putSystemKeyValue("eswebcast_lastSelection", selection);
        }
        lastMode = selection;
    }

    private String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * This substring test on the serial number selects the fixed portal text in onServiceReady.
     */
    private boolean isOemBrandDevice() {
        return deviceType != null && deviceType.contains("boxlight");
    }

    /**
     * Synchronized because the executor path, the main thread and callbacks all call it. It
     * prefers in-memory credentials, then stored ones; either way it initializes ESMC, binds this
     * service as its callback and starts a heartbeat once, guarded by heartBeat being null. It
     * returns false when neither source has both values or when initialization throws.
     */
    private synchronized boolean ensureRegistered() {
        String desName = getUsername();
        String userAgent = Defines.USERAGENT();

        try {

            if (!authId.isEmpty() && !credential.isEmpty()) {
                if (heartBeat == null) {
                    ESMC.initialize(authId, credential, true, null);
                    ESMC.bindCallback(this);
                    heartBeat = new HeartBeatService(desName, userAgent, "", 0L);
                }
                return true;
            }

            // The loaded values are copied into the fields so that later calls take the first
            // branch.
            if (!getStoredAuthId().isEmpty() && !getStoredCredential().isEmpty()) {
                authId = getStoredAuthId();
                credential = getStoredCredential();
                if (heartBeat == null) {
                    ESMC.initialize(authId, credential, true, null);
                    ESMC.bindCallback(this);
                    heartBeat = new HeartBeatService(desName, userAgent, "", 0L);
                }
                return true;
            }
            return false;
        } catch (Exception err) {
            DebugLog.error("Check whether esmc registered fail");
            err.printStackTrace();
            return false;
        }
    }

    /**
     * Called through checkAbilityTask on the main thread and returns at once; the detection itself
     * runs on the executor.
     */
    private void checkAbilityAndSelectMode() {
        DebugLog.debug("checkAbilityAndSelectMode start.");

        executor.execute(() -> {
            detectAbility();
        });
    }

    /**
     * Fetches ESMC's ability report, records the zone, then asks WebCastAbilityChecker which
     * network paths work. Unregistered devices with internet go to registerDevice, and every other
     * case goes straight to mode selection. When no report arrives, the zone keeps its previous
     * value and the check runs with system_enabled false.
     */
    private void detectAbility() {
        AbilityResponse ability = ESMC.getAbility();
        if (ability != null) {
            DebugLog.info("ESMC ability detect success");
            DebugLog.info("ESMC_ZONE_ID:" + ability.esmc_zone_id);
            DebugLog.info("ESMC_ZONE_REMARK:" + ability.esmc_zone_remark);

            zoneId = ability.esmc_zone_id;
            zoneRemark = ability.esmc_zone_remark;

            WebCastAbilityChecker.check(ability.system_enabled, new WebCastAbilityChecker.AbilityCallback() {
                @Override
                public void onResult(boolean internetAvailable, boolean intranetAvailable) {
                    BelneNexWebCastService.this.internetAvailable = internetAvailable;
                    BelneNexWebCastService.this.intranetAvailable = intranetAvailable;

                    DebugLog.info("WebCastAbilityChecker onResult :" +
                            BelneNexWebCastService.this.internetAvailable);

                    if (!BelneNexWebCastService.this.internetAvailable && !BelneNexWebCastService.this.intranetAvailable) {
                        DebugLog.error("Both internet/intranet service is unavailable");
                    }
                    // ensureRegistered is evaluated first, so a device with stored credentials
                    // starts its heartbeat here even when internet is down.
                    if (!BelneNexWebCastService.this.ensureRegistered() && BelneNexWebCastService.this.internetAvailable) {
                        DebugLog.info("Register internet service, zone:" + zoneRemark);
                        BelneNexWebCastService.this.registerDevice();
                    } else {
                        showModeSelection(true);
                    }
                }
            });
        } else {
            DebugLog.error("ESMC ability detect fail");
            WebCastAbilityChecker.check(false, new WebCastAbilityChecker.AbilityCallback() {

                public void onResult(boolean internetAvailable, boolean intranetAvailable) {
                    BelneNexWebCastService.this.internetAvailable = internetAvailable;
                    BelneNexWebCastService.this.intranetAvailable = intranetAvailable;

                    if (!BelneNexWebCastService.this.internetAvailable && !BelneNexWebCastService.this.intranetAvailable) {
                        DebugLog.error("Both internet/intranet service is unavailable");
                    }
                    if (!BelneNexWebCastService.this.ensureRegistered() && BelneNexWebCastService.this.internetAvailable) {
                        DebugLog.info("Register internet service");
                        BelneNexWebCastService.this.registerDevice();
                    } else {
                        showModeSelection(true);
                    }
                }
            });
        }
    }

    private void retryRegister() {
        registerDevice();
    }

    /**
     * Builds the registration payload from build properties, the MAC list and the serial number.
     * Any existing heartbeat is stopped and cleared so that the next ensureRegistered restarts
     * ESMC with the new identity. Every outcome, including a thrown exception, ends in
     * showModeSelection(true), so a mode is always chosen; failures first clear internetAvailable
     * so that the choice falls to the local network.
     */
    private void registerDevice() {
        RegisterService.RegisterRequest.RegisterData regData = new RegisterService.RegisterRequest.RegisterData(Build.MODEL,
                NetUtils.getMacAddressList(),
                deviceType,
                Build.BRAND,
                Build.HOST,
                Build.PRODUCT);
        // Stop the running heartbeat before registering again
        if (heartBeat != null) {
            heartBeat.destroy();
            heartBeat = null;
        }

        try {
            RegisterService.register(clientId, null, getUsername(), regData, new RegisterService.RegisterCallback() {
                @Override
                public void onSuccess(RegisterService.RegisterResponse response) {
                    // A response missing either value is treated as a failure, and nothing is
                    // stored.
                    if (response.data.authId.isEmpty() || response.data.credential.isEmpty()) {
                        DebugLog.error("Unexpected register response with authId:" + response.data.authId +
                                ", credential:" + (response.data.credential.isEmpty() ? "<empty>" : "<hidden>"));
                        postError("Register fail, unexpected response");
                        internetAvailable = false;
                    } else {
                        DebugLog.info("Register success");
                        // Credentials are kept in memory and persisted under both the zone key and
                        // the global key before mode selection reads them back through
                        // ensureRegistered.
                        credential = response.data.credential;
                        storeCredential(credential);
                        authId = response.data.authId;
                        storeAuthId(authId);
                        DebugLog.debug("identify data saved");
                        postError("Register success");
                    }
                    showModeSelection(true);
                }

                @Override
                public void onFail(RegisterService.RegisterResponse response) {
                    // A code of 0 is logged as "unknown".
                    Object errCode = response.code == 0 ? "unknown" : response.code;
                    String errMsg = response.msg == null ? "unknown" : response.msg;
                    DebugLog.error("Register fail, msg:" + errMsg + ", code:" + errCode);
                    internetAvailable = false;
                    postError("Register fail:" + response.msg + "(" + response.code + ")");
                    showModeSelection(true);
                }

                @Override
                public void onNetworkFail(Exception err) {
                    DebugLog.error("onNetworkFail: Register fail, err:" + err);
                    postError("Register fail:" + err.toString());
                    internetAvailable = false;
                    showModeSelection(true);
                }

                @Override
                public void onParseFail(Exception err, String body) {
                    DebugLog.error("onParseFail: Register fail, err:" + err + ", body:" + body);
                    postError("Register fail:" + err.toString());
                    internetAvailable = false;
                    showModeSelection(true);
                }
            });
        } catch (Exception err) {
            DebugLog.error("Fail to register device! err:" + err);
            postError("Fail to register:" + err.toString());
            internetAvailable = false;
            showModeSelection(true);
        }
    }

    /**
     * Despite its name, this only logs the message, posted to the main thread so it keeps order
     * with other handler work.
     */
    private void postError(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DebugLog.error(msg);
            }
        });
    }

    /**
     * Tears down an initialized conductor and builds a fresh one, configured with credentials when
     * ensureRegistered succeeds. It returns false, keeping the old instance, when destroy throws.
     */
    private boolean recreateConductor() {
        if (conductor != null && conductor.isInitialized()) {
            DebugLog.warning("WebCast service already initialized, destroy it");
            try {
                conductor.destroy();
            } catch (Exception err) {
                err.printStackTrace();
                return false;
            }
        }
        conductor = new WebCastConductor(clientId, null, null, this);
        // Reconfigure the conductor if registered
        if (ensureRegistered()) {
            conductor.setAuth_id(authId);
            conductor.setCredential(credential);
        }
        return true;
    }

    /**
     * Records "authId(zoneRemark)" for display when registered, replaces any initialized conductor
     * with a new one, writes the mode-specific on-screen text and then initializes the conductor
     * with this service as its callback. Any mode other than INTERNET or INTRANET returns after
     * creating the conductor but before init.
     */
    private void initWebCast(WebCastConductor.RunMode mode) {
        DebugLog.debug("initWebCast: " + conductor);
        if (ensureRegistered()) {
            String info = String.format(Locale.ENGLISH, "%s(%s)", authId, zoneRemark);
            preferences.putSystemKeyValue("belnenex_webcast_register_info", info);
        }
        if (conductor != null && conductor.isInitialized()) {
            try {
                conductor.destroy();
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        conductor = new WebCastConductor(clientId, null, null, getApplicationContext());
        // Re-configure the conductor if registered
        if (ensureRegistered()) {
            conductor.setAuth_id(authId);
            conductor.setCredential(credential);
        }
        if (mode == WebCastConductor.RunMode.INTERNET) {
            // Internet mode starts with generic text; onServiceReady replaces it once the
            // conductor reports its id.
            String content = getString(R.string.webcast_internet_content);
            preferences.putSystemKeyValue("belnenex_webcast_gui_content", content);
        } else if (mode == WebCastConductor.RunMode.INTRANET) {
            String contentFormat = getString(R.string.webcast_intranet_content_format);
            String uri = NetUtils.getIpAddress(this) + ":1080";
            String formatUri = String.format("<font><b>%s</b></font>", uri);
            String content = String.format(contentFormat, formatUri);
            preferences.putSystemKeyValue("belnenex_webcast_gui_content", content);
            preferences.putSystemKeyValue("belnenex_webcast_gui_id", String.format("%s:1080", NetUtils.getIpAddress(this)));
        } else {
            return;
        }
        conductor.setUsername(getUsername());
        conductor.setLogger(true, true, false);
        conductor.init(mode, this);
    }

    /**
     * Answers a join request. An expired request, or one without a key, is only logged; a missing
     * conductor or a successful processJoinApply returns quietly; a failed processJoinApply is
     * logged.
     */
    private void handleJoinApply(AlertInfo info, boolean allow) {
        String err = null;
        if (info.isExpired() || info.getKey() == null) {
            err = "Expired or null";
        } else {
            if (conductor == null || conductor.processJoinApply(info.getKey(), allow)) {
                return;
            }
            err = "process join apply fail";
        }
        DebugLog.error(err);
    }

    /**
     * Acts only when isInitialDisplay is true, which every caller passes. The persisted selection
     * decides: unset means auto, which is then saved; AUTO prefers internet when it is available
     * and registered, and otherwise the local network; INTERNET and INTRANET run only when that
     * path is available (and, for internet, registered).
     */
    private void showModeSelection(Boolean isInitialDisplay) {
        DebugLog.info(String.format(Locale.getDefault(), "Show mode selection, isInitialDisplay:%b, internet:%b, intranet:%b, lastMode:%s, registered:%b",
                isInitialDisplay,
                internetAvailable,
                intranetAvailable,
                lastMode,
                ensureRegistered()));
        // lastMode is re-read from preferences here, after the log line above has printed the
        // in-memory value.
        lastMode = this.getLastSelection();

        if (isInitialDisplay) {
            if (lastMode.isEmpty()) {
                DebugLog.info("Last mode is unset, use auto");
                if (internetAvailable && ensureRegistered()) {
                    DebugLog.info("Run with Internet mode");
                    this.initWebCast(WebCastConductor.RunMode.INTERNET);
                } else {
                    DebugLog.info("Run with Intranet mode");
                    this.initWebCast(WebCastConductor.RunMode.INTRANET);
                }
                this.saveLastSelection(autoMode);

            } else {
                // Example: a saved INTRANET with intranetAvailable false matches none of the three
                // branches, so this call starts no conductor.
                if (internetAvailable && ensureRegistered() && lastMode.equals(internetMode)) {
                    DebugLog.info("Run with Internet mode");
                    this.initWebCast(WebCastConductor.RunMode.INTERNET);
                } else if (intranetAvailable && lastMode.equals(intranetMode)) {
                    DebugLog.info("Run with Intranet mode");
                    this.initWebCast(WebCastConductor.RunMode.INTRANET);
                } else if (lastMode.equals(autoMode)) {
                    if (internetAvailable && ensureRegistered()) {
                        DebugLog.info("Run with Internet mode");
                        this.initWebCast(WebCastConductor.RunMode.INTERNET);
                    } else {
                        DebugLog.info("Run with Intranet mode");
                        this.initWebCast(WebCastConductor.RunMode.INTRANET);
                    }
                }
            }
        }
    }

    /**
     * Called by the conductor once its service id is known. Only internet mode rewrites the
     * on-screen text, filling the format with either the fixed portal text or the zone remark and
     * then appending the id in bold.
     */
    @Override
    public void onServiceReady(String id, String key, String remark) {
        DebugLog.debug("onServiceReady: " + id);
        if (conductor.getRunMode().equals(WebCastConductor.RunMode.INTERNET)) {
            String content;
            String idHtml;
            if (isOemBrandDevice()) {
                content = String.format(this.getString(R.string.webcast_internet_content_format), "<font ><b>w.cast-portal.example</b></font>");
                idHtml = String.format("<font><b>%s</b></font>", id);
            } else {
                content = String.format(this.getString(R.string.webcast_internet_content_format), "<font ><b>" + remark + "</b></font>");
                idHtml = String.format("<font><b>%s</b></font>", id);
            }
            content += idHtml;
            preferences.putSystemKeyValue("belnenex_webcast_gui_content", content);
            preferences.putSystemKeyValue("belnenex_webcast_gui_id", id);
        }
    }

    /**
     * Falls back to the local network only when the rejection hints at instability, the saved mode
     * is AUTO, the conductor is in internet mode and the intranet is available; in every other
     * case it is only logged.
     */
    @Override
    public void onSignalRejected(String error, boolean isInstabilityClue) {
        DebugLog.error("onSignalRejected: " + error);
        postError("Recv rejected:" + error);
        if (isInstabilityClue && lastMode.equals(autoMode) && conductor.getRunMode().equals(WebCastConductor.RunMode.INTERNET) && intranetAvailable) {
            DebugLog.debug("Switch to intranet mode");
            recreateConductor();
            this.initWebCast(WebCastConductor.RunMode.INTRANET);
        }
    }

    /**
     * Signal connection changes are only logged; mode switching reacts to onSignalRejected
     * instead.
     */
    @Override
    public void onSignalConnected() {
        DebugLog.error("onSignalConnected ");
    }

    @Override
    public void onSignalDisconnected() {
        DebugLog.error("onSignalDisconnected ");
    }

    @Override
    public void onSystemCommand(String s) {
        DebugLog.debug("onSystemCommand: " + s);
    }

    @Override
    public void onClientCommand(String s) {
        DebugLog.debug("onClientCommand: " + s);
    }

    @Override
    public void onClientStateChanged(String ipAddress, PeerConnection.IceConnectionState iceConnectionState, PeerConnection.IceGatheringState iceGatheringState, PeerConnection.PeerConnectionState peerConnectionState, PeerConnection.SignalingState signalingState) {
        DebugLog.debug("onClientStateChanged: " + ipAddress);
    }

    /**
     * The device removal is posted to the main thread, while the name entry and the removal notice
     * are handled right away on the calling thread.
     */
    @Override
    public void onClientStreamRemoved(String ipAddress, MediaStream mediaStream) {
        DebugLog.debug("onClientStreamRemoved: " + ipAddress);
        handler.post(new Runnable() {
            @Override
            public void run() {
                DisplayDevice dev = new DisplayDevice();
                dev.ipAddr = ipAddress;
                dev.device_os = 14;
                AirPlayCore.getInstance().removeMirrorDevice(dev);
            }
        });
        if (clientNames.containsKey(ipAddress)) {
            clientNames.remove(ipAddress);
        }
        CastClientNotifier.notifyClientRemoved(this, ipAddress);
    }

    @Override
    public void onClientStatsUpdated(String ipAddress, RTCPeerStat rtcPeerStat) {
        DebugLog.debug("onClientStatsUpdated: " + ipAddress);
    }

    @Override
    public void onClientCountChanged(Integer integer) {

    }

    /**
     * Admits a stream only while the mirror-device list is below the hardware decoder count.
     * Example: with 4 decoders and 4 devices listed, the client is kicked and a toast is shown on
     * the main thread; with 3 listed, the device is added at once, named from clientNames, and the
     * stream is handed over on the main thread.
     */
    @Override
    public void onClientStreamReady(final String ipAddress, final MediaStream mediaStream, final EglBase.Context root) {
        DebugLog.debug("onClientStreamReady: " + ipAddress);
        int maxClient = AirPlayConfig.getInstance(this).getHwDecoders();
        if (AirPlayCore.getInstance().getMirrorDevices().size() >= maxClient) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (conductor != null) {
                        conductor.kickClient(ipAddress);
                        Toast.makeText(getApplicationContext(), getString(R.string.webcast_max_clients_reached), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            final DisplayDevice ddev = new DisplayDevice();
            ddev.ipAddr = ipAddress;
            ddev.deviceName = getClientName(ipAddress);
            ddev.device_os = 14;
            AirPlayCore.getInstance().addMirrorDevice(ddev);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AirPlayCore.getInstance().sendStream(ipAddress, mediaStream, root);
                }
            });
            CastClientNotifier.notifyClientAdded(this, ipAddress);
        }
    }

    /**
     * Returns "" for null and the address itself when no name has been recorded.
     */
    public String getClientName(String ipAddress) {
        if (ipAddress == null)
            return "";
        String name = ipAddress;
        if (clientNames.containsKey(ipAddress)) {
            name = clientNames.get(ipAddress);
        }
        return name;
    }

    @Override
    public void onClientProfileChanged(String s, String s1) {
        DebugLog.debug("onClientProfileChanged: " + s);
    }

    @Override
    public void onClientJoined(String ipAddress, String name, String data) {
        DebugLog.debug("onClientJoined: " + ipAddress);
    }

    /**
     * Applies the same decoder limit as onClientStreamReady before a client joins. When full, the
     * request is denied through handleJoinApply and a toast is posted. Otherwise the user name is
     * remembered under the key and the request details go to putSystemValueEx; the allow or deny
     * answer comes back through the broadcast receiver with the same key.
     */
    @Override
    public void onOtpReceived(Integer otp, Integer expireTime, String user, String key, String remark) {
        DebugLog.debug("onOTPReceived: expire " + expireTime + " username: " + user + " key " + key + " role " + remark);
        AlertInfo info = new AlertInfo(user, otp.toString(), expireTime, key);

        int max = AirPlayConfig.getInstance(this).getHwDecoders();

        if (AirPlayCore.getInstance().getMirrorDevices().size() >= max) {
            this.handleJoinApply(info, false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.webcast_max_clients_reached), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            clientNames.put(key, user);
            preferences.putSystemValueEx(user, otp.toString(), expireTime, key);
        }
    }

    /**
     * Unlike onClientStreamRemoved, this removes the device directly on the calling thread.
     */
    @Override
    public void onClientExit(final String ipAddress) {
        DebugLog.debug("onClientExit: " + ipAddress);
        final DisplayDevice ddev = new DisplayDevice();
        ddev.ipAddr = ipAddress;
        ddev.device_os = 14;
        AirPlayCore.getInstance().removeMirrorDevice(ddev);
        if (clientNames.containsKey(ipAddress)) {
            clientNames.remove(ipAddress);
        }
        CastClientNotifier.notifyClientRemoved(getApplicationContext(), ipAddress);
    }

    @Override
    public void onException(Exception e, boolean b) {
        DebugLog.error("onException: " + b);
    }

    @Override
    public void onNetworkErr() {
        DebugLog.error("onNetworkErr: ");
    }

    @Override
    public void onAuthSuccess(String s) {
        DebugLog.debug("onAuthSuccess: " + s);
    }

    /**
     * Only ERR_RX_UNREGISTERED triggers re-registration, two seconds later on the main thread;
     * other failures are only logged.
     */
    @Override
    public void onAuthFailure(String s, int i) {
        DebugLog.error("onAuthSuccess: " + s);
        if ("ERR_RX_UNREGISTERED".equals(s)) {
            DebugLog.error("retry registerForInternet!!! ");
            handler.postDelayed(() -> retryRegister(), 2000);
        }
    }

    /**
     * The ESMC assignment and heartbeat callbacks below only log; they change no state.
     */
    @Override
    public void onAssignRequestSuccess(DeviceAccessInfo deviceAccessInfo) {
        DebugLog.error("onAssignRequestSuccess ");
    }

    @Override
    public void onAssignRequestFail(int i, String s) {
        DebugLog.error("onAssignRequestFail ");
    }

    @Override
    public void onAssignRequestNetworkFail() {
        DebugLog.error("onAssignRequestNetworkFail ");
    }

    @Override
    public void onHeartbeatRequestSuccess(DeviceHeartbeat deviceHeartbeat) {
        DebugLog.error("onHeartbeatRequestSuccess ");
    }

    @Override
    public void onHeartbeatRequestFail(int i, String s) {
        DebugLog.error("onHeartbeatRequestFail " + i + " " + s);
    }

    @Override
    public void onHeartbeatRequestNetworkFail() {
        DebugLog.error("onHeartbeatRequestNetworkFail ");
    }
}
