/*
 * An Android service that publishes this device as a DLNA renderer. onCreate takes a Wi-Fi
 * multicast lock, wires a MediaCallback and the AVTransport listener into MediaManager, registers
 * DlnaStateReceiver for network and name-change broadcasts, and starts UPnP unless no address is
 * assigned. startUpnp and stopUpnp share the ReentrantLock and the upnp field, and reinitialize
 * runs them in that order. Player state flows back from MediaManager through avTransportListener
 * into UPnP state variables, and onDestroy undoes the setup.
 */
package com.zalletia.emedia;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zalletia.eairplay.AppResources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.AirPlayConfig;
import unnamed.AirPlayCore;
import unnamed.DlnaStateReceiver;
import unnamed.FeatureFlags;
import unnamed.MacAddressUtils;
import unnamed.Md5Util;
import unnamed.MediaManager;
import unnamed.PlayerListener;
import unnamed.StatsReporter;

public class DlnaServer extends Service {
	public static final String DISCONNECT_ACTION = "com.belnenex.emedia_disconnect_device";

	private static final String FILES_DIR = "/data/data/com.zalletia.belnenex.server/files/";
	/**
	 * Zero on the first start; after each start it holds the port UPnP reports, and the next
	 * startUpnp passes that port back to the constructor.
	 */
	private int port = 0;
	private String ipAddress;
	private NotificationManager notificationManager;

	private DlnaStateReceiver deviceReceiver;
	private MediaManager mediaManager;

	public MediaCallback mediaCallback;
	private UPnP upnp;

    /**
     * Guards upnp and port so a start and a stop coming from the handler, lifecycle callbacks or
     * the public methods do not interleave.
     */
    private ReentrantLock lock = new ReentrantLock();

	private WifiManager.MulticastLock multicastLock;  

	private static final int NOTIFICATION_ID = 1500;

	/**
	 * The no-argument Handler binds to the thread that builds the service, the main looper for a
	 * Service; message 2 only sets reinitPending, message 3 restarts UPnP.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				reinitPending = true;
				break;
			case 3:
				reinitialize();
			}
		}
	};
	private SettingsObserver settingsObserver = new SettingsObserver();
	private volatile boolean reinitPending;

	/**
	 * Maps player events into AVTransport state variables; every method checks upnp because it is
	 * null between stopUpnp and the next startUpnp.
	 */
	private PlayerListener avTransportListener = new PlayerListener() {
		public void play() {
			if (DlnaServer.this.upnp != null)
				DlnaServer.this.upnp.setStateVariable("urn:schemas-upnp-org:service:AVTransport:1",
						"TransportState", "PLAYING");
		}

		public void pause() {
			if (DlnaServer.this.upnp != null)
				DlnaServer.this.upnp.setStateVariable("urn:schemas-upnp-org:service:AVTransport:1",
						"TransportState", "PAUSED_PLAYBACK");

		}

		public void stop() {
			if (DlnaServer.this.upnp != null)
				DlnaServer.this.upnp.setStateVariable("urn:schemas-upnp-org:service:AVTransport:1",
						"TransportState", "STOPPED");
		}

		public void onDurationChanged(int duration) {
			if (DlnaServer.this.upnp != null) {
				// Duration arrives in milliseconds and is truncated to whole seconds before
				// formatting, so 95400 becomes 95; the same string sets both track and media
				// duration.
				String d = UPnP.formatTime(duration / 1000);
				upnp.setStateVariable("urn:schemas-upnp-org:service:AVTransport:1",
						"CurrentTrackDuration", d);
				upnp.setStateVariable("urn:schemas-upnp-org:service:AVTransport:1",
						"CurrentMediaDuration", d);
			}
		}

		public int setStateVariable(String key, String value) {
			Log.d("belnenex", "setStateVariable...." + key + " " + value);
			if (DlnaServer.this.upnp != null)
				DlnaServer.this.upnp.setStateVariable("urn:schemas-upnp-org:service:AVTransport:1",
						key, value);
			return 0;
		}

		public int setLastChange(String key, String value) {
			Log.d("belnenex", "setLastChange...." + key + " " + value);
			if (DlnaServer.this.upnp != null)
				DlnaServer.this.upnp.setLastChange(key, value);
			return 0;
		}

	};

