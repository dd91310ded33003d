/*
 * Runs a background Android service that makes the device discoverable on the local network and
 * serves screen, stream, audio and control traffic from client apps. A UDP socket on port 48689
 * rebroadcasts an announcement every four seconds and answers discovery probes. It routes packets
 * by a leading type code: stream packets go to a shared StreamSender, and screen requests go to a
 * capture loop whose latest JPEG is sent back. TCP servers for control sessions, heartbeats and a
 * stream are bound by probing ports upward. A main-thread Handler serializes toasts, periodic work
 * and socket restarts, and onCreate creates the static executors, sockets and helpers that every
 * other path uses.
 */
package com.zalletia.belnenex.server;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.IWindowManager;
import android.view.WindowManager;
import android.widget.Toast;

import com.belnenex.tvmirror.server.DeviceActionReceiver;
import com.zalletia.eairplay.api.AirPlayAPI;
import com.zalletia.emedia.api.DlnaApi;
import com.zalletia.escreen.ScreenShotUtils;
import com.zalletia.belnenex.server.googleplay.R;
import com.zalletia.belnenex.server.utils.SystemPropertyHelper;
import com.zalletia.belnenex.server.utils.StreamSender;
import com.zalletia.belnenex.server.utils.ExpandableByteStream;
import com.zalletia.belnenex.server.utils.FileHelper;
import com.zalletia.belnenex.server.utils.FrameBuffer;
import com.zalletia.belnenex.server.utils.TextBitmapRenderer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ApStateUtil;
import unnamed.RemoteCodec;
import unnamed.AbstractPacket;
import unnamed.SensorData;
import unnamed.SessionManager;
import unnamed.ClientSession;
import unnamed.VoicePlayerServer;

/**
 * Implements ServerCallback. The instance is handed to every ClientSession and is published in the
 * static instance field while the service is alive.
 */
@SuppressLint("HandlerLeak")
public class CifsServer extends Service implements ServerCallback {

	/**
	 * Cached JPEG of the refusal message. It is rendered the first time it is needed while
	 * screenshots are disabled and is reused for every later frame.
	 */
	private byte[] blankScreen;

	/**
	 * Most recent captured JPEG. ScreenCaptureTask writes it and the UDP listener reads it, both
	 * under frameLock. It is null until the first capture and again after the capture loop ends;
	 * in that state screen requests get no frame.
	 */
	private byte[] latestFrame;

	private final Object frameLock = new Object();

	/**
	 * True while a ScreenCaptureTask run is active, so repeated screen requests start it only
	 * once. The task clears it when its run ends.
	 */
	private volatile boolean screenStarted;

	/**
	 * Cached discovery announcement. Null forces sendDiscoveryPacket to rebuild it, and the Wi-Fi
	 * receiver nulls it on every network event so that a changed IP gets advertised.
	 */
	private byte[] announceBytes;

	/**
	 * Resolved together with announceBytes from the broadcast.address system property, defaulting
	 * to 255.255.255.255.
	 */
	private InetAddress broadcastAddress;

	private IWindowManager windowManager;

	/**
	 * Whether real captures are sent. It is loaded from the screen_setting preferences in onCreate
	 * and toggled by ScreenshotReceiver; when false, the capture loop sends blankScreen instead.
	 */
	private boolean screenshotEnabled = true;

	private static final String TAG = "CifsServer";

	/**
	 * Fixed port of the heartbeat server. Unlike tcpPort and voicePort it is not probed upward, so
	 * if the bind fails, runSocketServer just logs and ends.
	 */
	private int socketPort = 57395;

	private final int buttonCount = 2;

	private final String buttonIdKey = "ButtonId";

	/**
	 * Created in onCreate with the handler. It receives Wi-Fi join lists and stop requests, always
	 * on freshly made looper threads.
	 */
	private com.zalletia.belnenex.server.utils.DeviceIdUtil inputController;

	private RemoteCodec remoteCodec;

	/**
	 * Callbacks that bound clients register through the binder. Worker threads copy a field into a
	 * local before the null check, so a concurrent clear cannot null it between the check and the
	 * call.
	 */
	public ScreenCapPlayerCallback remoteControl;
	public ICopyCallback stateCallback;

	public PlayerCallback mediaControl;
	public IImagePlayerCallback playerCallback;

	/**
	 * Returned from onBind. Each method only stores or clears one callback field, without locking,
	 * so the most recent caller wins.
	 */
	private IRemoteControlService.Stub binder = new IRemoteControlService.Stub() {
		@Override
		public void clearScreenCapPlayerCallback() throws RemoteException {
			remoteControl = null;
		}

		@Override
		public void setPlayerCallback(PlayerCallback callback) throws RemoteException {
			mediaControl = callback;
		}

		@Override
		public void setCopyCallback(ICopyCallback callback) throws RemoteException {
			stateCallback = callback;
		}

		@Override
		public void clearPlayerCallback() throws RemoteException {
			mediaControl = null;
		}

		@Override
		public void clearImagePlayerCallback() throws RemoteException {
			playerCallback = null;
		}

		@Override
		public void setImagePlayerCallback(IImagePlayerCallback callback) throws RemoteException {
			playerCallback = callback;
		}

		@Override
		public void setScreenCapPlayerCallback(ScreenCapPlayerCallback callback) throws RemoteException {
			remoteControl = callback;
		}

		@Override
		public void clearCopyCallback() throws RemoteException {
			stateCallback = null;
		}
	};

	/**
	 * Filled in onCreate from getVersionCode; it is 0 if the package lookup fails.
	 */
	public int versionCode;
	private WifiStateReceiver wifiReceiver;

	public static final String TV_APP_CHANGED_ACTION = "com.seewo.tvapp.changed";
	
	public static final String REGISTER_ACTION="com.belnenex.registerAction";

	public static final String REGISTERING_ACTION="com.belnenex.regestering.action";

	/**
	 * These are static so a new service instance can reach what the previous one started: onCreate
	 * shuts down the old executor, voiceRunnable and voicePlayerTcp before replacing them.
	 */
	private static ExecutorService executor;
	private static UdpAudioPlayer voiceRunnable;
	private static StoppableRunnable udpListener;
	private static ServerSocket tcpServerSocket;
	private static ServerSocket socketServer;
	private static ExecutorService threadPool;
	/**
	 * Set to the running service in onCreate and nulled in onDestroy.
	 */
	public static ServerCallback instance;
	private static VoicePlayerServer voicePlayerTcp;
	private static StoppableRunnable tcpListener;

	private static final String STOP_BACKGROUND_ACTION = "com.zalletia.eairplay.stopbackground.action";
	public static final String CHANGE_NAME_ACTION = "com.belnenex.changename.action";

	private ScreenshotReceiver screenshotReceiver;
	public static final String SCREENSHOT_ON_ACTION = "com.belnenex.sceenshot.action.on";
	public static final String SCREENSHOT_OFF_ACTION = "com.belnenex.sceenshot.action.off";

	public static boolean ready;

	/**
	 * Start values for port probing. startClientServer and startTcpServer increment them until a
	 * bind succeeds, and the final values are what discovery advertises. Example: if 8121 is busy
	 * and 8122 is free, clients are told 8122.
	 */
	private int tcpPort = 8121;
	private int voicePort = 56789;

	private AppContext appContext;

	/**
	 * Shared by UDP type-1 packets and the TCP stream reader. It is reset whenever a new stream
	 * client is accepted.
	 */
	private StreamSender packetHandler = new StreamSender();

	/**
	 * Sequence number passed with each sent frame. It is incremented on every screen request, even
	 * when there is no frame to send.
	 */
	private long frameCount;

	private DeviceNameReceiver discovery;

	/**
	 * Process-wide session registry. It is reset on create and on destroy, and onFrame uses it to
	 * reach a client by IP.
	 */
	private SessionManager sessionManager = SessionManager.getInstance();

	private BackgroundReceiver backgroundReceiver;

	/**
	 * Physical display size from updateScreenSize. Both stay 0 when getRealSize is unavailable.
	 */
	private int screenWidth = 0;
	
	private int screenHeight = 0;

	private KeyboardReceiver keyboardReceiver;

