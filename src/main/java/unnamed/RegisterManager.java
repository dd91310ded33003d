/*
 * Runs device registration against a remote auth service on a background thread and reports each
 * outcome to the UI as a status code. A broadcast receiver registered in the constructor starts
 * registration when connectivity returns or a check is requested, and opens the registration
 * overlay on request. RegisterThread validates local inputs, sends up to three auth requests,
 * stores the returned series, MAC, mode and URL on success, and posts a code to the main-thread
 * handler, which opens StatusDialogActivity. The registerThread field is the guard against
 * concurrent runs: startRegister refuses while it is set, and the thread clears it when it
 * finishes.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.zalletia.eairplay.AirPlayService;
import com.belnenex.airplay.util.DeviceSeriesUtil;
import com.zalletia.registration.AuthRequest;
import com.zalletia.registration.RegisterUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterManager
{
  public static final String TAG = "belnenex";
  /**
   * Codes posted by RegisterThread to the handler; each one picks which dialog the handler opens.
   */
  public static final int MSG_REGISTERING = 0;
  public static final int MSG_REGISTER_SUCCESS = 1;
  public static final int MSG_NETWORK_TIMEOUT = 2;
  public static final int MSG_NETWORK_DISCONNECTED = 3;
  public static final int MSG_SN_ERROR = 4;
  public static final int MSG_NEED_AUTH = 5;
  public static final int MSG_USER_COUNTER = 6;
  public static final int MSG_MAC_FAILED = 7;
  public static final int MSG_RESERVED = 8;
  public static final int MSG_NO_SN_FILE = 9;
  public static final int MSG_CUSTOM_ERROR = 10;
  public static final int MSG_AUTH_FAIL = 11;
  public static final int MSG_INVALID_LICENSE = 12;
  private Context context;
  private IntentFilter intentFilter;
  private NetworkChangeReceiver networkReceiver;
  private final int maxRetries = 3;
  /**
   * Runs on the main looper so dialogs open on the UI thread: code 0 shows the in-progress info
   * dialog, 5 the confirm dialog, and every other listed code a status dialog for that code;
   * unlisted codes are ignored.
   */
  private Handler handler = new Handler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message msg){
      switch (msg.what){
        default:

          break;
        case 0:
          StatusDialogActivity.launchInfo(RegisterManager.getContext(RegisterManager.this));

          break;
        case 5:
          StatusDialogActivity.launchConfirm(RegisterManager.getContext(RegisterManager.this));

          break;
        case 1:
        case 2:
        case 3:
        case 4:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
          StatusDialogActivity.startWithStatus(RegisterManager.getContext(RegisterManager.this), msg.what);
      }
    }
  };
  private RegisterManager.RegisterThread registerThread;

  /**
   * Listens for connectivity changes, registration-check requests and requests to open the
   * registration overlay, all handled by NetworkChangeReceiver.
   */
  public RegisterManager(Context context){
    this.context = context;
    this.intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    this.intentFilter.addAction("com.zalletia.eairplay.check.registion");
    this.intentFilter.addAction("com.belnenex.action.start_registion_gui");
    this.networkReceiver = new RegisterManager.NetworkChangeReceiver();
    context.registerReceiver(this.networkReceiver, this.intentFilter);
    Logger.info("belnenex", "RegisterManger Constructor..");
  }

  public static RegisterManager instance;
  /**
   * Only the first call builds the manager, so the context passed then is kept and later contexts
   * are ignored.
   */
  public static RegisterManager getInstance(Context context)
  {
    if(instance == null)
      synchronized (RegisterManager.class){
        if(instance == null){
          instance = new RegisterManager(context);
        }
      }
    return instance;

  }

  /**
   * Static accessors let the inner receiver and thread reach the manager's fields.
   */
  public static Context getContext(RegisterManager manager)
  {
    return manager.context;
  }

  public static RegisterManager.RegisterThread setRegisterThread(RegisterManager manager, RegisterManager.RegisterThread thread)
  {
    manager.registerThread = thread;
    return thread;
  }

  /**
   * Interrupts the running thread and forgets it; an interrupt during a retry wait only cuts that
   * wait short, since run catches the exception and carries on.
   */
  public void stopRegister()
  {
    if(registerThread != null)
    {
      registerThread.interrupt();
      registerThread = null;
    }

  }

  public void startRegister(String licenseKey)
  {
    // Registration runs only when verifyAccess returns nonzero; zero leaves everything untouched.
    if(DeviceSeriesUtil.verifyAccess(this.context) != 0)
    {
      // At most one thread at a time: the field is cleared only by stopRegister or when the thread
      // finishes.
      if(this.registerThread != null)
      {
        Logger.info("belnenex", "BelneNexServer already running register thread.");
        return;
      }

      this.registerThread = new RegisterManager.RegisterThread(licenseKey);
      this.registerThread.start();
    }

  }

  public void startRegisterDefault()
  {
    // An empty key makes the thread send a plain auth request instead of one carrying a license
    // key.
    startRegister("");
  }

  /**
   * Starts a service by explicit component; any exception from building the intent or starting the
   * service is printed and swallowed.
   */
  public static void startServiceByName(Context context, String packageName, String className)
  {
    try
    {
      ComponentName componentName = new ComponentName(packageName, className);
      Intent intent = new Intent();
      intent.setComponent(componentName);
      context.startService(intent);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static Handler getHandler(RegisterManager manager)
  {
    return manager.handler;
  }

  public class NetworkChangeReceiver extends BroadcastReceiver{
    public NetworkChangeReceiver(){

    }
    @Override
    public void onReceive(Context context, Intent intent) {
      Logger.info("belnenex", "NetworkChangeReceiver: " + intent.getAction());
      // TrialTimer's broadcast when a trial session ends: the registration overlay asks for a key.
      if (intent.getAction().equals("com.belnenex.action.start_registion_gui")) {
        // Opening the overlay returns at once, without starting registration.
        RegisterViewManager.getInstance(RegisterManager.getContext(RegisterManager.this)).showHomePage();
        return;
      }
      // Connectivity changes restart registration only when an active network is available and
      // verifyAccess is nonzero.
      if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) RegisterManager.getContext(RegisterManager.this).getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable() || DeviceSeriesUtil.verifyAccess(RegisterManager.getContext(RegisterManager.this)) == 0) {
          return;
        }
      } else if (!intent.getAction().equals("com.zalletia.eairplay.check.registion") || DeviceSeriesUtil.verifyAccess(RegisterManager.getContext(RegisterManager.this)) == 0) {
        return;
      }
      RegisterManager.this.startRegisterDefault();
    }
  }

  public class RegisterThread extends Thread{
    private String licenseKey;
    public RegisterThread(String licenseKey)
    {
      this.licenseKey = licenseKey;
    }

    @Override
    public void run(){
      // Kept so the finally block can stretch very short runs.
      long startTime = System.currentTimeMillis();
      try{
        Logger.info("belnenex", "BelneNexServer start register.");
        // networkType holds the two serial values sent first in every request; null is reported as
        // code 9.
        String[] networkType = RegisterUtils.getAccountCredentials();
        if (networkType == null) {
          Logger.warn("belnenex", "there is no sn file.");
          RegisterManager.getHandler(RegisterManager.this).sendEmptyMessage(9);
        } else if (!RegisterUtils.isNetworkAvailable(RegisterManager.getContext(RegisterManager.this))) {
          Logger.warn("belnenex", "network is not connected.");
          RegisterManager.getHandler(RegisterManager.this).sendEmptyMessage(3);
        } else {
          // A supplied key shorter than 7 characters is rejected with code 12 before any request,
          // e.g. a 6-character key; an empty key skips this check.
          if (!TextUtils.isEmpty(this.licenseKey)) {
            Logger.warn("belnenex", "Input license key received.");
            if (this.licenseKey.length() < 7) {
              RegisterManager.getHandler(RegisterManager.this).sendEmptyMessage(12);
              return;
            }
          }

          // The MAC must have exactly 12 characters once colons are removed, e.g.
          // aa:bb:cc:dd:ee:ff gives 12; anything else sends code 7.
          if (DeviceSeriesUtil.readMacAddress().replace(":", "").length() != 12) {
            Logger.warn("belnenex", "mac address access failed.");
            RegisterManager.getHandler(RegisterManager.this).sendEmptyMessage(7);
          } else {
            // Code 0 opens the in-progress dialog before the first request.
            RegisterManager.getHandler(RegisterManager.this).sendEmptyMessage(0);
            String androidId = Settings.Secure.getString(RegisterManager.getContext(RegisterManager.this).getContentResolver(), "android_id");
            String response = "";
            int attempt = 0;
            // Up to three requests; only an empty response is retried, and any non-empty response
            // ends the loop after its status is reported.
            while (true) {
              if (attempt < 3) {
                ++attempt;
                // Without a key the plain auth request is used; with one, the same device fields
                // are sent plus the key.
                if (this.licenseKey == null || this.licenseKey.length() <= 0) {
                  response = AuthRequest.requestAuth(networkType[0], networkType[1], "BelneNexServer", new StringBuilder(String.valueOf(RegisterUtils.getVersionCode(RegisterManager.getContext(RegisterManager.this), "com.zalletia.eairplay"))).toString(), "com.zalletia.belnenex.server", DeviceSeriesUtil.getLocalAddress(), DeviceSeriesUtil.readMacAddress().toUpperCase(), "", androidId, DeviceInfo.getDisplayDetails(RegisterManager.getContext(RegisterManager.this)), "", "auth");
                } else {
                  String snFirst = networkType[0];
                  String snSecond = networkType[1];
                  String appVersion = "" + RegisterUtils.getVersionCode(RegisterManager.getContext(RegisterManager.this), "com.zalletia.eairplay");
                  String localAddress = DeviceSeriesUtil.getLocalAddress();
                  String macAddress = DeviceSeriesUtil.readMacAddress().toUpperCase();
                  String deviceName = DeviceInfo.getDisplayDetails(RegisterManager.getContext(RegisterManager.this));
                  String key = this.licenseKey;
                  response = AuthRequest.requestAuthWithKey(snFirst, snSecond, "BelneNexServer", appVersion, "com.zalletia.belnenex.server", localAddress, macAddress, "", androidId, deviceName, "", key, "auth");
                }

                // An empty response counts as a timeout: wait 5 s and retry, so three empty
                // responses take about 15 s of waiting before code 2.
                if (TextUtils.isEmpty(response)) {
                  Logger.info("belnenex", "Network timeout ,retry...." + attempt);

                  try {
                    Thread.sleep(5000L);
                  } catch (InterruptedException e) {
                    e.printStackTrace();
                  }
                  continue;
                }

                String status = null;
                String errorMsg = null;
                String appUrl = null;
                String appMode = null;
                String smac = null;
                String sn = null;

                // Any JSONException is printed and the fields keep whatever was read before it.
                try {
                  JSONObject json = new JSONObject(response);
                  status = json.getString("status");
                  if ("OK".equals(status)) {
                    sn = json.getString("SN");
                    smac = json.getString("SMAC").toLowerCase();
                    appMode = json.getString("APPMode");
                    // APPVER is read only so that a response without it raises JSONException; its
                    // value is discarded.
                    json.getString("APPVER");
                    appUrl = json.getString("APPURL");
                  } else {
                    errorMsg = json.getString("errorMsg");
                    Logger.warn("belnenex", response);
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                }

                // On OK the returned series and MAC are trimmed and stored with the Android ID,
                // mode and URL, the mDNS server is restarted and AirPlay marked active before code
                // 1 is sent.
                if ("OK".equals(status)) {
                  DeviceSeriesUtil.setSeries(RegisterManager.getContext(RegisterManager.this), sn.trim());
                  DeviceSeriesUtil.setMac(RegisterManager.getContext(RegisterManager.this), smac.trim());
                  DeviceSeriesUtil.setChipMsg(RegisterManager.getContext(RegisterManager.this), androidId);
                  DeviceSeriesUtil.setAppMode(RegisterManager.getContext(RegisterManager.this), appMode);
                  DeviceSeriesUtil.setAppUrl(RegisterManager.getContext(RegisterManager.this), appUrl);
                  AirPlayService.restartMdnsServer(RegisterManager.getContext(RegisterManager.this));
                  AirPlayConfig.getInstance(RegisterManager.getContext(RegisterManager.this)).setAirplayActivated(true);
                  RegisterManager.getHandler(RegisterManager.this).sendEmptyMessage(1);
                } else if ("CUSTOM".equals(status)) {
                  if (errorMsg != null) {
                    if (errorMsg.contains("user Counter+")) {
                      RegisterManager.getHandler(RegisterManager.this).sendEmptyMessage(6);
                    } else if (errorMsg.contains("need auth")) {
                      RegisterManager.getHandler(RegisterManager.this).sendEmptyMessage(5);
                    } else if (errorMsg.contains("auth fail")) {
                      RegisterManager.getHandler(RegisterManager.this).sendEmptyMessage(11);
                    } else {
                      RegisterManager.getHandler(RegisterManager.this).sendEmptyMessage(10);
                    }
                  }
                } else {
                  // Any other status, including null when parsing failed before status was read,
                  // is reported as a serial error, code 4.
                  Logger.warn("belnenex", "sn error: " + response);
                  RegisterManager.getHandler(RegisterManager.this).sendEmptyMessage(4);
                }
                break;
              } else {
                // all attempts returned an empty response
                RegisterManager.getHandler(RegisterManager.this).sendEmptyMessage(2);
                break;
              }
            }
          }
        }
      } finally {
        try {
          // A run that ended within one second waits one more second before the field is cleared,
          // so startRegister calls in that window still return early.
          if (System.currentTimeMillis() - startTime <= 1000L) {
            Thread.sleep(1000L);
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }

        Logger.info("belnenex", "BelneNexServer register over.");
        // Clearing the field here, on every exit path including early returns, lets startRegister
        // launch a new thread.
        RegisterManager.setRegisterThread(RegisterManager.this, (RegisterThread) null);
      }
    }
  }
}