	public static synchronized String getDeviceName(Context context) {
		return AirPlayConfig.getInstance(context).getServiceName();
	}

	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Reads the raw resource into one buffer sized by available() and writes it to os; os stays
	 * open for the caller to flush and close, and an IOException is only printed.
	 */
	public static void copyRawResource(Context context, int rawFileId, OutputStream os) {
		InputStream is = context.getResources().openRawResource(rawFileId);  
       try {      
        byte[] mybyte = new byte[is.available()];  
        is.read(mybyte);
        is.close();
        os.write(mybyte);
       } catch (IOException e) {      
        e.printStackTrace();      
       }      
    }

	private void onStarted() {
	}

	public void acquireMulticastLock() {
		WifiManager wm = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);

		// Wi-Fi drops multicast packets unless such a lock is held, and UPnP discovery relies on
		// multicast.
		this.multicastLock = wm.createMulticastLock("DlnaRender");
		if (multicastLock != null)  
			this.multicastLock.acquire();
	}

	public void releaseMulticastLock() {
		if (this.multicastLock != null) {
			this.multicastLock.release();
			this.multicastLock = null;
		}
	}

	public void startUpnp() {
		lock.lock();

		// Stopping a running instance first lets startUpnp be called again while one is up.
		if ((this.upnp != null) && (this.upnp.isRunning()))
			this.upnp.stop();

        // UUID formatted from the MD5 of the device address
        String s = MacAddressUtils.getLocalAddressPair()[1];
        String str = Md5Util.md5String(s);
        // The 32-character hex digest is cut at characters 8, 12, 16 and 20 and joined with
        // hyphens in the UUID layout, so the same address always gives the same UUID across
        // restarts.
        String uuid = str.substring(0, 8) + "-" + str.subSequence(8, 12) + "-"
                + str.substring(12, 16) + "-" + str.substring(16, 20) + "-"
                + str.substring(20, 32);

        this.upnp = new UPnP(getDeviceName(this),
                uuid, port);
		this.upnp.start(getFilesDir().getPath() + "/");
		this.upnp.setMediaCallback(this.mediaCallback);
		this.port = this.upnp.getPort();
		lock.unlock();
		onStarted();

		Log.d("belnenex", "dlna start success.");
	}

	@SuppressWarnings("static-access")
	public void reinitialize() {
        // Element 0 of the pair is the IP address kept in ipAddress; element 1 is what startUpnp
        // hashes into the UUID.
        String[] addrPair = MacAddressUtils.getLocalAddressPair();
		String s = addrPair[0];
		System.out.println("reInit:s-" + s + " t-" + this.ipAddress);
		s.equals(this.ipAddress);
		this.ipAddress = s;

		System.out.println("dlna reInit...");
		// Stop runs before start so the old instance and its notification are gone before the new
		// one is built.
		stopUpnp();
		startUpnp();
		Log.d("belnenex", "dlna reinit....");
	}

	public void stopUpnp() {
		lock.lock();

		if (this.upnp != null) {
			this.upnp.stop();
			this.upnp = null;
		}
		if (this.notificationManager != null)
			this.notificationManager.cancel(NOTIFICATION_ID);
		lock.unlock();
	}

	public static boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	public void onCreate() {
		super.onCreate();

		acquireMulticastLock();

		AirPlayCore.initInstance(this); // the device name and the cast prompt read it, as in AirPlayService
		FeatureFlags.init(this);
		this.reinitPending = false;
		this.notificationManager = ((NotificationManager) getSystemService("notification"));

		this.ipAddress = MacAddressUtils.getLocalAddressPair()[0];
		// The icon is copied from the raw resource only when absent from the files directory that
		// startUpnp hands to UPnP; copy failures are swallowed.
		if (!fileExists(getFilesDir().getPath() + "/icon.png")) {
			try {
				OutputStream os = openFileOutput("icon.png",
										  Context.MODE_PRIVATE);
				copyRawResource(this, AppResources.raw.icon, os);
				os.flush();
				os.close();
			} catch (Exception localException) {
			}
		}
		this.mediaManager = MediaManager
				.getInstance(getApplicationContext());
		this.deviceReceiver = new DlnaStateReceiver(this);
		// The same MediaCallback is given to every new UPnP instance in startUpnp, so control
		// requests reach one object across restarts.
		this.mediaCallback = new MediaCallback(this);
		this.mediaManager.setMediaCallback(this.mediaCallback);
		this.mediaManager.setPlayerListener(this.avTransportListener);

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("com.belnenex.emedia_disconnect_device");
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
		filter.addAction("com.belnenex.action.DEVICE_NAME_CHANGED");
		filter.addAction("com.cvtouch.device.DEVICE_NAME_CHANGED");
		filter.addAction("com.seewo.tvapp.changed");
		registerReceiver(this.deviceReceiver, filter);

		Log.d("belnenex", "DLNA is " + this.ipAddress);
		if (!this.ipAddress.equals("0.0.0.0")) {
			startUpnp();
		}

		// Message 3 calls reinitialize after three seconds, which reads the address again and
		// restarts UPnP even if it was started just above.
		this.handler.sendEmptyMessageDelayed(3, 3000L);
	}

	public void onDestroy() {
		getContentResolver().unregisterContentObserver(this.settingsObserver);
		this.stopUpnp();
		// unregisterReceiver throws if the receiver is not registered, so the failure is swallowed
		// to let the rest of the teardown run.
		try {
			if (this.deviceReceiver != null)
				unregisterReceiver(this.deviceReceiver);
		} catch (Exception e) {
		}

		this.releaseMulticastLock();

		this.ipAddress = null;
		// Detaching from the MediaManager singleton stops it calling into this destroyed service.
		this.mediaManager.setMediaCallback(null);
		this.mediaManager.setPlayerListener(null);
		super.onDestroy();
	}

	public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
		// 1 is START_STICKY, asking the system to recreate the service after it is killed.
		return 1;
	}

	/**
	 * True at most once per calendar day: the stored value starts as 0, so the first call returns
	 * true and saves today as yyyy-MM-dd, and later calls that day return false.
	 */
	private boolean shouldCheckUpdate() {
		SharedPreferences settings = getSharedPreferences("setting", 0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date now = new Date();
		String nowDate = settings.getString("check_update_time", "0");
		String date = sdf.format(now);
		if (!date.equals(nowDate)) {
			settings.edit().putString("check_update_time", date).commit();
			return true;
		}
		return false;
	}

	public static String getSystemDeviceName() {
		String s = StatsReporter.getProperty("persist.devicename.value", "");
		Log.d("belnenex", "DLNA persist.devicename.value: " + s);
		return s;
	}

	/**
	 * Returns the first line of device.name under external storage, or null when the file is
	 * missing, empty or unreadable.
	 */
	private static String readDeviceNameFile() {
		String s = null;
		try {
			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/.mindlinker/device.name");
			InputStream inStream = new FileInputStream(file);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inStream));
			try {
				s = reader.readLine();
			} catch (IOException localIOException1) {
			}
			inStream.close();
		} catch (Exception localException) {
		}
		return s;
	}

	/**
	 * Runs a shell cat of the wlan0 sysfs file and returns its first line trimmed, or null if the
	 * command fails or prints nothing.
	 */
	public static String getWlanMacAddress() {
		String macSerial = null;
		try {
			Process pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");

			InputStreamReader ir = new InputStreamReader(pp.getInputStream());

			LineNumberReader input = new LineNumberReader(ir);
			String line = "";
			while (line != null) {
				line = input.readLine();
				if (line != null) {
					macSerial = line.trim();
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return macSerial;
	}

	public class SettingsObserver extends ContentObserver {
		public SettingsObserver() {
			super(new Handler());
		}

		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
		}
	}
}
