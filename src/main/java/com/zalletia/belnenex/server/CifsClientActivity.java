/*
 * Runs the receiver's main screen: it keeps the screen awake, starts the server, DLNA and AirPlay
 * services, and shows the network name, device name and a pairing QR code above an auto-advancing
 * page header. All display refreshes go through message 0 on m_handler. onCreate, onResume and the
 * broadcast receivers post that message. It picks the hotspot, then Ethernet, then Wi-Fi for the
 * address and SSID, rebuilds the pairing URL and redraws the QR bitmap. refreshQrInfo repeats the
 * same network lookup statically and stores the URL through ServiceStateChecker. UpdateChecker
 * compares a remote XML version with a local copy and downloads MD5-checked data. onDestroy
 * releases the wake lock and receivers, and in low-memory mode stops the server.
 */
package com.zalletia.belnenex.server;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalletia.eairplay.AirPlayService;
import com.zalletia.emedia.DlnaServer;
import com.zalletia.belnenex.server.googleplay.R;
import com.zalletia.belnenex.server.utils.AppLog;
import com.zalletia.belnenex.server.utils.Md5Digest;
import com.zalletia.belnenex.server.utils.DeviceIdUtil;
import com.zalletia.belnenex.server.utils.DeviceIdentity;
import com.zalletia.belnenex.server.utils.DeviceInfo;
import com.zalletia.belnenex.server.utils.Md5Util;
import com.zalletia.belnenex.server.utils.ServiceLauncher;
import com.zalletia.belnenex.server.utils.ServiceStarter;
import com.zalletia.belnenex.server.utils.VisitReporter;
import com.belnenex.encrypt.SettingsActivity;
import com.zalletia.registration.NetworkHelper;
import com.zalletia.registration.RegisterManager;
import com.zalletia.registration.RegisterUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import unnamed.ApStateUtil;
import unnamed.RemoteRequestHandler;
import unnamed.SsidEncoder;
import unnamed.UpdateInfoParser;
import unnamed.WifiApHelper;

/**
 * Lint is silenced for the wake lock held across the activity's life and for the non-static
 * Handler subclass below.
 */
