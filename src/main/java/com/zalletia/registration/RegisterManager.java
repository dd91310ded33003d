/*
 * Runs device registration against the auth service on a background thread and reports each
 * outcome to the main thread as a MSG_ code. One RegisterManager, created by getInstance, listens
 * for connectivity changes and for its own registerAction broadcast, and either one can call
 * register() while DeviceIdentity.verifyStatus is nonzero. RegisterThread checks local
 * preconditions, sends up to retryCount requests, parses the JSON reply, stores the returned
 * identity values and posts a result code. The handler turns that code into a toast or a
 * RegisterResultActivity screen, but only while setUiVisible(true) is in effect. registerThread
 * guards against starting a second attempt.
 */
package com.zalletia.registration;

import android.content.BroadcastReceiver;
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
import android.util.Log;
import android.widget.Toast;

import com.zalletia.belnenex.server.utils.DeviceIdentity;
import com.zalletia.belnenex.server.utils.DeviceInfo2;
import com.zalletia.belnenex.server.utils.DeviceUtils;
import com.zalletia.belnenex.server.utils.ResourceIds;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterManager {
	/**
	 * Created lazily and holds the Context from the first getInstance call; later calls ignore
	 * their context argument.
	 */
	public static RegisterManager instance;
	public static final String TAG = "RegisterManager";
	private Context context;
	/**
	 * Non-null while an attempt runs; registerWithKey refuses to start another, and the thread
	 * clears it in its finally block.
	 */
	private RegisterThread registerThread;
	/**
	 * RegisterThread posts these codes to handler. MSG_STARTED and MSG_NEED_AUTH open screens,
	 * MSG_TEXT shows raw text, and the rest go to a status screen or a toast.
	 */
	public static final int MSG_STARTED = 0;
	public static final int MSG_SUCCESS = 1;
	public static final int MSG_NETWORK_TIMEOUT = 2;
	public static final int MSG_NETWORK_ERROR = 3;
    public static final int MSG_NETWORK_LIMIT = 4;
    public static final int MSG_NEED_AUTH = 5;
    public static final int MSG_ACCOUNT_MAX_COUNT = 6;	
	public static final int MSG_READ_MAC_ERROR = 7;
	public static final int MSG_ACCOUNT_ERROR = 8;
	public static final int MSG_ACCOUNT_NOT_FOUND = 9;
	public static final int MSG_QUERY_MAC_ERROR = 10;
    public static final int MSG_LICENSE_KEY_ERROR = 11;
    public static final int MSG_LICENSE_KEY_LENGTH_ERROR = 12;
    public static final int MSG_APPS_NOT_FOUND = 13;
    public static final int MSG_TEXT = 14;
    public static final int MSG_NOT_ALLOWED = 15;
    
    private IntentFilter intentFilter;  
    private NetworkChangeReceiver networkReceiver;
    /**
     * Sending this broadcast triggers registration under the same verifyStatus test as a
     * connectivity change.
     */
    public final String registerAction = "com.zalletia.eairplay.check.registion";
    
    /**
     * Only an empty reply uses up an attempt, with a 5 s pause after each.
     */
    private final int retryCount = 3;
    
    /**
     * While false, the handler drops every message and only logs it.
     */
    private boolean uiVisible = false;
    
    /**
     * Any failure in resolving the label resource is caught and logged, and the method then
     * returns the empty string.
     */
    public static String getAppLabel(Context context){
        String appLabel = "";
        int labelRes;
        try{
            labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            appLabel = context.getResources().getString(labelRes);
        }catch(Exception e){
            e.printStackTrace();
        }
        return appLabel;
    }
    
	/**
	 * The first null test avoids taking the lock once the instance exists. The second test, inside
	 * the lock, stops two threads that both saw null from building two managers and registering
	 * two receivers.
	 */
	public static RegisterManager getInstance(Context context){
		if(instance == null){
			synchronized(RegisterManager.class){
				if(instance == null){
					instance = new RegisterManager(context);
				}
			}
		}
		return instance;
	}
	RegisterManager(Context context){
		this.context = context;
		// One filter covers both triggers, and onReceive tells them apart by action.
		intentFilter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(registerAction);
        networkReceiver = new NetworkChangeReceiver();
        context.registerReceiver(networkReceiver, intentFilter);
        Log.d(TAG, "RegisterManger Constructor..");
	}
	/**
	 * Bound to the main looper so the worker thread can post results while toasts and activities
	 * start on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(android.os.Message msg){
		    if(uiVisible){
    			switch(msg.what){
    			case MSG_STARTED:
    				// In toast mode MSG_STARTED shows nothing. Otherwise a screen opens as soon as
    				// the local checks pass, before any reply arrives.
    				if(!DeviceUtils.isToastMode())RegisterResultActivity.startSuccessActivity(context);
    				break;
    			case MSG_NEED_AUTH:
    				if(!DeviceUtils.isToastMode())RegisterResultActivity.startNoticeActivity(context);
    				break;
    			case MSG_SUCCESS:
                case MSG_NETWORK_TIMEOUT:
                case MSG_NETWORK_ERROR:
                case MSG_NETWORK_LIMIT:
                case MSG_ACCOUNT_MAX_COUNT:
                case MSG_READ_MAC_ERROR:
                case MSG_ACCOUNT_ERROR:
                case MSG_ACCOUNT_NOT_FOUND:
                case MSG_QUERY_MAC_ERROR:
                case MSG_LICENSE_KEY_ERROR:
                case MSG_LICENSE_KEY_LENGTH_ERROR:
                case MSG_APPS_NOT_FOUND:
                case MSG_NOT_ALLOWED:
                    // Toast mode maps the code to text through showMessage. That method has no
                    // case for MSG_APPS_NOT_FOUND, so in toast mode that code shows nothing.
                    if(DeviceUtils.isToastMode()){
	                    showMessage(msg.what);
	                }else{
		                RegisterResultActivity.startStatusActivity(context, msg.what);
	                }
    				break;
                case MSG_TEXT:
                    // msg.obj holds the server's errorMsg string; the literal 1 is
                    // Toast.LENGTH_LONG.
                    Toast.makeText(context, (String)msg.obj, 1).show();
                    break;
    				default: break;
    			}
		    }else{
		        Log.d("belnenex", "register width out ui.");
		    }
		};
	};
	/**
	 * The context parameter of onReceive shadows the outer field, which is why the code writes
	 * RegisterManager.this.context explicitly.
	 */
	class NetworkChangeReceiver extends BroadcastReceiver {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    	    Log.d(TAG, "NetworkChangeReceiver: " + intent.getAction());
    	    if(intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)){
                ConnectivityManager connectionManager = (ConnectivityManager)RegisterManager.this.context.getSystemService(Context.CONNECTIVITY_SERVICE);  
                NetworkInfo activeNetwork = connectionManager.getActiveNetworkInfo();  
                // registerWithKey repeats the verifyStatus test and also returns early if an
                // attempt is already running, so repeated broadcasts do not start extra threads.
                if(null != activeNetwork && activeNetwork.isAvailable()&& DeviceIdentity.verifyStatus(RegisterManager.this.context) != 0){
                    register();
                }
            }else if(intent.getAction().equals(registerAction)){
                if(DeviceIdentity.verifyStatus(RegisterManager.this.context) != 0){
                    register();
                }
            }
    	}
    }
	
	/**
	 * An interrupt wakes a pending Thread.sleep, whose exception is caught and logged, so the loop
	 * carries on. Clearing the field lets registerWithKey start a new attempt straight away.
	 */
	public void cancelRegister(){
		if(registerThread != null){
			registerThread.interrupt();
			registerThread = null;
		}
	}
	
	/**
	 * Keeps the text from the first '{' to the first '}' inclusive, so "xx{"a":1}yy" gives
	 * "{"a":1}". Only a flat object with no nested braces comes through whole. If either brace is
	 * missing, or '}' comes before '{', the input is returned unchanged.
	 */
	public String extractJsonBody(String result){
		if(!TextUtils.isEmpty(result)){
			int s = result.indexOf("{");
			int e = result.indexOf("}");
			if((e-s) > 0 && s >= 0){
				result = result.substring(s, e+1);
			}
		}
		return result;
	}
	
	/**
	 * Looks up a string resource by its name through ResourceIds, so callers pass names such as
	 * "register_success".
	 */
	public String getStringByName(Context context, String resName){
		return context.getString(ResourceIds.getStringResId(context, resName));
	}
	
    /**
     * True for any language code ending in "zh"; it only decides whether a space goes between the
     * app label and the success text.
     */
    public boolean isChineseLocale(Context context) {
        boolean bRet = false;
        String language = context.getResources().getConfiguration().locale
                .getLanguage();
        if (language.endsWith("zh"))
            bRet = true;
        return bRet;
    }
    
    public void setUiVisible(boolean visible){
        uiVisible = visible;
    }
    
	/**
	 * Codes with no case here leave msg null, and then no toast is shown.
	 */
	public void showMessage(int what){
		String msg = null;
		switch(what){
		case MSG_SUCCESS:
		    if(isChineseLocale(context)){
		        msg = getAppLabel(context) + getStringByName(context, "register_success");
		    }else{
		        msg = getAppLabel(context) + " " + getStringByName(context, "register_success");
		    }
            break;
		case MSG_NETWORK_TIMEOUT:
			msg = getStringByName(context, "register_network_timeout");
			break;
		case MSG_NETWORK_ERROR:
			msg = getStringByName(context, "register_network_error");
			break;
        case MSG_NETWORK_LIMIT:
            msg = getStringByName(context, "register_network_limit");
            break;  
        case MSG_ACCOUNT_MAX_COUNT:
            msg = getStringByName(context, "register_account_max_count");
            break;
        case MSG_READ_MAC_ERROR:
            msg = getStringByName(context, "register_read_mac_error");
            break; 
        case MSG_ACCOUNT_ERROR:
            msg = getStringByName(context, "register_account_error");
            break;		
        case MSG_ACCOUNT_NOT_FOUND:    
            msg = getStringByName(context, "register_account_not_found");
            break;                      
        case MSG_QUERY_MAC_ERROR:
            msg = getStringByName(context, "register_query_mac_error");
            break;  
        case MSG_LICENSE_KEY_ERROR:
            msg = getStringByName(context, "register_licensekey_error");
            break;  
        case MSG_LICENSE_KEY_LENGTH_ERROR:
            msg = getStringByName(context, "register_licensekey_length_error");
            break;
        case MSG_NOT_ALLOWED:
            msg = getStringByName(context, "register_not_allowed");
            break;
		default: break;
		}
		if(msg != null)Toast.makeText(context, msg, 1).show();
	}
	/**
	 * An empty key makes RegisterThread send the plain request instead of the keyed one.
	 */
	public void register(){
	    registerWithKey("");
	}
	public void registerWithKey(String key){
		// A zero verifyStatus skips registration completely.
		if(DeviceIdentity.verifyStatus(context) == 0){
			return;
		}
		if(registerThread != null){
		    Log.d("RegisterManager", "BelneNexServer already running register thread.");
			return;
		}
		registerThread = new RegisterThread(key);
		registerThread.start();
	}
	private class RegisterThread extends Thread{
	    private String licenseKey;
		public RegisterThread(String key){
		    licenseKey = key;
		}
		@Override
		public void run(){
			// Start time for the minimum-duration pause in finally.
			long ct = System.currentTimeMillis();
			try{
				Log.d(TAG, "BelneNexServer start register." + uiVisible);
				// Each early exit posts one code and returns, and finally still runs and clears
				// registerThread.
				if(!DeviceIdentity.isAvailable()){
					handler.sendEmptyMessage(MSG_NOT_ALLOWED);
					return;
				}
				// r[0] and r[1] become the first two request arguments; null means no credentials
				// are available.
				String[] r = RegisterUtils.getAccountCredentials();
				if(r == null){
				    Log.e(TAG, "there is no sn file.");
					handler.sendEmptyMessage(MSG_ACCOUNT_NOT_FOUND);
					return;
				}
				if(!RegisterUtils.isNetworkAvailable(context)){
                    Log.e(TAG, "network is not connected.");
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
					return;
				}
				// A non-empty key shorter than 7 characters is rejected before any network use;
				// for example, a 6-character key posts MSG_LICENSE_KEY_LENGTH_ERROR. An empty key
				// skips this check.
				if(!TextUtils.isEmpty(licenseKey)){
				    Log.e(TAG, "Input license key, length: " + licenseKey.length());
				    if(licenseKey.length() < 7){
				        handler.sendEmptyMessage(MSG_LICENSE_KEY_LENGTH_ERROR);
				        return;
				    }
				}
				// Removing the colons turns "aa:bb:cc:dd:ee:ff" into 12 characters, and any other
				// length counts as a read failure. The request itself sends the unstripped value
				// in upper case.
				String mac = DeviceIdentity.getMacAddress();
				mac = mac.replace(":", "");
				if(mac.length() != 12){
				    Log.e(TAG, "mac address access failed.");
					handler.sendEmptyMessage(MSG_READ_MAC_ERROR);
					return;
				}
				// Posted only after every local check has passed.
				handler.sendEmptyMessage(MSG_STARTED);
				String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				int i;
				// Only an empty result sets needRetry, so any non-empty reply, even one that
				// cannot be parsed, ends the loop after that pass. If i reaches retryCount, all
				// three attempts came back empty.
				for(i=0;i<retryCount;i++){
					String result = null;
					// The two calls take the same arguments, except that the keyed call adds
					// licenseKey.
					if(licenseKey != null && licenseKey.length() > 0){
					    result = AuthRequest.requestAuthWithKey(r[0], r[1], "BelneNexServer", "" + RegisterUtils.getVersionCode(context), "com.zalletia.belnenex.server", DeviceIdentity.getDeviceId(), DeviceIdentity.getMacAddress().toUpperCase(), "", androidId, DeviceInfo2.describeDeviceDetails(context), "", licenseKey, "auth");
					}else{
	                    result = AuthRequest.requestAuth(r[0], r[1], "BelneNexServer", "" + RegisterUtils.getVersionCode(context), "com.zalletia.belnenex.server", DeviceIdentity.getDeviceId(), DeviceIdentity.getMacAddress().toUpperCase(), "", androidId, DeviceInfo2.describeDeviceDetails(context), "", "auth");
					}
					boolean needRetry = false;
					boolean over = false;
					if(TextUtils.isEmpty(result)){
						needRetry = true;
						Log.d(TAG, "Network timeout ,retry...." + (i + 1));
						try{Thread.sleep(5000);}catch(InterruptedException e){e.printStackTrace();}
					}else{
						String sn=null, smac=null, appmode=null, appurl = null;
						String msg = null;
						String status=null;
						// getString throws on a missing key. The exception is only logged, so any
						// values read before it stay set and the rest stay null.
						result = extractJsonBody(result);
						try {
							JSONObject reader = new JSONObject(result);
							status = reader.getString("status");
							if(!"OK".equals(status)){
								msg = reader.getString("errorMsg");
								Log.e("belnenex", result);
							}else{
								sn = reader.getString("SN");
								smac = reader.getString("SMAC").toLowerCase();
								appmode = reader.getString("APPMode");
								// The APPVER value is discarded, but a missing APPVER still throws
								// before APPURL is read.
								reader.getString("APPVER");
								appurl = reader.getString("APPURL");
							}
						} catch (JSONException e) {
						    e.printStackTrace();
						}
						// On success the code stores the server-assigned serial, the lower-cased
						// SMAC, the androidId, the app mode and the URL, then starts services
						// before posting MSG_SUCCESS.
						if ("OK".equals(status)) {
						    DeviceIdentity.setSeries(context, sn.trim());
							DeviceIdentity.setMac(context, smac.trim());
							DeviceIdentity.setChipMsg(context, androidId);
							DeviceIdentity.setAppMode(context, appmode);
							DeviceIdentity.setAppUrl(context, appurl);
							RegisterUtils.startServices(context);
							over = true;
							handler.sendEmptyMessage(MSG_SUCCESS);
                        }else if("CUSTOM".equals(status)){
                            if(msg != null){
                                if(msg.contains("user Counter+")){
                                    handler.sendEmptyMessage(MSG_ACCOUNT_MAX_COUNT);
                                }else if(msg.contains("need auth")){
                                    handler.sendEmptyMessage(MSG_NEED_AUTH);
                                }else if(msg.contains("auth fail")){
                                    handler.sendEmptyMessage(MSG_LICENSE_KEY_ERROR);
                                }else{
                                    handler.sendEmptyMessage(MSG_QUERY_MAC_ERROR);
                                }
                            }
                            over = true;
                        }else if("ERROR".equals(status)){
                            if(msg != null){
                                if(msg.contains("Apps Not Found")){
                                    handler.sendEmptyMessage(MSG_APPS_NOT_FOUND);
                                }else if(msg.contains("Device Not Allowed")){
                                    handler.sendEmptyMessage(MSG_QUERY_MAC_ERROR);
                                }else{
                                    // ERROR text that matches no known substring is sent to the UI
                                    // unchanged through MSG_TEXT.
                                    Message m = new Message();
                                    m.what = MSG_TEXT;
                                    m.obj = msg;
                                    handler.sendMessage(m);
                                }
                            }
                            over = true;
                        }
                        // Any other status, including null after a parse failure, is reported as
                        // MSG_NETWORK_LIMIT.
                        if(!over){
                            Log.e(TAG, "sn error: " + result);
                            handler.sendEmptyMessage(MSG_NETWORK_LIMIT);
                        }
                        needRetry = false;
                    }
					if(!needRetry){
						break;
					}
				}
				if((i >= retryCount)){
				    handler.sendEmptyMessage(MSG_NETWORK_TIMEOUT);
				}
			}finally{
				// Makes each attempt last at least about one second. For example, an immediate
				// MSG_NOT_ALLOWED exit still holds registerThread for 1 s, which spaces out
				// broadcasts that arrive close together.
				if(System.currentTimeMillis() - ct <= 1000)try{Thread.sleep(1000);}catch(InterruptedException e){e.printStackTrace();}
				Log.d(TAG, "BelneNexServer register over.");
				// Cleared last, so a new attempt can start only once this one has finished.
				registerThread = null;
			}
		}
	}
}