	@SuppressLint("NewApi")
	private void updateScreenSize() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Point size = new Point();
			try {
				wm.getDefaultDisplay().getRealSize(size);
				this.screenWidth = size.x;
				
				this.screenHeight = size.y;
				
			} catch (NoSuchMethodError e) {
			}
		}
	}

	
	/**
	 * Static text and icon for the UI, refreshed by updateWifiInfo.
	 */
	public static String wifiInfoText;
	
	public static int wifiIconRes;

	/**
	 * Set by detectLocaleScale to 38 for CN or TW locales and to 30 otherwise.
	 */
	public static int localeScale;

	/**
	 * A single task object reused across capture runs, with its state reset at the end of each
	 * run.
	 */
	private ScreenCaptureTask screenCapture = new ScreenCaptureTask();

	/**
	 * Created while the service is constructed, so messages run on the main looper. Toasts
	 * therefore work here, and blocking work is pushed onto other threads.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Rebroadcasts the announcement and then repairs the UDP socket. When the listener
				// has flagged a restart, or the socket is gone, the socket is recreated on 48689
				// and, after a listener failure, the listener is resubmitted. Send and bind errors
				// are swallowed so the next tick can retry.
				case MSG_FIND_SCREEN: {
					try {
						sendDiscoveryPacket();
					} catch (Exception e1) {
					}
					if (!stopped && (udpNeedsRestart || udpSocket == null || udpSocket.isClosed())) {
						if (udpSocket != null) {
							udpSocket.disconnect();
							udpSocket.close();
							udpSocket = null;
						}
						
						try {
							udpSocket = new DatagramSocket(48689);
							udpSocket.setReuseAddress(true);
							// The same runnable object is resubmitted while udpNeedsRestart is
							// still true, so its run posts no extra MSG_FIND_SCREEN and only one
							// four-second chain exists.
							if (udpNeedsRestart) {
								udpListener.stop();
								executor.execute(udpListener);
							}
							
						} catch (Exception e2) {
						}
					}
					// Reschedules itself every 4000 ms until onDestroy sets stopped.
					if (!stopped)
						handler.sendEmptyMessageDelayed(MSG_FIND_SCREEN, 4000);

					break;
				}
				// Greets with the text in obj. When verifyStatus is nonzero it follows with the
				// activation tip, which replaces the greeting in the shared toast.
				case MSG_PLAY_MEDIA: {
					String info = (String) msg.obj;
					showToast(getString(R.string.welcome) + " " + info);
					int registered = com.zalletia.belnenex.server.utils.DeviceIdentity.verifyStatus(CifsServer.this);
					if (registered != 0) {
						
						showToast(getString(R.string.active_tip));
					}
					break;
				}
				case MSG_DOWNLOAD_FILE: {
					String packageName = (String) msg.obj;
					showToast(getString(R.string.open) + " \"" + packageName + "\"");
					break;
				}
				// obj is the string list built by addPlaylistItem or setMediaDetails. It is handed
				// to inputController on a new thread that prepares its own Looper, so toasts and
				// handlers created there have a looper to run on.
				case MSG_DPTH_INFO: {
					final ArrayList info = (ArrayList) msg.obj;

					final int x = msg.arg1;
					final int y = msg.arg2;
					new Thread(new Runnable() {
						public void run() {
							Looper.prepare();
							inputController.dispatchList(info);
							Looper.loop();
						}
					}).start();
					break;
				}
				// Posted when an open-AP request arrives while the access point is neither enabled
				// nor enabling. It calls inputController.stopAll on a looper thread.
				case MSG_REBOOT: {
					new Thread(new Runnable() {
						public void run() {
							Looper.prepare();
							inputController.stopAll();
							Looper.loop();
						}
					}).start();
					break;
				}
				case MSG_DISCONNECT: {
					String info = (String) msg.obj;
					Toast.makeText(CifsServer.this, getString(R.string.byebye) + " " + info, Toast.LENGTH_LONG).show();
					break;
				}
				// Polls every 5 s, starting 10 s after onCreate. Each time the device verifies as
				// registered, the AirPlay and DLNA services are started again. The poll repeats
				// until onDestroy removes it.
				case MSG_TRY_REG:
					int registered = com.zalletia.belnenex.server.utils.DeviceIdentity.verifyStatus(getApplicationContext());
					if (registered == 0) {
						AirPlayAPI.getInstance(getApplicationContext()).startService();
						DlnaApi.getInstance(getApplicationContext()).startService();
					}
					handler.sendEmptyMessageDelayed(MSG_TRY_REG, 5 * 1000);
					break;
				// Watchdog re-armed 3 s after each screen request. If no new request cancels it in
				// time, the capture loop is told to stop.
				case MSG_INTERRUPTION_SCREEN:
					screenCapture.stopCapture();
					System.out.println("screenCapRunnable.close()");
					break;
				case MSG_SHOW_CENTERED_TOAST:
					String msg1 = (String) msg.obj;
					showCenteredToast(getString(R.string.open) + " \"" + msg1 + "\"");
					break;
				case UNREGISTER:
					showToast(getString(R.string.str_unRegister));
					break;
				case NOTIFY_REGISTER:
					showToast(getString(R.string.str_please_register_machine));
					break;
				// Posted by postStopBackground so that the broadcast is sent from the main thread.
				case MSG_STOP_BACKGROUND:
					stopBackgroundBroadcast();
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Set when the UDP listener leaves its loop after an error, and cleared at the start of its
	 * next run. MSG_FIND_SCREEN uses it to recreate the socket and resubmit the listener.
	 */
	private volatile boolean udpNeedsRestart;

	/**
	 * WIFI_CHANGE (11) and WIFI_DISCONNECT (12), declared further down, share this handler's code
	 * space, so any new code must avoid those values as well.
	 */
	private static final int MSG_TICK = 0;
	
	private static final int MSG_FIND_SCREEN = 1;
	
	private static final int MSG_PLAY_MEDIA = 2;
	
	private static final int MSG_DOWNLOAD_FILE = 3;
	
	private static final int MSG_DPTH_INFO = 4;
	
	private static final int MSG_REBOOT = 5;
	
	private static final int MSG_DISCONNECT = 6;
	
	private static final int MSG_TRY_REG = 7;

	private static final int MSG_INTERRUPTION_SCREEN = 10;

	private static final int MSG_SHOW_CENTERED_TOAST = 13;

	private static final int UNREGISTER = 14;

	private static final int NOTIFY_REGISTER = 15;

	private static final int MSG_STOP_BACKGROUND = 16;

	/**
	 * Set once the frame callback has tried to launch ScreenCapPlayer, so later frames do not
	 * relaunch it. Each UDP stream packet clears it, and so does a TCP stream that ends without a
	 * timeout.
	 */
	private boolean capturing;

	private int unusedCounter = 0;


	/**
	 * The capture loop sets this property to 1 just before each capture and back to 0 after it.
	 * Failures are only logged.
	 */
	public static void setCapProperty(String value) {
		try {
			SystemPropertyHelper.setProperty("sys.esharecap", value);
		} catch (Exception e) {
			Log.e("belnenex", "mstarEnableBelneNexCapProperty exception");
		}
	}

	/**
	 * Registered in onCreate for Wi-Fi, hotspot, connectivity, TV-app and registration actions.
	 * Every event clears announceBytes so the next broadcast carries the current IP, and it
	 * refreshes the QR info.
	 */
	private class WifiStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			wifiEventCount = 0;
			announceBytes = null;
			String action = intent.getAction();
			com.belnenex.encrypt.BelnenexLog.log("CifsServer","recv action :"+action);
			CifsClientActivity.refreshQrInfo(getApplicationContext());
			
			// Stores the registration result as the belnenex_registered flag: true when
			// verifyStatus returns 0, false otherwise.
			if(REGISTER_ACTION.equals(action)){
				int registerState=com.zalletia.belnenex.server.utils.DeviceIdentity.verifyStatus(context);
				if(registerState==0){
					ServiceStateChecker.putFlag(getApplicationContext(),"belnenex_registered","true");
				}else{
					ServiceStateChecker.putFlag(getApplicationContext(),"belnenex_registered","false");
				}
			}
			else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				// IP_CHANGE is broadcast only for a connected network; a disconnected NetworkInfo
				// here is ignored.
				Parcelable extra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != extra) {
					NetworkInfo networkInfo = (NetworkInfo) extra;
					if (null != networkInfo && networkInfo.isConnected()) {
						sendBroadcast(new Intent("com.zalletia.belnenex.IP_CHANGE"));
						handler.sendEmptyMessage(WIFI_CHANGE);
					}
				}
			} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
				switch (wifiState) {
					case WifiManager.WIFI_STATE_ENABLED :
						sendBroadcast(new Intent("com.zalletia.belnenex.IP_CHANGE"));
						handler.sendEmptyMessage(WIFI_CHANGE);
						break;
					case WifiManager.WIFI_STATE_DISABLED :
						handler.sendEmptyMessage(WIFI_DISCONNECT);
						handler.sendEmptyMessage(WIFI_DISCONNECT);
						break;
					case WifiManager.WIFI_STATE_UNKNOWN :
						handler.sendEmptyMessage(WIFI_DISCONNECT);
						break;
				}
			} else if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
				// Hotspot state is read from the same extra key as Wi-Fi state. The default of 0
				// matches no case, so a missing extra does nothing.
				int wifiApState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				switch (wifiApState) {
					// access point enabled
					case 13 :
						sendBroadcast(new Intent("com.zalletia.belnenex.IP_CHANGE"));
						handler.sendEmptyMessage(WIFI_CHANGE);
						break;
					// access point disabled
					case 11 :
						handler.sendEmptyMessage(WIFI_DISCONNECT);
						break;

				}
				CifsClientActivity.refreshQrInfo(getApplicationContext());
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				 // From Android O onward this branch only refreshes the QR info; the NetworkInfo
				 // extra is read only on older releases.
				 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					android.os.Bundle bundle = intent.getExtras();
					 NetworkInfo networkInfo = (NetworkInfo) bundle.get(ConnectivityManager.EXTRA_NETWORK_INFO);
					 if (null != networkInfo && networkInfo.isConnected()) {
						 sendBroadcast(new Intent("com.zalletia.belnenex.IP_CHANGE"));
						 handler.sendEmptyMessage(WIFI_CHANGE);
					 } else {
						 handler.sendEmptyMessage(WIFI_DISCONNECT);
					 }
				 }

				CifsClientActivity.refreshQrInfo(getApplicationContext());
			} else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
				handler.sendEmptyMessage(WIFI_CHANGE);
			} else if (TV_APP_CHANGED_ACTION.equals(action)){
				Log.d("belnenex", "eshareserver receive action  " + action +
					" finish play");
				if (mediaControl != null){
					try {
						mediaControl.onComplete();
					} catch (RemoteException e) {						
						e.printStackTrace();
					}
				}
			}else if(REGISTERING_ACTION.equals(action)){
				// Starts registration only when the device does not already verify as registered.
				int registerState=com.zalletia.belnenex.server.utils.DeviceIdentity.verifyStatus(context);
				if(registerState!=0){
					com.zalletia.registration.RegisterManager.getInstance(context).register();
				}
			}
		}
	}
	
	private int wifiEventCount;

	private static final int WIFI_CHANGE = 11;

	private static final int WIFI_DISCONNECT = 12;

	private Toast toast;

	private String model;

	private DeviceController volumeController;

	private static final String CHANGE_BACKGROUND_STATE_ACTION = "com.zalletia.SERVER_BACKGROUND";

	private static final String CHANGE_FOREGROUND_STATE_ACTION = "com.zalletia.SERVER_FOREGROUND";
	
	public static String serverFeatures = "server_features:sn=%s v=";
	
	public static String serverSn = "0x001f";

	public static String snQuery = "sn=" + serverSn;

    public static boolean sharedFlag;

	private volatile boolean clientConnected;

	private volatile boolean clientClosed;

	/**
	 * In hotspot mode the status shows the local IP with the full-signal icon and skips the Wi-Fi
	 * lookup. Otherwise it shows SSID and link speed.
	 */
	private void updateWifiInfo() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		// 13 and 12: access point enabled or enabling
		if (ApStateUtil.getWifiApState(getApplicationContext()) == 13 || ApStateUtil.getWifiApState(getApplicationContext()) == 12) {
			wifiIconRes = R.drawable.ic_wifi_signal_4;
			try {
				wifiInfoText = com.zalletia.belnenex.server.utils.DeviceIdUtil.getLocalIp(getApplicationContext());
			} catch (Exception e) {
			}
			return;
		}
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo.getSSID() != null) {
			// A nonpositive link speed is shown as 0, so an unknown speed reads as 0Mbps.
			wifiInfoText = wifiInfo.getSSID() +" " + ((wifiInfo.getLinkSpeed() > 0) ? wifiInfo.getLinkSpeed() : 0)+ "Mbps";
			// With 5 buckets the level is 0 to 4, and each bucket maps to one icon; the assignment
			// before the switch covers any other result.
			int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
			wifiIconRes = R.drawable.ic_wifi_signal_1;
			
			switch (level) {
				case 0 :
					wifiIconRes = R.drawable.ic_wifi_signal_none;
					break;
				case 1 :
					wifiIconRes = R.drawable.ic_wifi_signal_1;
					break;
				case 2 :
					wifiIconRes = R.drawable.ic_wifi_signal_2;
					break;
				case 3 :
					wifiIconRes = R.drawable.ic_wifi_signal_3;
					break;
				case 4 :
					wifiIconRes = R.drawable.ic_wifi_signal_4;
					break;

			}
		} else {
			wifiInfoText = "";
			wifiIconRes = R.drawable.ic_wifi_signal_none;
		}
	}

	private InputStream inputStream;

	private static ServerSocket tcpCtrlSocket;

	/**
	 * True when the control listener is not in its accept loop: its run sets this false on entry
	 * and true on exit. While it is true, every received UDP packet rebuilds the control and
	 * heartbeat servers.
	 */
	private volatile boolean udpRunning;

	/**
	 * Set only in onDestroy. It stops the handler from rescheduling discovery and stops the
	 * listener from rebuilding servers.
	 */
	private volatile boolean stopped;

	private static StoppableRunnable tcpCtrlListener;

	/**
	 * Static socket shared by the announcement, the UDP listener and StreamSender's onSend
	 * callback.
	 */
	private static DatagramSocket udpSocket;

	/**
	 * Submits voicePlayerTcp to the executor, so both must already exist; onCreate calls this
	 * last.
	 */
	private void startVoiceServer() {
		Log.e(TAG, "startTCPVoiceServer");
		if (voicePlayerTcp != null || !voicePlayerTcp.isRunning()) {
			
			executor.execute(voicePlayerTcp);
		}

	}

	private void stopBackgroundBroadcast() {
		try {
			Intent intent = new Intent(STOP_BACKGROUND_ACTION);
			CifsServer.this.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the serial from the default flags, clearing 0x400000 when running under the system
	 * UID. Example: flags 0x400010 under the system UID become serverSn "0x10", and serverFeatures
	 * reads "server_features:sn=0x10 v=<versionCode> m=<model> ap=BelneNexServer".
	 */
	public static void refreshServerFeatures(Context context) {
		int flags = com.zalletia.belnenex.server.utils.Constants.defaultFlags;
		boolean isSystemUid = com.zalletia.belnenex.server.utils.SystemUtils.isSystemUid(context);
		if (isSystemUid) {
			 flags &= ~0x400000;
		}
		
		serverSn = String.format("0x%x",flags);
		snQuery = "sn=" + serverSn;
		serverFeatures = String.format("server_features:sn=%s v=", serverSn) + getVersionCode(context) + " m=" + Build.MODEL + " ap=BelneNexServer" ;
	}

	/**
	 * Writes through a context for the server package rather than through the caller's, so the
	 * value lands in the same screen_setting file that isScreenshotOn reads. Errors are swallowed,
	 * and commit writes synchronously.
	 */
	public static void saveScreenshotSetting(Context context, boolean on) {
		try {
			Context ctx = context.createPackageContext("com.zalletia.belnenex.server", CONTEXT_IGNORE_SECURITY);
			SharedPreferences prefs = ctx.getSharedPreferences("screen_setting", MODE_PRIVATE);
			prefs.edit().putBoolean("screenshot_on", on).commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Closing the previous server makes its blocked accept throw, which ends that runSocketServer
	 * loop before a fresh one starts on threadPool. It is called at startup and whenever a UDP
	 * packet arrives while udpRunning is set.
	 */
	private void buildSocketServer() {
		Log.d("SHY", "buildSocketServer.....");
		if (socketServer != null) {
			try {
				socketServer.close();
				socketServer = null;
			} catch (Exception e) {
			}
		}
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				runSocketServer();
			}

		});

	}

	/**
	 * Each accepted client gets its own reader thread, and Nagle's algorithm is disabled so short
	 * heartbeat replies leave at once. The loop ends only when bind or accept throws, for example
	 * after the socket is closed or while the port is still busy.
	 */
	public void runSocketServer() {

		try {
			socketServer = new ServerSocket(socketPort);
			Log.d("SHY", "Server started...");
			while (true) {
				Socket socket = socketServer.accept();

				socket.setTcpNoDelay(true);
				Log.d("SHY", "A new client is connected...");

				new SocketReaderThread(socket).start();
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Decodes each read of up to 1024 bytes with the platform charset and passes it to
	 * handleHeartbeat. It stops at end of stream or on any error.
	 */
	class SocketReaderThread extends Thread {

		private Socket socket;

		public SocketReaderThread(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				byte[] data = new byte[1024];
				InputStream inputStream = socket.getInputStream();
				int len;
				while ((len = inputStream.read(data)) > 0) {
					String line = new String(data, 0, len);
					handleHeartbeat(line, socket);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Expects each read chunk to be exactly one JSON object. A heartbeat value n is echoed back as
	 * {"replyHeartbeat":n}; other objects are only logged, and parse errors are printed and
	 * dropped.
	 */
	private void handleHeartbeat(String jsonText, Socket socket) {

		socket.getInetAddress().getHostAddress();
		try {
			new Gson();
			JsonParser json = new JsonParser();
			JsonObject obj = json.parse(jsonText).getAsJsonObject();
			Log.d("SHY", "CifsServer obj ===>" + obj);
			if (obj.has("heartbeat")) {
				int heartbeat = obj.get("heartbeat").getAsInt();
				Log.d("SHY", "CifsServer HearBeat obj ===>" + heartbeat);
				HashMap<String, Integer> map = new HashMap<String, Integer>();
				map.put("replyHeartbeat", heartbeat);
				sendJsonReply(socket, map);
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	// Broadcasts the server announcement on the discovery port.
	private void sendDiscoveryPacket() throws UnknownHostException, IOException {
		// Built once and cached as ECloudBox516:ip:tcpPort:udpVoicePort:voicePort:sn=serial, with
		// :unreg appended while unregistered. Unlike the direct probe reply it has no :6:model
		// tail. It needs voiceRunnable to be non-null, which onCreate guarantees before the first
		// tick.
		if (announceBytes == null) {
			String announceMessage = "ECloudBox516:" + com.zalletia.belnenex.server.utils.DeviceIdUtil.getLocalIp(this) + ":" + tcpPort + ":" + voiceRunnable.getPort() + ":" + voicePort + ":sn=" + serverSn;
			
			if (com.zalletia.belnenex.server.utils.DeviceIdentity.verifyStatus(this) != 0) {
				announceMessage += ":unreg";
				
			}

			announceBytes = announceMessage.getBytes();
			broadcastAddress = InetAddress.getByName(System.getProperty("broadcast.address", "255.255.255.255"));
		}
		// Sent to port 48689, the same port the listener binds.
		DatagramPacket broadCast = new DatagramPacket(announceBytes, announceBytes.length, broadcastAddress, 48689);
		udpSocket.send(broadCast);
	}

	/**
	 * Binds the stream server by probing upward from voicePort; for example, if 56789 is busy the
	 * server ends on 56790 and that value is advertised. The bind loop retries forever until some
	 * port succeeds.
	 */
	private void startTcpServer() {

		if (tcpServerSocket != null) {
			try {
				tcpServerSocket.close();
				tcpServerSocket = null;
			} catch (Exception e) {
			}
		}

		boolean flag = false;

		do {
			flag = true;
			try {
				tcpServerSocket = new ServerSocket(voicePort);
			} catch (IOException e) {

				flag = false;
				voicePort++;
			}

		} while (!flag);
		clientConnected = false;
		if (tcpListener != null)
			tcpListener.start();

		// Accept loop for the stream connection. Only one client is read at a time, and each
		// accepted client is served by its own reader thread.
		tcpListener = new StoppableRunnable() {

			@Override
			public void run() {

				clientClosed = false;

				while (!mRunning) {
					try {
						
						final Socket client = tcpServerSocket.accept();
						// Any read idle for 4000 ms throws SocketTimeoutException, which ends that
						// reader as a timeout.
						client.setSoTimeout(4000);
						// A new client replaces the current one. Closing the old stream makes the
						// old reader's read throw, and this loop waits while clientClosed is true,
						// until the old reader has reset it after closing.
						if (clientConnected) {
							inputStream.close();
							while (clientClosed) {
								Thread.sleep(100);
							}
						}
						// The shared StreamSender is reset before the new reader starts feeding it
						// data.
						packetHandler.reset();
						new Thread(new Runnable() {

							@Override
							public void run() {
								boolean isTimeout = false;
								try {
									inputStream = client.getInputStream();
									client.setReceiveBufferSize(32 * 1024);
									client.setKeepAlive(true);
									byte[] buffer = new byte[16 * 1024];
									clientConnected = true;
									// Reads until end of stream. Each chunk of up to 16 KB goes to
									// packetHandler, whose onFrame callback receives the finished
									// frames.
									while (!clientClosed) {
										int readsize = inputStream.read(buffer);
										if (readsize == -1) {
											clientClosed = true;
										} else {

											packetHandler.onData(buffer, readsize);
										}
									}
								} catch (SocketTimeoutException e) {
									isTimeout = true;
								} catch (IOException e) {
									e.printStackTrace();
								}

								try {
									inputStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
								clientClosed = false;
								// A timeout counts as a stall, and the player and voice are left
								// running. End of stream or any other I/O error instead completes
								// the screen callback, stops voice playback and allows the player
								// to be launched again.
								if (isTimeout == false) {
									ScreenCapPlayerCallback screenCallback = remoteControl;
									if (screenCallback != null) {
										try {
											screenCallback.onComplete();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									stopVoicePlayer();
									capturing = false;
								}

							}
						}).start();
					} catch (Exception e) {
						// Any accept failure, including the server socket being closed, ends this
						// listener.
						e.printStackTrace();
						break;
					}
				}
			}
		};

		executor.execute(tcpListener);

	}

	/**
	 * Binds the control server by probing upward from tcpPort, then runs an accept loop that turns
	 * every connection into a ClientSession.
	 */
	private void startClientServer() {

		if (tcpCtrlSocket != null) {
			try {
				tcpCtrlSocket.close();
				tcpCtrlSocket = null;
			} catch (Exception e) {
			}
		}

		boolean flag = false;

		do {
			flag = true;
			try {
				tcpCtrlSocket = new ServerSocket(tcpPort);
			} catch (IOException e) {

				flag = false;
				tcpPort++;
			}

		} while (!flag);

		if (tcpCtrlListener != null)
			tcpCtrlListener.start();

		tcpCtrlListener = new StoppableRunnable() {

			@Override
			public void run() {

				udpRunning = false;

				while (!mRunning) {
					try {
						Log.i(TAG, "waiting for a client!");
						final Socket client = tcpCtrlSocket.accept();
						String ip = client.getInetAddress().getHostAddress();

						// The millisecond suffix distinguishes repeat connections from the same
						// address.
						String id = ip + ":" + System.currentTimeMillis();

						ClientSession session = new ClientSession(id, CifsServer.this, executor, client);
						// The session takes the executor and socket and is registered in
						// sessionManager, through which onFrame later reaches it by IP.
						sessionManager.addClient(id, session);
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
				// Reached only after accept fails, for example when tcpCtrlSocket is closed; the
				// next received UDP packet then rebuilds the servers.
				udpRunning = true;
			}
		};

		executor.execute(tcpCtrlListener);

	}

	private void detectLocaleScale() {
		String country = getResources().getConfiguration().locale.getCountry();
		
		if (country.equalsIgnoreCase("cn") || country.equalsIgnoreCase("tw")) {
			localeScale = 30 + 8;
		
		} else {
			localeScale = 30;
			
		}
	}

	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service context
	 * rather than an Activity.
	 */
	public void showErrorActivity(int resId) {

		Intent i = new Intent(this, ErrorActivity.class);
		i.putExtra("stringId", resId);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);

	}

	/**
	 * Returns true when the setting has never been saved.
	 */
	private static boolean isScreenshotOn(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("screen_setting", MODE_PRIVATE);
		return prefs.getBoolean("screenshot_on", true);
	}

	/**
	 * Posts MSG_TICK after 5000 ms; cancelScheduledTick removes any tick still pending.
	 */
	public void scheduleTick() {

		Message message = Message.obtain();
		message.what = MSG_TICK;

		handler.sendMessageDelayed(message, 5000);
	}

	public void cancelScheduledTick() {
		handler.removeMessages(MSG_TICK);
	}

	public void postStopBackground() {
		handler.sendEmptyMessage(MSG_STOP_BACKGROUND);
	}

	/**
	 * Writes on the static threadPool, so onCreate must have run first. Each reply is one JSON
	 * line ended by a newline, and the writer is flushed but not closed so the socket stays
	 * usable.
	 */
	public static void sendJsonReply(final Socket socket, final Map<String, Integer> map) {
		threadPool.execute(new Runnable() {
			public void run() {
				try {
					BufferedWriter bufWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
					Gson gson = new Gson();
					String jsonMap = gson.toJson(map);
					bufWriter.write(jsonMap);
					bufWriter.newLine();
					bufWriter.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns 0 when the server package cannot be found.
	 */
	private static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo("com.zalletia.belnenex.server", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private DeviceActionReceiver deviceActionReceiver;

	@Override
	public void onCreate() {
		// The order below matters: identity and registration state are settled first, then
		// receivers, players, the UDP socket, the executor, the listeners and finally the timers.
		super.onCreate();
		
		Log.d("belnenex", "BelneNexServer: " + com.zalletia.belnenex.server.utils.DeviceInfo2.describeDeviceDetails(this));
		Log.d("belnenex", "lowmeory mode: " + ServiceStateChecker.isLowMemoryMode());
		Log.d("belnenex", "eclouduser: " + com.zalletia.belnenex.server.utils.DeviceIdentity.getSerialNumber());
		Log.d("belnenex", "system: " + com.zalletia.belnenex.server.utils.SystemUtils.isSystemUid(this));

		com.zalletia.belnenex.server.utils.SystemUtils.startForegroundNotification(this);
		CifsClientActivity.refreshQrInfo(getApplicationContext());
		com.zalletia.belnenex.server.utils.ServiceLauncher.startAirPlayAndDlna(getApplicationContext());
		PointerOverlay.getInstance(getApplicationContext());

		// When the device series validates as 0, the MAC and the Android ID are stored as device
		// identity.
		if (com.zalletia.belnenex.server.utils.DeviceIdentity.isValidSeries(com.zalletia.belnenex.server.utils.DeviceIdentity.getSeries(this)) == 0) {
			String deviceMac = com.zalletia.belnenex.server.utils.DeviceIdentity.readDeviceMac();
			com.zalletia.belnenex.server.utils.DeviceIdentity.setMac(this, deviceMac);
			String androidId = Settings.Secure.getString(getContentResolver(), "android_id");
			com.zalletia.belnenex.server.utils.DeviceIdentity.setChipMsg(this, androidId);
			
		}

		// A registered device also broadcasts start intents to the AirPlay and DLNA receivers; in
		// every case the result is stored as the belnenex_registered flag.
		int registered = com.zalletia.belnenex.server.utils.DeviceIdentity.verifyStatus(this);
		if (registered == 0) {
			
			sendStartBroadcasts(this);
			ServiceStateChecker.putFlag(getApplicationContext(),"belnenex_registered","true");
		}else{
			ServiceStateChecker.putFlag(getApplicationContext(),"belnenex_registered","false");
		}

		updateScreenSize();
		updateWifiInfo();
		detectLocaleScale();
		
		model = Build.MODEL;
		ApStateUtil.setBackgroundMode(this, true);
		CifsServer.refreshServerFeatures(this);
		screenshotEnabled = isScreenshotOn(this);

		discovery = new DeviceNameReceiver(this);
		discovery.register();
		instance = this;
		volumeController = new DeviceController(this);
		IntentFilter backgroundFilter = new IntentFilter();
		backgroundFilter.addAction(CHANGE_BACKGROUND_STATE_ACTION);
		backgroundFilter.addAction(CHANGE_FOREGROUND_STATE_ACTION);
		// Connectivity changes reach BackgroundReceiver only while the device is unregistered.
		if (com.zalletia.belnenex.server.utils.DeviceIdentity.verifyStatus(this) != 0)
			backgroundFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		backgroundReceiver = new BackgroundReceiver();
		registerReceiver(backgroundReceiver, backgroundFilter);
		
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("belnenex_show_keyboard");
		mIntentFilter.addAction("belnenex_hide_keyboard");
		keyboardReceiver = new KeyboardReceiver();
		registerReceiver(keyboardReceiver, mIntentFilter);

		screenshotReceiver = new ScreenshotReceiver();
		IntentFilter screenshotFilter = new IntentFilter();
		screenshotFilter.addAction(SCREENSHOT_ON_ACTION);
		screenshotFilter.addAction(SCREENSHOT_OFF_ACTION);
		registerReceiver(screenshotReceiver, screenshotFilter);
		deviceActionReceiver = new DeviceActionReceiver(this);
		deviceActionReceiver.register();

		versionCode = getVersionCode(this);

		// The netfs files are prepared only when the eclnetfs package is absent.
		boolean hasNetfs = FileHelper.isEclnetfsInstalled(this);
		if (!hasNetfs)
			FileHelper.prepare(this);

		sessionManager.reset();

		// Players left over from a previous service instance are stopped before the static
		// references are replaced.
		if (voiceRunnable != null) {
			voiceRunnable.shutdown();
		}

		voiceRunnable = new UdpAudioPlayer();

		if (voicePlayerTcp != null) {
			voicePlayerTcp.stopAll();
		}

		voicePlayerTcp = new VoicePlayerServer(this);
		Log.e(TAG, "onCreate voicePlayerRunnableByTcp");
		inputController = new com.zalletia.belnenex.server.utils.DeviceIdUtil(this, handler);
		
		// Starts true; the control listener's run clears it once that listener is accepting.
		udpRunning = true;

		
		appContext = (AppContext) getApplicationContext();

		windowManager = IWindowManager.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));


		packetHandler.setListener(new StreamSender.PacketListener() {

			@Override
			public void onSend(byte[] dataToSend, SocketAddress senderAddr) {
				try {
					// The datagram always carries 1450 bytes from the start of dataToSend, so the
					// array must be at least that long; otherwise the constructor throws and the
					// exception is printed.
					DatagramPacket packet = new DatagramPacket(dataToSend, 1450, senderAddr);
					udpSocket.send(packet);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFrame(int id, int length, ExpandableByteStream s, boolean valid, String ip, long waitTime) {
				// Every frame, valid or not, is acknowledged with "next" to the sender's session;
				// frames from loopback are not acknowledged.
				if (!ip.equalsIgnoreCase("127.0.0.1"))
					sessionManager.sendTo(ip, "next".getBytes());

				if (!valid)
					return;

				// While a player session exists, the frame is copied into a FrameBuffer taken from
				// the snapshot pool and delivered. A null buffer means the pool had none free, and
				// the frame is dropped.
				ResultCallback session = appContext.getSession();

				if (session != null) {
					try {

						FrameBuffer buffer = appContext.getSnapshot().acquire();
						int size = s.size();
						if (buffer != null) {
							// The dirty flag is set when the frame id is at or above 520515.
							buffer.setDirty(id >= 520515);
							buffer.putFrame(length, s.getBuffer(), 0, size);
							appContext.getSession().onResult(buffer);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (!capturing && !appContext.isReady()) {
					// Without a session, a waitTime above 30 skips the launch for this frame, and
					// capturing stays unchanged.
					if (waitTime > 30)
						return;
					Intent intent = new Intent(CifsServer.this, ScreenCapPlayer.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					try {

						int registered = com.zalletia.belnenex.server.utils.DeviceIdentity.verifyStatus(CifsServer.this);
						if (registered == 0) {
							
							CifsServer.this.startActivity(intent);

							// wait up to 3 seconds for the player to attach its session
							long currentTime = System.currentTimeMillis();
							while (appContext.getSession() == null && System.currentTimeMillis() - currentTime < 3000) {
								Thread.yield();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Set even when the device is unregistered and nothing was launched, so no
					// launch is retried until a UDP stream packet or a finished TCP stream clears
					// it.
					capturing = true;

				}
			}

		});

		// Closes the static socket a previous instance may have left open.
		if (udpSocket != null) {
			udpSocket.disconnect();
			udpSocket.close();
			udpSocket = null;
		}

		try {
			udpSocket = new DatagramSocket(48689);
			udpSocket.setReuseAddress(true);
		} catch (SocketException e2) {
			// setReuseAddress only affects later binds, which is why the fallback creates an
			// unbound socket, sets the option and only then binds 48689.
			try {
				udpSocket = new DatagramSocket(null);
				udpSocket.setReuseAddress(true);
				udpSocket.bind(new InetSocketAddress(48689));
			} catch (Exception e) {

			}

		}

		volumeText = updateVolumeText();

		// shutdownNow interrupts any tasks still running from a previous instance before a fresh
		// pool replaces it.
		if (executor != null)
			executor.shutdownNow();
		executor = Executors.newCachedThreadPool();

		if (udpListener != null)
			udpListener.start();

		udpListener = new StoppableRunnable() {

			@Override
			public void run() {
				// Only the first run posts the first MSG_FIND_SCREEN, after 1 s; a resubmission
				// after an error finds udpNeedsRestart set and leaves the existing four-second
				// chain alone.
				if (!udpNeedsRestart)
					handler.sendEmptyMessageDelayed(MSG_FIND_SCREEN, 1000);
				udpNeedsRestart = false;
				// One 1450-byte buffer is reused for every datagram, so bytes beyond the current
				// packet's length are leftovers from earlier packets.
				byte[] buffer = new byte[1450];
				while (!mRunning) {
				
					try {
						
						DatagramPacket packet = new DatagramPacket(buffer, 1450);
						udpSocket.receive(packet);
					
						// Every datagram of any type rebuilds the control and heartbeat servers
						// while the control listener is not accepting.
						if (udpRunning && !stopped) {
							startClientServer();
							buildSocketServer();
						}

						// The int at offset 0 is the packet type. For type 0, the int at offset 12
						// is a string length and the text starts at offset 20; the bounds check
						// keeps 20 + strLen within 1450, so 1430 is the largest accepted length.
						int type = StreamSender.readInt(buffer, 0);
						
						if (type == 0) {
							int strLen = StreamSender.readInt(buffer, 12);
							if (strLen < 0 || strLen > buffer.length - 20) {
								continue;
							}
							String content = new String(buffer, 20, strLen);
							if (content.startsWith("FindECloudBox")) {
								if (udpRunning && !stopped) {
									startClientServer();
									buildSocketServer();
								}

								String[] arr = content.split(":");
								// A probe with at least one colon-separated field after the
								// keyword also starts the UDP voice player if it is idle.
								if (arr.length > 1 && (voiceRunnable != null && !voiceRunnable.isPlaying())) {
									executor.execute(voiceRunnable);
								}
								
								// The reply is sent straight back to the prober and extends the
								// announcement with :6:model before the optional :unreg.
								String reply = "ECloudBox516:" + com.zalletia.belnenex.server.utils.DeviceIdUtil.getLocalIp(CifsServer.this) + ":" + tcpPort + ":" + voiceRunnable.getPort() + ":" + voicePort + ":sn=" + serverSn + ":6:" + model;
								if (com.zalletia.belnenex.server.utils.DeviceIdentity.verifyStatus(CifsServer.this) != 0)
									reply += ":unreg";
								
								byte[] bytes = reply.getBytes();
								
								DatagramPacket packet1 = new DatagramPacket(bytes, bytes.length, packet.getSocketAddress());
								
								udpSocket.send(packet1);
							}

							continue;
						} else if (type == 1) {
							// Stream data: the sender's IP is passed along so that completed
							// frames can be acknowledged to that client.
							String ip = packet.getAddress().getHostAddress();
							
							capturing = false;
							packetHandler.onPacket(ip, buffer);

							continue;
						} else if (type == 26) {
							// Screen request: re-arms the 3 s watchdog, starts capture once, and
							// answers with the newest JPEG, if one exists, to the requester's
							// address.
							handler.removeMessages(MSG_INTERRUPTION_SCREEN);
							byte[] frame = null;
							synchronized (frameLock) {
								frame = latestFrame;
							}

							if (!screenStarted) {
							
								executor.execute(screenCapture);
								screenStarted = true;
							}
							handler.sendEmptyMessageDelayed(MSG_INTERRUPTION_SCREEN, 3000);

							if (frame != null)
								packetHandler.sendFrame(System.currentTimeMillis(), frameCount, 0, buffer, frame, packet.getSocketAddress());

							frameCount++;
						}

					} catch (Exception e) {
						// Any receive or handling error closes the socket and leaves the loop;
						// udpNeedsRestart then lets MSG_FIND_SCREEN rebuild both within about 4 s.
						try {
							udpSocket.disconnect();
							udpSocket.close();
						} catch (Exception ignore) {
						}
					
						break;
					}
					
				}

				udpNeedsRestart = true;
			}
		};
		// threadPool must exist before buildSocketServer, and executor before startClientServer
		// and startTcpServer, since each submits to one of them.
		threadPool = Executors.newCachedThreadPool();
		startClientServer();
		buildSocketServer();
		startTcpServer();
		executor.execute(udpListener);

		wifiReceiver = new WifiStateReceiver();
		IntentFilter filter1 = new IntentFilter();

		filter1.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
		filter1.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter1.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter1.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter1.addAction(TV_APP_CHANGED_ACTION);
		filter1.addAction(REGISTERING_ACTION);
		filter1.addAction(REGISTER_ACTION);
		registerReceiver(wifiReceiver, filter1);

		// Registration polling starts after 10 s. A WIFI_CHANGE message is posted after 1.5 s.
		handler.sendEmptyMessageDelayed(MSG_TRY_REG, 1000 * 10);

		handler.sendEmptyMessageDelayed(WIFI_CHANGE, 1500);

		startVoiceServer();
		com.zalletia.belnenex.server.utils.SystemUtils.startForegroundNotification(this);

	}

	/**
	 * Reuses one Toast, so a new message replaces the visible one instead of queuing behind it.
	 */
	public void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	
	/**
	 * Shares the single toast with showToast, and sets CENTER gravity on it before showing.
	 */
	public void showCenteredToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void onDestroy() {
		// Set first so that handler ticks already queued neither reschedule nor recreate the UDP
		// socket.
		stopped = true;
		handler.removeMessages(MSG_TRY_REG);
		instance = null;
		try {
			tcpCtrlSocket.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
		if (udpSocket != null) {
			// closed first: disconnect waits for the listener's blocked receive, which close ends
			udpSocket.close();
			udpSocket.disconnect();
		}
		// Ends the capture loop after its current frame; the loop then clears latestFrame and the
		// capture property.
		screenCapture.stopCapture();
		try {
			if (wifiReceiver != null)
				unregisterReceiver(wifiReceiver);
			if (keyboardReceiver != null)
				unregisterReceiver(keyboardReceiver);
			if (screenshotReceiver != null)
				unregisterReceiver(screenshotReceiver);
			if (deviceActionReceiver != null)
				deviceActionReceiver.unregister();
			discovery.unregister();
		} catch (Exception ignore) {
		}

		voiceRunnable.shutdown();
		voicePlayerTcp.stopAll();

		if (backgroundReceiver != null) {
			unregisterReceiver(backgroundReceiver);
		}
		
		sessionManager.reset();

		// Returns pooled frame buffers so they are not held after the service is gone.
		appContext.getSnapshot().clear();

		executor.shutdownNow();

		com.zalletia.belnenex.server.utils.FileDeleter.deleteDirectory("/data/netfs/");

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// In low-memory mode the service is not restarted by the system after being killed.
		if (ServiceStateChecker.isLowMemoryMode()) {
			return Service.START_NOT_STICKY;
		}

		return Service.START_STICKY;
	}


	public void onStopRequested() {
		stopVoicePlayer();
	}

	/**
	 * CHANGE_BACKGROUND_STATE_ACTION passes false to setBackgroundMode and the foreground action
	 * passes true; a connectivity event changes nothing.
	 */
	private class BackgroundReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action != null && action.equals(CHANGE_BACKGROUND_STATE_ACTION)) {
				ApStateUtil.setBackgroundMode(CifsServer.this, false);
				System.out.println("SERVER_BACKGROUND");
			} else if (action != null && action.equals(CHANGE_FOREGROUND_STATE_ACTION)) {
				ApStateUtil.setBackgroundMode(CifsServer.this, true);
				System.out.println("SERVER_FOREGROUND");
			} else if (action != null) {
				action.equals(ConnectivityManager.CONNECTIVITY_ACTION);
			}

		}

	}

	/**
	 * Show and hide requests each become a SensorData packet, built with its own code, and sent to
	 * the broadcast address on port 12305.
	 */
	private class KeyboardReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equalsIgnoreCase("belnenex_show_keyboard")) {
					AbstractPacket packet = new SensorData(1536);
					packet.setAddress(System.getProperty("broadcast.address", "255.255.255.255"));
					packet.setPort(12305);
					packet.send();
				} else if (action.equalsIgnoreCase("belnenex_hide_keyboard")) {
					AbstractPacket packet = new SensorData(1537);
					packet.setAddress(System.getProperty("broadcast.address", "255.255.255.255"));
					packet.setPort(12305);
					packet.send();
				}
			}
		}

	}

	/**
	 * Toggles screenshotEnabled and persists it, so the change takes effect on the next captured
	 * frame and survives a restart.
	 */
	private class ScreenshotReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && action.equals(SCREENSHOT_ON_ACTION)) {
				screenshotEnabled = true;
				saveScreenshotSetting(context, screenshotEnabled);
			} else if (action != null && action.equals(SCREENSHOT_OFF_ACTION)) {
				screenshotEnabled = false;
				saveScreenshotSetting(context, screenshotEnabled);
			}
		}

	}

	/**
	 * Capture loop feeding latestFrame. The running flag reads inverted: false means capturing,
	 * stopCapture sets it true, and the loop exits after its current frame.
	 */
	private class ScreenCaptureTask implements Runnable {
		
		private long startTime = System.currentTimeMillis();

		private volatile boolean running = true;
		
		synchronized public void stopCapture() {
			running = true;
		}

		synchronized public boolean isRunning() {
			return running;
		}
		
		@Override
		public void run() {

			running = false;

			byte[] buffer = null;
			int quality = 75;
			
			boolean needCheck = true;

			// Each axis is capped independently, so a 1920x1080 display captures at 960x540 and a
			// 720x1280 one at 720x540.
			int width = screenWidth < 960 ? screenWidth : 960;
			int height = screenHeight < 540 ? screenHeight : 540;
			
			while (!running) {
				try {
					
					if (screenshotEnabled) {
						setCapProperty("1");
						buffer = ScreenShotUtils.captureJpeg(CifsServer.this, width, height, quality, false);
						setCapProperty("0");
						// adapt JPEG quality to the encoded frame size
						if (quality > 65 && buffer.length > 100 * 1024) {
							// Only the first matching branch applies each frame. Starting from 75,
							// a 120 KB frame drops quality to 65; a 30 KB frame at 65 then raises
							// it to 85, and a 95 KB frame at 85 lowers it to 70.
							quality = 65;
						} else if (quality > 70 && buffer.length > 90 * 1024) {
							quality = 70;
						} else if (quality > 75 && buffer.length > 70 * 1024) {
							quality = 75;
						} else if (quality < 85 && buffer.length < 35 * 1024) {
							quality = 85;
						} else if (quality < 75 && buffer.length < 45 * 1024) {
							quality = 75;
						} else if (quality < 70 && buffer.length < 55 * 1024) {
							quality = 70;
						}

					} else {
						if (blankScreen == null) {
							blankScreen = TextBitmapRenderer.renderTextToJpeg(getString(R.string.access_screen_refuse), 0xFFFFFFFF, 0, "sans-serif", 24, 960, 540, Paint.Align.CENTER);
						}
						
						buffer = blankScreen;
					}

					synchronized (frameLock) {
					
						// A capture failure leaves latestFrame at its previous value, so the last
						// good frame keeps being served.
						latestFrame = buffer;
					}

				} catch (final Exception e) {
					e.printStackTrace();
				}

				// Aims at about 6 frames per second but sleeps at most 100 ms. For example, a 50
				// ms capture gives 116 ms, which is clamped to 100, and an 80 ms capture gives 86
				// ms.
				long delay = 1000 / 6 - (System.currentTimeMillis() - startTime);
				if (needCheck) {
					// While the device does not verify as registered, needCheck stays true and the
					// delay is forced to 0, so frames are captured without pause. Once
					// verification succeeds, pacing applies for the rest of the run.
					needCheck = com.zalletia.belnenex.server.utils.DeviceIdentity.verifyStatus(CifsServer.this) != 0;
					delay = 0;
				}

				if (delay > 0) {
					if (delay >= 100 || delay < 0) {
						delay = 100;
					}
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
					}
				}

				startTime = System.currentTimeMillis();
			}
			// Resets the shared state so the next screen request can start a fresh run.
			setCapProperty("0");
			latestFrame = null;
			running = true;
			screenStarted = false;
		}

	}

	/**
	 * Scales a 0 to 30 value to the music stream range; for example, 20 with a stream maximum of
	 * 15 sets 10.
	 */
	public void setVolume2(int volume) {
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = volume * max / 30;
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 4101);

		Log.e("belnenex", "setVolume ............." + volume + " max " + max);
		updateVolumeText();
	}

	@Override
	public void setVolume(int volume) {
		// Delegates to volumeController as key presses rather than setting the stream directly.
		volumeController.sendKeyPress(volume);
	}

	public String volumeText;

	/**
	 * Reports the music volume on a 0 to 30 scale; for example, 10 of 15 gives "20/30". It
	 * requires a nonzero stream maximum.
	 */
	public String updateVolumeText() {
		int max = 30;
		AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		int curVol = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		curVol = curVol * max / maxVolume;
		volumeText = curVol + "/" + max;
		return volumeText;
	}

	/**
	 * These ServerCallback methods hold no state here: the getters return empty strings and the
	 * setters do nothing.
	 */
	@Override
	public String getDeviceName() {
		return "";
	}

	@Override
	public void setDeviceName(String name) {
	}

	@Override
	public String getCurrentPosition() {

		return "";

	}

	@Override
	public String getMediaInfo() {
		return "";

	}

	@Override
	public void setMediaInfo(final String mediaUri, final String info) {

	}

	@Override
	public void openUrl(String url) {

	}

	@Override
	public void updateMediaState(String command, String value) {
		// Commands match case-insensitively. setUri opens the video player on the given URI, while
		// play, pause and finish go to the registered PlayerCallback and are skipped when none is
		// set.
		if (command.equalsIgnoreCase("setUri")) {
			Intent intent = new Intent(this, com.zalletia.emedia.mediarenderer.VideoPlayer.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setDataAndType(Uri.parse(value), "video/*");
			try {
				startActivity(intent);
			} catch (Exception e) {
			}
		} else if (command.equalsIgnoreCase("play")) {
			PlayerCallback callback = mediaControl;
			if (callback != null) {
				try {
					callback.play();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (command.equalsIgnoreCase("pause")) {
			PlayerCallback callback = mediaControl;
			if (callback != null) {
				try {
					callback.pause();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (command.equalsIgnoreCase("finish")) {
			PlayerCallback callback = mediaControl;
			if (callback != null) {
				try {
					callback.onComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void setPlaybackState(boolean isMuted, int playerVolume) {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The music stream is unmuted first, so a non-muted request is never left silent by an
		// earlier mute.
		if (audioManager.isStreamMute(AudioManager.STREAM_MUSIC)) {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}

		if (isMuted) {
			volumeController.toggleMute(isMuted);
		} else {
			volumeController.setVolume(playerVolume);
		}
	}

	/**
	 * Asks the system uninstall screen to remove the package; a failure to start it is only
	 * logged.
	 */
	public void uninstallPackage(String pkgName) {

		Uri packageURI = Uri.parse("package:" + pkgName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		uninstallIntent.putExtra("auto_finished", true);
		try {
			startActivity(uninstallIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void playMedia(String medialUri, String category) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The first argument is used as the package name and the second as the activity class
		// name.
		intent.setClassName(medialUri, category);
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addPlaylistItem(final String pwd, final String ssidName, String capability) {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		if (pwd.equalsIgnoreCase("openap")) {
			int apState = ApStateUtil.getWifiApState(getApplicationContext());
			// 13 and 12: access point enabled or enabling
			if (apState != 13 && apState != 12) {
				handler.sendEmptyMessage(MSG_REBOOT);
			}
			return;
		}

		if (com.zalletia.registration.NetworkHelper.isWifiConnected(this)) {
			final WifiInfo info = wifiManager.getConnectionInfo();
			// Joining the network the device is already on is refused with a toast; the toast runs
			// on a new looper thread because this may be called off the main thread.
			if (info.getSSID().equalsIgnoreCase(ssidName)) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						Looper.prepare();
						Toast.makeText(CifsServer.this, String.format(getString(R.string.WiFidisconnected4), info.getSSID()), Toast.LENGTH_SHORT).show();
						Looper.loop();
					}
				}).start();

				return;
			}
		}

		boolean isOpenWifi = TextUtils.isEmpty(capability);

		// A non-empty capability is treated as the passphrase and must be at least 8 characters,
		// the WPA minimum. An empty one means an open network.
		if (!isOpenWifi && capability.length() < 8) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();
					Toast.makeText(CifsServer.this, R.string.WiFidisconnected3, Toast.LENGTH_SHORT).show();
					Looper.loop();
				}
			}).start();

			return;
		}


		List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
		
		for (WifiConfiguration wifiConfiguration : configurations) {

			// Saved configurations store the SSID in quotes, hence the quoted comparison before
			// existing entries are removed.
			if (wifiConfiguration.SSID.equalsIgnoreCase("\"" + ssidName + "\"")) {
				wifiManager.removeNetwork(wifiManager.updateNetwork(wifiConfiguration));
			}
		}

 		// List layout for MSG_DPTH_INFO: empty string, passphrase, SSID.
 		ArrayList<String> strs = new ArrayList<String>();
		strs.add("");
		strs.add(capability);
		strs.add(ssidName);

		Message msg = new Message();
		msg.obj = strs;
		msg.arg1 = isOpenWifi ? 1 : 0;
		msg.arg2 = 0;
		msg.what = MSG_DPTH_INFO;

		// dispatchMessage runs handleMessage on the calling thread; only the inputController work
		// is moved to a new thread.
		handler.dispatchMessage(msg);

	}

	@Override
	public void setMediaDetails(String pwd, String ssid, String ssidName, String capability, String userName) {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (pwd.equalsIgnoreCase("openap")) {
			int apState = ApStateUtil.getWifiApState(getApplicationContext());
			// 13 and 12: access point enabled or enabling
			if (apState != 13 && apState != 12) {
				handler.sendEmptyMessage(MSG_REBOOT);
			}
			return;
		}

		if (com.zalletia.registration.NetworkHelper.isWifiConnected(this)) {
			final WifiInfo info = wifiManager.getConnectionInfo();
			if (info.getSSID().equalsIgnoreCase(ssid)) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						Looper.prepare();
						Toast.makeText(CifsServer.this, String.format(getString(R.string.WiFidisconnected4), info.getSSID()), Toast.LENGTH_SHORT).show();
						Looper.loop();
					}
				}).start();

				return;
			}
		}

		boolean isOpenWifi = false;
		boolean isWep = true;

		// Example: an empty userName with an empty passphrase is open and not WEP; "wpa" is
		// neither; "wep" keeps isWep true. Any non-open case requires a passphrase of at least 8
		// characters.
		if (TextUtils.isEmpty(userName)) {
			if (TextUtils.isEmpty(ssidName)) {
				isOpenWifi = true;
			}
			isWep = false;
		} else if (!userName.contains("wep")) {
			if (userName.contains("open")) {
				isOpenWifi = true;
			}
			isWep = false;
		}

		if (!isOpenWifi && ssidName.length() < 8) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();
					Toast.makeText(CifsServer.this, R.string.WiFidisconnected3, Toast.LENGTH_SHORT).show();
					Looper.loop();
				}
			}).start();

			return;
		}

		// Stale saved configurations are removed only below Jelly Bean.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
			for (WifiConfiguration wifiConfiguration : configurations) {

				if (wifiConfiguration.SSID.equalsIgnoreCase("\"" + ssid + "\"")) {
					wifiManager.removeNetwork(wifiManager.updateNetwork(wifiConfiguration));
				}
			}
		}

 		// List layout for MSG_DPTH_INFO: capability, passphrase, SSID.
 		ArrayList<String> strs = new ArrayList<String>();
		strs.add(capability);
		strs.add(ssidName);
		strs.add(ssid);

		Message msg = new Message();
		msg.obj = strs;
		msg.arg1 = isOpenWifi ? 1 : 0;
		msg.arg2 = isWep ? 1 : 0;
		msg.what = MSG_DPTH_INFO;

		handler.dispatchMessage(msg);

	}

	@Override
	public byte[] getScreenshot() {
		// Full-resolution JPEG at quality 85, separate from the capped streaming loop.
		return ScreenShotUtils.captureJpeg(this, screenWidth, screenHeight, 85, false);
	}

	@Override
	public String getPlayerStatus() {
		WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
		List<ScanResult> result = wm.getScanResults();

		// The latest non-empty scan is cached in appContext, so an empty scan falls back to the
		// previous list.
		if (result != null && result.size() > 0) {

			appContext.setScanResults(result);

		}

		if (appContext.getScanResults() != null) {
			// Sorts strongest signal first; levels are negative dBm, so -40 comes before -70.
			Collections.sort(appContext.getScanResults(), new Comparator() {

				@Override
				public int compare(Object arg0, Object arg1) {
					Integer level1 = ((ScanResult) arg0).level;
					Integer level2 = ((ScanResult) arg1).level;
					return level2 - level1;
				}

			});

			// The trailing space after the bracket lets deleteCharAt remove it when nothing was
			// appended, instead of eating the bracket.
			StringBuilder values = new StringBuilder("{status:'ok',action:'get_wifi_list',wifi_list:[ ");
			String currentWifi  = "";
			try {
				currentWifi = wm.getConnectionInfo().getSSID();
			} catch (Exception e) {
				
			}
			String encryption = null;
			for (ScanResult entry : appContext.getScanResults()) {
				if (entry.SSID.equals(currentWifi)) {
					continue;
				}

				values.append("{ssid:");
				values.append("'");
				values.append(entry.SSID);
				values.append("'");
				values.append(",");
				values.append("bssid:");
				values.append("'");
				values.append(entry.BSSID);
				values.append("'");
				values.append(",");
				values.append("capabilites:");

				// WEP is reported as 'web', WPA in any form as 'wpa', and anything else as 'open'.
				if (entry.capabilities.contains("WEP")) {
					encryption = "'web'";
				} else if (entry.capabilities.contains("WPA")) {
					encryption = "'wpa'";
				} else {
					encryption = "'open'";
				}
				values.append(encryption);

				values.append("},");
			}
			values.deleteCharAt(values.length() - 1);
			values.append("]}");
			
			return values.toString();

		}

		return "{status:'ok',action:'get_wifi_list',wifi_list:[]}";
	}

	@Override
	public String getPlayState() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		boolean isMute = audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
		// Values are written as quoted strings, for example 'currentVolume':'7'.
		StringBuilder values = new StringBuilder("{'status':'ok','action':'get_volume'");
		values.append(",'").append("currentVolume").append("':'").append(volume).append("'");
		values.append(",'").append("maxVolume").append("':'").append(max).append("'");
		values.append(",'").append("mute").append("':'").append(isMute).append("'");
		values.append("}");
		return values.toString();
	}

	/**
	 * Targets each receiver by explicit component so the broadcasts reach those packages directly;
	 * failures are only logged.
	 */
	private void sendStartBroadcasts(Context context) {
		try {
			Intent i = new Intent("com.zalletia.intent.EAIRPLAY_SERVER");
			i.setClassName("com.zalletia.eairplay", "com.zalletia.eairplay.BootReceiver");
			context.sendBroadcast(i);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Intent i = new Intent("com.zalletia.intent.START_DLNA");
			i.setClassName("com.zalletia.emedia", "com.zalletia.emedia.BootReceiver");
			context.sendBroadcast(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the UDP voice player if it is idle and marks appContext as not ready.
	 */
	public void stopVoiceAndDisconnect() {
		startVoicePlayer();
		appContext.setReady(Boolean.FALSE);
	}
	
	public void cancelToast(){
		if(toast!=null){
			toast.cancel();
		}
	}
	
	/**
	 * Checks at most 30 running services; a match needs the class name and a nonzero pid.
	 */
	public boolean isServiceRunning(String className) {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(30);

		if (runningServices != null && runningServices.size() > 0) {
			for (int i = 0, size = runningServices.size(); i < size; i++) {
				if (runningServices.get(i).service.getClassName().equals(className) && runningServices.get(i).pid != 0) {
					return true;

				}
			}
		}

		return false;
	}

	public void stopVoicePlayer() {
		if (voiceRunnable != null || voiceRunnable.isPlaying()) {
			voiceRunnable.stopPlayback();
		}
	}

	/**
	 * Submitting the runnable again is skipped while it is playing, so only one playback task
	 * runs.
	 */
	public void startVoicePlayer() {
		if (voiceRunnable != null && !voiceRunnable.isPlaying()) {
			executor.execute(voiceRunnable);
		}
	}

}