@SuppressLint({"Wakelock", "HandlerLeak"})
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CifsClientActivity extends Activity {
   
    // Acquired in onCreate and released in onDestroy; release errors are swallowed there.
    private PowerManager.WakeLock mWakeLock;
    private String deviceModel = "Unknow";// 设备型号
    // Address shown to the user and embedded in the pairing URL; it is reset to the all-zero form
    // when no network is found.
    private String ipAddress = "0.0.0.0";// IP地址
    private String updateXmlUrl = "http://h1.update.example:8001/app/update/update_data.xml";
    private String updateDataUrl = "http://h1.update.example:8001/app/update/data.js";
    // Set by fetchUpdateInfo from the remote XML; a value of 0 makes UpdateChecker stop without
    // comparing versions.
    private int mRemoteVersion = 0;
    // Name read from the remote XML and handed to Md5Util.verifyFileMd5 with mSaveFile; when null,
    // downloadUpdate stops after the first download.
    private String mRemoteFile = null;
    // Internal file name passed to openFileOutput and deleteFile, so it lives in the app's private
    // files directory.
    private String mSaveFile = "data";
    // Local copy of the update XML; readLocalVersion returns -1 when it is absent, which
    // UpdateChecker treats as a first run.
    private String mUpdateXmlFile = "belnenex_update_data.xml";
    private int mInitVersion = 0;// 默认版本
    private final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    private final String mDownLoadDir = rootDir + "/.belnenex_cache/document";// 下载文件目录
    private String qr_ssid;
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    protected int currentPage;
    // Makes the first auto-page tick show page 0 instead of advancing past it.
    private boolean isFirstAutoPage = true;
    private static final String TAG = "CifsClientActivity";
    
    private AppContext appContext;
    private static final String STATUS_ACTION = "com.jbd.belnenex.STATUS";
    private static final String STATUS_KEY = "esharestatus";
    private static final String NAME_KEY = "esharename";
    // Chosen once at class load from DeviceInfo.isCcast(); it is displayed in deviceNameText and
    // passed into every pairing URL.
    private static String deviceName = DeviceInfo.isCcast() ? "mirror.example/autocast" : "h.mirror.example";
    public static boolean sAutoFullscreen = false;
    private TextView ssidNameText, deviceNameText, identityText;
    private TextView settingsText;
    private CheckBox cbFullscreen;
    /***
     * 按钮引用
     */
    private Button actionButton;
    private Button helpButton;
    private Button cancelButton;
    private Button retryButton;
    private ImageView qrView, qrImageView;
    private String qr_content = "";
    private Dialog dlg;
    private TextView versionText;
    private WifiManager wifiMgr;
    // Page count from initPageViews; while it is 0 the auto-page runnable changes nothing but
    // keeps rescheduling.
    private int mPageCount;
    private DeviceNameReceiver mBelnenexStatusReceiver;
    private NetworkStateReceiver connReceiver;
    private RegisterReceiver mRegisterRcv;
    private ArrayList<View> pageViews = new ArrayList<View>();
    private Runnable mRunnable;
    private static PointerOverlay sInstance;
    // Maps a page index to its indicator radio id; three entries cover the three landscape pages,
    // and portrait has only page 0.
    private int[] mRadioIndex = new int[]{R.id.radio0, R.id.radio1, R.id.radio2};

    private void placeholder() {
    }

    
    // Runs on the main looper, so messages posted from receivers or onResume touch the views
    // safely; only what == 0 does anything.
    private Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                WifiApHelper wifiapHelper;
                String shownSsid = null;
                wifiapHelper = new WifiApHelper(CifsClientActivity.this);
                String password = "";
                String qr_ssid = "";
                // The hotspot takes priority over Ethernet, and Ethernet over Wi-Fi; only the
                // first matching branch sets the SSID and password.
                if (wifiapHelper.isEnabled()) {
                	ipAddress = wifiapHelper.getIpAddress();
                	qr_ssid = wifiapHelper.getSsid();
                	// The displayed name is forced into quotes, while qr_ssid keeps the raw value
                	// that goes into the pairing URL.
                	shownSsid = quoteSsid(wifiapHelper.getSsid());
                    password = wifiapHelper.getPassword();
                    Log.e(TAG, "isWifiApEnabled qr_ssid:" + qr_ssid);
                }
                else if (isEthernetConnected(CifsClientActivity.this)) {
                	// Element 0 of the returned array is used as the address.
                	String[] ipAndmacByInterface = NetworkHelper.getIpAndMacByInterface("eth0");

        			ipAddress = ipAndmacByInterface[0];
                } else if (isWifiConnected(CifsClientActivity.this)) {
                        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                        // WifiInfo.getIpAddress packs the address as an int, which intToIpAddress
                        // unpacks low byte first.
                        ipAddress = intToIpAddress(wifiInfo.getIpAddress());
                        if (wifiInfo != null) {
                        	shownSsid = wifiInfo.getSSID();
                        	qr_ssid = wifiInfo.getSSID();
                            // For a client Wi-Fi connection the password slot of the pairing URL
                            // carries the SSID run through SsidEncoder, not a network key.
                            password = SsidEncoder.encodeSsid(qr_ssid);
                            Log.e(TAG, "isWifiConnected qr_ssid:" + qr_ssid);

                        }
                } else {
                	// With no network, shownSsid stays null, so the branch below shows the
                	// no-network title.
                	ipAddress = "0.0.0.0";
                }
                // Empty, "unknown" or "0x" SSIDs are placeholder values rather than real names, so
                // they get the alternative title instead of being shown.
                if (shownSsid == null || shownSsid.length() <= 0 || shownSsid.contains("unknown") || shownSsid.equals("0x")) {
                	 String htmlText = String.format(getString(R.string.main2_title_11));
                	ssidNameText.setText(Html.fromHtml(htmlText));
                   
                } else{
                	 // The title string's %s receives a coloured font span, which Html.fromHtml
                	 // renders as styled text.
                	 String htmlText = String.format(getString(R.string.main2_title1), "<font color='#525355'>" + shownSsid
                             + "</font>");
                      
                	 ssidNameText.setText(Html.fromHtml(htmlText));
                }
                // The third line shows the name from DeviceIdUtil, unlike the second line, which
                // shows the static deviceName.
                String htmlText1 = String.format(getString(R.string.main2_title3), "<font color='#525355'>" + DeviceIdUtil.getDeviceName(CifsClientActivity.this) + "</font>");
                identityText.setText(Html.fromHtml(htmlText1));
                String htmlText = String.format(Locale.ENGLISH, getString(R.string.main2_title2),

                        "<font color='#525355'>" + deviceName + "</font>");

                deviceNameText.setText(Html.fromHtml(htmlText));
                // Tells other components that the address may have changed; it is sent on every
                // refresh, even when nothing changed.
                sendBroadcast(new Intent("com.zalletia.belnenex.IP_CHANGE"));
                // The same four values are used by refreshQrInfo, so the on-screen QR and the
                // stored pairing URL stay consistent.
                qr_content = ServiceLauncher.buildPairingUrl(CifsClientActivity.this.getApplicationContext(), qr_ssid,
                		password, ipAddress, deviceName);
                
                // createQrBitmap returns null when encoding fails, which clears the image instead
                // of throwing.
                qrView.setImageBitmap(createQrBitmap(qr_content));
                // Recomputes the network state statically and persists the URL through
                // ServiceStateChecker for use outside the activity.
                refreshQrInfo(getApplicationContext());
            }
        }

    };

    // Checks only the active network, so a hotspot with no upstream link reads as disconnected;
    // onCreate checks the hotspot state separately.
    private boolean isNetworkConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = connManager.getActiveNetworkInfo();
        return (active != null && active.isConnected());
    }

    // A missing key counts as 0, so help is due while the stored count is 0 or 1.
    private boolean shouldShowHelp() {
        SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        int showHelp = sp.getInt("show_help", 0);
        return showHelp < 2;
    }

  

   

    // The dialog is built once and reused; the 400-pixel QR is redrawn on each show so it reflects
    // the latest qr_content.
    private void showQrDialog() {
        // Before the first handler refresh qr_content is still empty, so a tap does nothing.
        if (TextUtils.isEmpty(qr_content)) {
            return;
        }
        if (dlg == null) {
            dlg = new Dialog(CifsClientActivity.this, R.style.CustomDialogDim);

            View gridview = View.inflate(getApplicationContext(), R.layout.dialog_v3_qrcode, null);
            qrImageView = (ImageView) gridview.findViewById(R.id.iv_v3_qrcode);

            qrImageView.setImageBitmap(QrCodeHelper.encodeQrBitmap(qr_content, 400));
            dlg.setContentView(gridview);
            dlg.setCanceledOnTouchOutside(true);
        }
        if (!dlg.isShowing()) {
            // Redrawing here covers the case where qr_content changed since the dialog was
            // created.
            qrImageView.setImageBitmap(QrCodeHelper.encodeQrBitmap(qr_content, 400));
            dlg.show();
        }
    }

    // For one specific serial value, a series name that does not match the MAC (ignoring case)
    // resets both stored values to "00" before verification. Any nonzero status makes
    // RegisterManager show its UI and start registering. The method returns true only for status
    // 0.
    private boolean checkRegistration() {
        if(DeviceIdentity.getSerialNumber().equals("hikeenv2")) {
            if(!DeviceIdentity.getSeriesName().toLowerCase().equals(DeviceIdentity.getMac(this).toLowerCase())) {
                DeviceIdentity.setMac(this, "00");
                DeviceIdentity.setSeries(this,"00");
            }
        }

        int ret = DeviceIdentity.verifyStatus(this);
        if (ret != 0) {
            RegisterManager.getInstance(getApplicationContext()).setUiVisible(true);
            RegisterManager.getInstance(getApplicationContext()).register();
        }
        return ret == 0;
    }

    // All three starts share one try block, so an exception from one skips the services after it.
    private void startAllServices() {
        Log.d("belnenex", "startAllService.");

        try {
            startService(new Intent(CifsClientActivity.this, CifsServer.class));
            Intent dlnaIntent = new Intent(CifsClientActivity.this, DlnaServer.class);
            startService(dlnaIntent);
            Intent airplayIntent = new Intent(CifsClientActivity.this, AirPlayService.class);
            startService(airplayIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    
    // Teardown order: release the wake lock, unregister the receivers, then stop the server only
    // in low-memory mode.
    @Override
    protected void onDestroy() {
        try {
            mWakeLock.release();
        } catch (Exception e) {
        }
        try {
            // One try block covers all three receivers, and any exception it catches is ignored.
            mBelnenexStatusReceiver.unregister();
            if (connReceiver != null) {
                unregisterReceiver(connReceiver);
            }
            if (mRegisterRcv != null) {
                unregisterReceiver(mRegisterRcv);
            }
        } catch (Exception e) {
        }
        // stopAllServices stops only CifsServer; the DLNA and AirPlay services started in onCreate
        // are left running.
        if (ServiceStateChecker.isLowMemoryMode()) {
            stopAllServices();
        }
        super.onDestroy();
    }

    // Static counterpart of the handler's lookup that needs only a Context; instead of updating
    // views, it saves the pairing URL through ServiceStateChecker.
    public static void refreshQrInfo(Context ctx) {
        String qr_content;
        String security = "";
        WifiApHelper wifiapHelper;


        String qr_ssid = "";
        wifiapHelper = new WifiApHelper(ctx);
        String ipAddress;
    
        /** 判断wifi热点是否开启 */
        if (wifiapHelper.isEnabled()) {
        	ipAddress = wifiapHelper.getIpAddress();
        	qr_ssid = wifiapHelper.getSsid();
        	// The quoted result is discarded; only qr_ssid feeds the URL.
        	CifsClientActivity.quoteSsid(wifiapHelper.getSsid());
            security = wifiapHelper.getPassword();
            Log.e("TAG", "isWifiApEnabled qr_ssid:" + qr_ssid);
        }
        else if (isEthernetConnected(ctx)) {
            String[] ipAndmacByInterface = NetworkHelper.getIpAndMacByInterface("eth0");

            ipAddress = ipAndmacByInterface[0];
        } else if (isWifiConnected(ctx)) {
            WifiInfo wifiInfo = ((WifiManager) ctx.getSystemService(WIFI_SERVICE)).getConnectionInfo();
            if (wifiInfo != null) {
                ipAddress = intToIpAddress(wifiInfo.getIpAddress());
                wifiInfo.getSSID();
                qr_ssid = wifiInfo.getSSID();
                security = SsidEncoder.encodeSsid(qr_ssid);
                Log.e("TAG", "isWifiConnected qr_ssid:" + qr_ssid);
            } else {
                // A connected Wi-Fi without connection info yields an empty address here, unlike
                // the all-zero address used when nothing is connected.
                ipAddress = "";
            }
        } else {
            ipAddress = "0.0.0.0";
        }

        qr_content = ServiceLauncher.buildPairingUrl(ctx, qr_ssid, security, ipAddress, deviceName);

        ServiceStateChecker.saveQrContent(ctx, qr_content);
    }

    // The check is a case-insensitive substring match on the serial number.
    public boolean isPartnerDevice() {
        String serialNumber = DeviceIdentity.getSerialNumber().toLowerCase();
        return serialNumber.contains("tianqi");
    }

    /**
     * * 从服务器获取更新信息 * @return *
     */
    private boolean fetchUpdateInfo() {
        // Returns false only when the connection fails. A parse failure leaves mRemoteFile and
        // mRemoteVersion unchanged and still returns true.
        URL updateUrl;
        InputStream is = null;
        try {
            updateUrl = new URL(updateXmlUrl);
            HttpURLConnection conn = (HttpURLConnection) updateUrl.openConnection();
            conn.connect();
            is = conn.getInputStream();
        } catch (IOException e) {
            return false;
        }
        UpdateInfoParser uip = new UpdateInfoParser();
        HashMap<String, String> info = null;
        try {
            info = uip.parseXmlPull(is);
        } catch (Exception e) {
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        if (null != info) {
            try {
                mRemoteFile = info.get("name");
                // A missing or non-numeric version throws here and is ignored, though mRemoteFile
                // may already have been updated on the line above.
                mRemoteVersion = Integer.valueOf(info.get("version"));
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     *
     * 获取本地更新信息 * @return *
     */
    public int readLocalVersion(Activity activity, String file) {
        // Returns -1 when the file does not exist, the parsed version on success, and 0 when
        // parsing fails or the version is missing or not numeric.
        HashMap<String, String> info = null;
        InputStream is;
        try {
            is = activity.openFileInput(file);
            UpdateInfoParser uip = new UpdateInfoParser();
            try {
                info = uip.parseXmlPull(is);
            } catch (Exception e) {
            } finally {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        } catch (FileNotFoundException e) {
            return -1; // First Running
        }
        if (null != info) {
            try {
                int version = Integer.valueOf(info.get("version"));
                return version;
            } catch (Exception e) {
            }
        }
        return 0; // load error
    }

    // Replaces dstFile in private storage with the response body. Connection errors return before
    // the old file is deleted; a failure during copying may leave a partial file.
    private void downLoadFile(String urlStr, String dstFile) {
        InputStream is = null;
        HttpURLConnection connectUrl;
        try {
            URL url = new URL(urlStr);
            connectUrl = (HttpURLConnection) url.openConnection();
            is = connectUrl.getInputStream();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            return;
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        }
        try {
            deleteFile(dstFile);
        } catch (Exception e1) {
        }
        FileOutputStream fos = null;
        try {
            fos = openFileOutput(dstFile, MODE_PRIVATE);
            // The buffer is sized from available() with a floor of 1024 bytes: 0 available gives
            // 1024 bytes, and 5000 gives 5000.
            byte[] b = new byte[Math.max(is.available(), 1024)];
            int len;
            while ((len = is.read(b)) != -1) {
                fos.write(b, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Up to three attempts. Each downloads the data file and checks its MD5 against mRemoteFile.
    // On a match the update XML is saved, which advances the local version, and the base page is
    // reloaded. On a mismatch the data is deleted and the download retried. Saving the XML only
    // after verification keeps the local version from advancing on bad data.
    private void downloadUpdate() {
    	for (int i = 0; i < 3 ; i++){
    		downLoadFile(updateDataUrl, mSaveFile);
        	// Without a remote name there is nothing to verify against, so the downloaded data is
        	// kept and no XML is saved.
        	if (null == mRemoteFile) {
        		 return;
        	}
            if (Md5Util.verifyFileMd5(mRemoteFile, mSaveFile, this)) {
    			 downLoadFile(updateXmlUrl, mUpdateXmlFile);
    			 // The reload happens only if a RemoteRequestHandler instance already exists.
    			 RemoteRequestHandler instance = RemoteRequestHandler.instance;
    			 if(instance != null){
    				 instance.reloadBasePage();
    			 }
    			return;
    		}else {
    			deleteFile(mSaveFile);
    		}
    	}
        
    }

    /**
     * * 检查更新线程 *
     */
    private class UpdateChecker implements Runnable {
        @Override
        public void run() {

            // 下载更新信息
            if (false== fetchUpdateInfo()) {
                return;
            }
            // 是否为首次更新
            if (readLocalVersion(CifsClientActivity.this, mUpdateXmlFile) == -1) {
                downloadUpdate();
                return;
            }
            if (0 == mRemoteVersion) {
                return;
            }
            // 是否有新版本
            if (mRemoteVersion != readLocalVersion(CifsClientActivity.this, mUpdateXmlFile)) {
                downloadUpdate();
                return;
            }
            return;
        }
    }

    // Defaults to mode 1 when nothing has been saved.
    private int getMode() {
        SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sp.getInt("mode", 1);

    }

    // commit writes synchronously, so the value is on disk before the method returns.
    private void saveMode(Context context, int mode) {
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        sp.edit().putInt("mode", mode).commit();
    }

    // Addresses the service explicitly by package and class; ACTION_MAIN is set but the component
    // alone selects the target.
    private void startServiceByName(String pkg, String service) {
        ComponentName comp = new ComponentName(pkg, service);
        Intent i = new Intent();
        i.setComponent(comp);
        i.setAction(Intent.ACTION_MAIN);
        startService(i);
    }

    private void stopServiceByName(String pkg, String service) {
        ComponentName comp = new ComponentName(pkg, service);
        Intent i = new Intent();
        i.setComponent(comp);
        i.setAction(Intent.ACTION_MAIN);
        stopService(i);
    }

    // Stops only the CifsServer component, addressed by its full package and class name.
    private void stopAllServices() {
        Log.d("belnenex", "stopAllService.");
        ActivityManager m = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ComponentName comp = new ComponentName("com.zalletia.belnenex.server", "com.zalletia.belnenex.server.CifsServer");
        Intent i = new Intent();
        i.setComponent(comp);
        i.setAction(Intent.ACTION_MAIN);
        stopService(i);
    }

    // Order matters. The wake lock and services start first, then the receivers, then the layout
    // and views. The registration check follows, and the delayed refresh comes last so the views
    // it fills already exist. Receivers and handler messages run on the main thread, so none can
    // act until onCreate returns.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (AppContext) getApplication();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "wifi netfs");
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }

        // Service start requests go through ServiceStarter with fixed numeric arguments.
        ServiceStarter.startSecondaryService(this, 1015);
        ServiceStarter.startPrimaryService(this, 1007);

        connReceiver = new NetworkStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only the hotspot-state and connectivity actions are registered, so
        // NetworkStateReceiver's Wi-Fi state and network state branches are not triggered by this
        // registration.
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connReceiver, intentFilter);
        mBelnenexStatusReceiver = new DeviceNameReceiver(this);
        // A device-name change posts the same refresh message as a network change.
        mBelnenexStatusReceiver.setListener(new DeviceNameReceiver.OnDeviceNameListener() {
            @Override
            public void onNameChanged(String name) {
                CifsClientActivity.this.m_handler.sendEmptyMessage(0);
            }
        });
        mBelnenexStatusReceiver.register();

        setContentView(R.layout.main2);

        viewPager = (ViewPager) findViewById(R.id.vp_pager);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);

        // Portrait mode has a single header page, so the indicator is hidden.
        if(ServiceLauncher.isPortrait(this)) {
            radioGroup.setVisibility(View.GONE);
        } else {
            radioGroup.setVisibility(View.VISIBLE);
        }
        IntentFilter rif = new IntentFilter();
        rif.addAction("com.belnenex.registerAction");
        mRegisterRcv = new RegisterReceiver();
        registerReceiver(mRegisterRcv, rif);

        initPageViews();
        
        // getCount equals the list size, so the modulo in instantiateItem and destroyItem leaves
        // positions unchanged: with three pages, position 2 maps to index 2.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(View arg0, int arg1) {
            	int newArg1 = arg1 % pageViews.size();
            	View view = pageViews.get(newArg1);
                viewPager.addView(view);
                return view;
            }
            @Override
			public void destroyItem(View arg0,int arg1,Object arg2) {
				int newArg1 = arg1 % pageViews.size();
				View view = pageViews.get(newArg1);
                viewPager.removeView(view);
            }
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Each page view is returned from instantiateItem as its own key object, so
                // identity comparison matches it.
                return (arg0 == arg1);
            }
            @Override
            public int getCount() {
                return pageViews.size();
            }
        });
        
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
				// Keeps currentPage in sync with manual swipes, so the auto-pager continues from
				// the page the user chose.
				currentPage = position % pageViews.size();
                viewPager.setCurrentItem(currentPage);
                radioGroup.check(mRadioIndex[currentPage]);
            }
        });

        // The first tick comes 3 s after creation and shows page 0; after that it advances every 5
        // s and wraps. With three pages the order is 0, 1, 2, 0. mRadioIndex limits this to at
        // most three pages.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mPageCount != 0) {
                    if (isFirstAutoPage) {
                        currentPage = 0;
                        isFirstAutoPage = false;
                    } else {
                        if (currentPage == pageViews.size() - 1) {
                            currentPage = 0;
                        } else {
                            currentPage++;
                        }
                    }

                    viewPager.setCurrentItem(currentPage);
                    radioGroup.check(mRadioIndex[currentPage]);
                }
                // Reschedules itself on every tick, including when there are no pages.
                viewPager.postDelayed(mRunnable, 5000);
            }
        };
        viewPager.postDelayed(mRunnable, 3000);
        
        ssidNameText = (TextView) findViewById(R.id.tv_belnenex1);
        deviceNameText = (TextView) findViewById(R.id.tv_belnenex2);
        identityText = findViewById(R.id.tv_belnenex3);
        cbFullscreen = (CheckBox)findViewById(R.id.cbFullscreen);
                //全屏开关
        if (cbFullscreen != null) {
            cbFullscreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    ServiceStateChecker.setAutoFullscreen(getApplicationContext(), isChecked);
                    Log.d("belnenex", "fullscreen changed: " + isChecked);
                }
            });
            // The listener is set first, so restoring the stored state also writes it back through
            // setAutoFullscreen.
            cbFullscreen.setChecked(ServiceStateChecker.isAutoFullscreen(getApplicationContext()));
        }
        Log.d("belnenex", "isAutoFullscreen : " + ServiceStateChecker.isAutoFullscreen(getApplicationContext()));
        
        settingsText = (TextView) findViewById(R.id.tv_cifs_settings);
        // The settings link is hidden but keeps its click listener, so making it visible is enough
        // to enable it.
        settingsText.setVisibility(View.GONE);
        settingsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(CifsClientActivity.this, SettingsActivity.class));
            }

        });
        qrView = ((ImageView) this.findViewById(R.id.qr_view));
        qrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQrDialog();
            }
        });

        versionText = (TextView) findViewById(R.id.auth_text);
        versionText.setVisibility(View.VISIBLE);
        updateVersionText(this);
        getResources().getStringArray(R.array.mode);
        
        int shift = 0;
        // Index 0 of the returned pair is the address; the handler refresh overwrites it shortly
        // after.
        ipAddress = NetworkHelper.getLocalIpAndMac(this)[shift];
        deviceModel = android.os.Build.MODEL;
        wifiMgr = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);

        // Read once here for the network-error check below.
        int wifiApState = ApStateUtil.getWifiApState(getApplicationContext());

        checkRegistration();

        // The 500 ms delay lets the layout settle before the first refresh fills the text views
        // and QR code.
        m_handler.sendEmptyMessageDelayed(0, 500);
        // 13: 热点已开启, 12: 热点正在开启
        if (!isNetworkConnected() && wifiApState != 13 && wifiApState != 12) {
            identityText.append("\nNetWork Error!");
        }

        // Series mode 0 also selects the plain black version label in updateVersionText.
        if (DeviceIdentity.seriesToMode(DeviceIdentity.getSeries(this)) == 0) {
            DeviceIdentity.setMac(this, DeviceIdentity.getSeriesName());
        }

        startAllServices();

        placeholder();
    }

    // All three headers are inflated, but in portrait only the first is added. mPageCount must be
    // set here before the auto-page runnable reads it.
    private void initPageViews() {
    	View portraitView = getLayoutInflater().inflate(R.layout.header1, null);
    	View bodyView = getLayoutInflater().inflate(R.layout.header2, null);
    	View footView = getLayoutInflater().inflate(R.layout.header3, null);
        pageViews.add(portraitView);
        if(!ServiceLauncher.isPortrait(this)) {
    		pageViews.add(bodyView);
    		pageViews.add(footView);
        }
        mPageCount = pageViews.size();
	}
    
	// Unpacks the address low byte first, the order WifiInfo uses. For example, 0x0101A8C0 gives
	// 192.168.1.1. The & 0xFF after >> 24 removes the sign extension of the arithmetic shift.
	public static String intToIpAddress(int ipAddress) {
        return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "."
                + (ipAddress >> 24 & 0xFF);
    }

    public static boolean isEthernetConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo eth = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        return (eth != null && eth.isConnected());

    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (wifi != null && wifi.isConnected());

    }

    // Fixed 200×200 size; any encoding error is logged and returns null.
    public static Bitmap createQrBitmap(String url) {
        Bitmap qrBitmap = null;
        try {
            qrBitmap = encodeQrBitmap(url, BarcodeFormat.QR_CODE, 200, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qrBitmap;

    }

    // The character-set hint is added only when the text needs UTF-8; otherwise ZXing's default,
    // ISO-8859-1, applies. The BitMatrix is copied row by row into ARGB pixels, so 200×200 gives
    // 40,000 ints.
    private static Bitmap encodeQrBitmap(String contents, BarcodeFormat format, int desiredWidth, int desiredHeight) throws WriterException {
        final int WHITE = 0xFFFFFFFF;
        final int BLACK = 0xFF000000;
        String charset = detectUtf8Charset(contents);
        Hashtable<EncodeHintType, String> hint = null;
        if (null != charset) {
            hint = new Hashtable<EncodeHintType, String>(2);
            hint.put(EncodeHintType.CHARACTER_SET, charset);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result = null;
        result = writer.encode(contents, format, desiredWidth, desiredHeight, hint);

        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    // Compares the hotspot state directly against the enabled code, without treating the enabling
    // state as on.
    private boolean isWifiApEnabled() {
        // 13: 热点已开启
        return (ApStateUtil.getWifiApState(getApplicationContext()) == 13);
    }

    // Returns an empty string if the app's own package cannot be found.
    private String getAppVersionName() {
        PackageManager pm = getPackageManager();
        String verName = "";
        try {
            verName = pm.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    // Any character above 0xFF requires UTF-8: "café" returns null because é is 0xE9, while any
    // CJK character returns "UTF-8".
    private static String detectUtf8Charset(CharSequence contents) {
        int length = contents.length();
        for (int i = 0; i < length; i++) {
            if (contents.charAt(i) > 0x00FF) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * 取出 "xxx:... sn=... ..." 中第二段从 "sn=" 到第一个空格的部分
     */
    public static String getSnField(String line) {
        String[] parts = line.split(":");
        if (parts.length > 1 && parts[1].indexOf("sn=") != -1) {
            return parts[1].substring(parts[1].indexOf("sn="), parts[1].indexOf(" "));
        }
        return "";
    }

    // Every branch posts the refresh only for connected or enabled states; disconnects and the
    // hotspot turning off do not refresh the screen.
    private class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Parcelable p = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo network = (NetworkInfo) p;
                if (network != null && network.isConnected()) {
                    m_handler.sendEmptyMessage(0);
                }
            } else if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if(wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    m_handler.sendEmptyMessage(0);
                }
            } else if("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
                int apState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                // 13: 热点已开启
                if(apState == 13) {
                    m_handler.sendEmptyMessage(0);
                }
            } else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
                // The connectivity extra is read through the extras bundle; a missing NetworkInfo
                // is skipped by the null check.
                NetworkInfo info = (NetworkInfo) intent.getExtras()
                        .get(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null && info.isConnected()) {
                    m_handler.sendEmptyMessage(0);
                }
            }
        }
    }

    // getWifiApConfiguration is not public WifiManager API, so it is called by reflection; any
    // failure is logged and yields null.
    public WifiConfiguration getWifiApConfiguration() {

        WifiConfiguration wc = null;
        try {
            WifiManager wf = (WifiManager) getSystemService(WIFI_SERVICE);
            Method me = wf.getClass().getMethod("getWifiApConfiguration");
            wc = (WifiConfiguration) me.invoke(wf);

        } catch (Exception e) {
            Log.e(this.getClass().toString(), "", e);
        }
        return wc;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    // The refresh is posted before super.onResume but runs 500 ms later on the main looper.
    @Override
    protected void onResume() {
    	m_handler.sendEmptyMessageDelayed(0, 500);
        super.onResume();
        VisitReporter.report(this);
        updateVersionText(this);
       
    }

    // Mode 0 shows a black "Version" label. Any other mode shows red text with an MD5 hash of the
    // account name and an authorization status string. A virtual MAC adds a "-V" suffix to the
    // series name.
    private void updateVersionText(Context context) {
    	versionText.setTextSize(8);
        String seriesName = DeviceIdentity.getSeriesName();
        if (DeviceIdentity.usingVirtualMac) {
            seriesName += "-V";
        }
        int mode = DeviceIdentity.seriesToMode(DeviceIdentity.getSeries(context));
        if (mode == 0) {
            String name = String.format("Version %s-%s", getAppVersionName(), seriesName);
            versionText.setTextColor(Color.argb(255, 0, 0, 0));
            versionText.setText(name);
        } else {
            String username = RegisterUtils.getAccountCredentials()[0];
            // Only a hash of the account name is displayed.
            username = Md5Digest.md5OfBytes(username.getBytes());
            String name = String.format("%s-%s-%s-%s", getAppVersionName(), seriesName, username, context.getString(R.string.auth_status_2));
            versionText.setTextColor(Color.argb(255, 255, 0, 0));
            versionText.setText(name);
        }
    }

    // Scans at most 30 running services. A class-name match counts as running only when its pid is
    // nonzero; otherwise the scan continues in case a later entry matches.
    public boolean isServiceRunning(String str) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(30);
        boolean isRunning = false;
        if (list != null && list.size() > 0) {
            for (int i = 0, total = list.size(); i < total; i++) {
                if (list.get(i).service.getClassName().equals(str)) {
                    isRunning = (list.get(i).pid != 0);
                    if (isRunning) {
                        break;
                    }
                }
            }
        }
        return isRunning;
    }

    // Every key event reaches the default dispatch unchanged.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER) {
                event.getKeyCode();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // The started broadcast carries status "1" and the device name; its counterpart in onStop
    // carries "0" and no name.
    @Override
    protected void onStart() {
        super.onStart();
        if(DeviceInfo.isStatusBroadcastEnabled()){
            Intent status = new Intent();
            status.setAction(STATUS_ACTION);
            status.putExtra(STATUS_KEY, "1");
            status.putExtra(NAME_KEY, DeviceIdUtil.getDeviceName(getApplicationContext()));
            sendBroadcast(status);
            Log.d("belnenex", "sendbroadcast 1 " + STATUS_ACTION);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the UI visibility that checkRegistration turns on when registration starts.
        RegisterManager.getInstance(getApplicationContext()).setUiVisible(false);
        if(DeviceInfo.isStatusBroadcastEnabled()){
            Intent status = new Intent();
            status.setAction(STATUS_ACTION);
            status.putExtra(STATUS_KEY, "0");
            sendBroadcast(status);
            Log.d("belnenex", "sendbroadcast 0 " + STATUS_ACTION);
        }
    }

    // Any registration broadcast refreshes the version label, which reflects the new mode and
    // account.
    private class RegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.error("register action " + intent.getAction());
            updateVersionText(context);
        }
    }

    @Override
    protected void onPause() {
		super.onPause();
	}

    public static final String EMPTY = "";
    
    public static final String TV_UPDATE_URL = "http://h1.update.example:8001/app/update/tv_update.xml";
    
    // Wraps the SSID in double quotes unless both ends already have one. "Home" becomes
    // "\"Home\"". A lone quote character counts as already quoted, because its first and last
    // characters are the same. "\"abc" is wrapped again, giving "\"\"abc\"".
    public static String quoteSsid(String qrSsid){
        if (TextUtils.isEmpty(qrSsid)) {
            return "";
        }
    	boolean left = false;
        boolean right = false;
        int startPos = 0, endPos = qrSsid.length() - 1;
        if (qrSsid.charAt(startPos) == '"') {
            left = true;
        }
        if (qrSsid.charAt(endPos) == '"') {
            right = true;
        }

        if (!(left && right)) {
            qrSsid = "\"" + qrSsid + "\"";
        }
        return qrSsid;
    }

}
