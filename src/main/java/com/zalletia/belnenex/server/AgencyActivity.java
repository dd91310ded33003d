/*
 * Shows a paged help screen that tells users how to reach a local download address, and keeps the
 * network name, device name and http address texts current while the screen is visible. A
 * receiver, registered in onResume and removed in onPause, reacts to hotspot-state and
 * connectivity broadcasts by posting messages to messageHandler. The handler rebuilds or blanks
 * the texts on the main thread, and AppDownloadServer is started once a non-zero local address
 * exists. The pager reports page changes through onValueChanged, which sets which of the prev,
 * next and finish buttons are visible. The screen closes on the finish button, on the home key or
 * after fifteen minutes, and counts its closings in shared preferences.
 */
package com.zalletia.belnenex.server;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalletia.belnenex.server.googleplay.R;

import java.util.List;

import unnamed.ApStateUtil;
import unnamed.AppConfig;

@SuppressLint("HandlerLeak")
public class AgencyActivity extends Activity implements ValueCallback, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private MyScrollLayoutWin scrollLayout;
    /**
     * Number of help pages read from the layout in initViews; the last valid page index is
     * childCount - 1.
     */
    private int childCount;
    /**
     * Index of the page the buttons were last set for; starts at 0 and is changed only by
     * updateButtons.
     */
    private int currentPage;
    private Button prevButton;
    private Button nextButton;
    private Button finishButton;
    private TextView clientIpText;
    private WifiManager wifiManager;
    private String appName;
    private NetworkStateReceiver networkReceiver;
    private TextView httpText;
    /**
     * Taken from the "finish_counter" extra, 1 when the extra is absent, and decremented on every
     * pause.
     */
    private int finishCounter;
    /**
     * Message codes: 1 rebuilds every address and title text from the current network state, 2
     * blanks them if there is still no address, and 3 closes the screen.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Update all fields when IP change
                case 1:
                    String nebulaHost = "";
                    String nebulaIp = com.zalletia.registration.NetworkHelper.getLocalIpAndMac(AgencyActivity.this)[0];
                    if (nebulaIp.equals("0.0.0.0")) {
                        messageHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    nebulaHost = connectionInfo.getSSID();
                    if (nebulaHost == null) nebulaHost = "";
                    int nebulaMode = ApStateUtil.getWifiApState(getApplicationContext());
                    // In these two hotspot states the device name replaces the SSID as the network
                    // to join, and the app_install_title text is used; any other state keeps the
                    // SSID and uses app_install_title1.
                    if (nebulaMode == 13 || nebulaMode == 12) {
                        nebulaHost = com.zalletia.belnenex.server.utils.DeviceIdUtil.getDeviceName(AgencyActivity.this);
                        ((TextView) findViewById(R.id.app_install_title)).setText(Html.fromHtml(String.format(getString(R.string.app_install_title),
                                appName,
                                "<font color=\"#DB881B\">"
                                        + com.zalletia.belnenex.server.utils.DeviceIdUtil.getDeviceName(AgencyActivity.this) + "</font>", appName)));
                    } else {
                        ((TextView) findViewById(R.id.app_install_title)).setText(Html.fromHtml(String.format(getString(R.string.app_install_title1),
                                appName,
                                "<font color=\"#DB881B\">"
                                        + com.zalletia.belnenex.server.utils.DeviceIdUtil.getDeviceName(AgencyActivity.this) + "</font>", appName)));
                    }
                    String hostInfo = "<font color=\"#DB881B\">" + nebulaHost + "</font>";
                    ((TextView) findViewById(R.id.ssid)).setText(Html.fromHtml(String.format(getString(R.string.network_setting_title), hostInfo)));

                    String appInfo = String.format(getString(R.string.app_download_title),
                            "<font color=\"#DB881B\">http://" + nebulaIp + "</font>",
                            appName, appName, appName);
                    clientIpText.setText(Html.fromHtml(appInfo));
                    httpText.setText("http://" + nebulaIp);
                    break;
                case 2:
                    // The address is read again when the message runs, so a clear scheduled a
                    // second earlier is skipped if an address has come back in the meantime.
                    if (com.zalletia.registration.NetworkHelper.getLocalIpAndMac(AgencyActivity.this) [0]
                            .equals("0.0.0.0")) {
                        ((TextView) findViewById(R.id.ssid)).setText(String
                                .format(getString(R.string.network_setting_title),
                                        ""));
                        String appInfo1 = String.format(
                                getString(R.string.app_download_title),
                                "",
                                appName, appName, appName);
                        clientIpText.setText(appInfo1);
                        httpText.setText("");
                    }
                    break;
                case 3:
                    finish();
                    break;
            }
        };
    };
    /**
     * Initialize all fields
     */
    private void initViews() {
        // Get the help pages
        scrollLayout = (MyScrollLayoutWin) findViewById(R.id.ScrollLayoutwin);
        childCount = scrollLayout.getChildCount();
        currentPage = 0;
        // Disable scroll
        scrollLayout.setNoTouch(true);
        // Registers this activity so that page changes reach onValueChanged.
        scrollLayout.setOnScreenChangeListener(this);
        clientIpText = (TextView) findViewById(R.id.client_ip);
        httpText = (TextView) findViewById(R.id.http_txt);

        TextView helpTitle = (TextView) findViewById(R.id.help_title);
        helpTitle.setText(String.format(getString(R.string.help_title), appName));

        // Same hotspot-state test as message 1, so the title is right before the first refresh
        // arrives.
        int nebulaMode = ApStateUtil.getWifiApState(getApplicationContext());
        if (nebulaMode == 13 || nebulaMode == 12) {
            ((TextView) findViewById(R.id.app_install_title)).setText(Html.fromHtml(String.format(getString(R.string.app_install_title),
                    appName,
                    "<font color=\"#DB881B\">"
                            + com.zalletia.belnenex.server.utils.DeviceIdUtil.getDeviceName(this) + "</font>", appName)));
        } else {
            ((TextView) findViewById(R.id.app_install_title)).setText(Html.fromHtml(String.format(getString(R.string.app_install_title1),
                    appName,
                    "<font color=\"#DB881B\">"
                            + com.zalletia.belnenex.server.utils.DeviceIdUtil.getDeviceName(this) + "</font>", appName)));
        }

        TextView appStartTitle = (TextView) findViewById(R.id.app_start);
        appStartTitle.setText(Html.fromHtml(String.format(getString(R.string.app_start_title), appName)));

        finishButton = (Button) findViewById(R.id.finish_btn);
        finishButton.setOnClickListener(this);
        prevButton = (Button) findViewById(R.id.prev_btn);
        nextButton = (Button) findViewById(R.id.next_btn);
    }
    /**
     * Update the buttons state
     *
     * @param num
     */
    private void updateButtons(int num) {
        // Out-of-range pages and repeats of the current page are ignored; with childCount 3, a
        // call with 5 or -1 returns at once, and a first call with 0 also returns because
        // currentPage starts at 0.
        if (num < 0 || num > childCount - 1 || currentPage == num) {
            return;
        }
        // Page 0 shows only next, the last page shows prev and finish, and any middle page shows
        // prev and next; with three pages, num 1 makes prev and next visible and hides finish.
        if (num == 0) {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.GONE);
        } else if (num == childCount - 1) {
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
            finishButton.setVisibility(View.VISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.GONE);
        }
        // Stored only after the visibility change, so the early-return check compares against the
        // page whose buttons are actually shown.
        currentPage = num;
    }
    // Callback
    @Override
    public void onValueChanged(int num) {
        updateButtons(num);
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The home key is consumed on both down and up: the down event closes the screen, and the
        // up event is kept from the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
                finish();
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * Check the service is running
     *
     * @param serviceName
     * @return
     */
    public boolean isServiceRunning(String serviceName) {
        // Stays false when the list is null or empty or when no entry matches.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only the first 30 running services are examined, so a matching service beyond that count
        // reads as not running.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        if ((serviceList != null) && (serviceList.size() > 0)) {
            for (int i = 0, count = serviceList.size(); i < count; i++) {
                // A match also needs a non-zero pid, so an entry for the service without a live
                // process does not count.
                if (((ActivityManager.RunningServiceInfo) serviceList.get(i)).service.getClassName().equals(serviceName) == true && ((ActivityManager.RunningServiceInfo) serviceList.get(i)).pid != 0) {

                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saves the checkbox state under "show_help_flag" in the "setting" preferences.
        getSharedPreferences("setting", MODE_PRIVATE).edit().putBoolean("show_help_flag", isChecked).commit();
        // Unchecking also resets the "show_help" close counter that onDestroy increments.
        if(!isChecked){
            getSharedPreferences("setting", MODE_PRIVATE).edit().putInt("show_help", 0).commit();
        }
    }
    private class NetworkStateReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
                // A missing wifi_state extra reads as 0, which matches no case, so nothing
                // happens.
                int state = intent.getIntExtra("wifi_state", 0);
                switch (state) {
                    case 13:
                        // Get the lastest IP address
                        messageHandler.sendEmptyMessageDelayed(1, 1000);
                        // The server is started only when an address exists and the service is not
                        // already running; the same test is used in the connectivity branch and in
                        // onPostResume.
                        if (!com.zalletia.registration.NetworkHelper.getLocalIpAndMac(AgencyActivity.this)[0].equals("0.0.0.0") && !isServiceRunning("com.zalletia.belnenex.server.AppDownloadServer")) {
                            Intent serverIntent = new Intent(AgencyActivity.this, AppDownloadServer.class);
                            startService(serverIntent);
                        }
                        break;
                    case 11:
                        // Set the SSID and IP to none
                        messageHandler.sendEmptyMessageDelayed(2, 1000);
                        break;
                }
            } else if ("android.net.wifi.STATE_CHANGE".equals(action)) {
                Parcelable networkInfo = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    if (((NetworkInfo) networkInfo).isConnected()) {
                        messageHandler.sendEmptyMessageDelayed(1, 100);
                    } else {
                        messageHandler.sendEmptyMessage(2);
                    }
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                switch (state) {
                    case WifiManager.WIFI_STATE_ENABLED:
                        messageHandler.sendEmptyMessageDelayed(1, 1000);
                        if (!com.zalletia.registration.NetworkHelper.getLocalIpAndMac(AgencyActivity.this)[0].equals("0.0.0.0") && !isServiceRunning("com.zalletia.belnenex.server.AppDownloadServer")) {
                            Intent serverIntent = new Intent(AgencyActivity.this, AppDownloadServer.class);
                            startService(serverIntent);
                        }
                        break;
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Get the lastest IP address when network status change
                NetworkInfo info = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                // A connected network schedules a refresh after 100 ms and may start the server.
                // Anything else schedules a clear after 1000 ms, which message 2 drops if an
                // address is present by then.
                if (info != null && info.isConnected()) {
                    messageHandler.sendEmptyMessageDelayed(1, 100);
                    if (!com.zalletia.registration.NetworkHelper.getLocalIpAndMac(AgencyActivity.this)[0].equals("0.0.0.0") && !isServiceRunning("com.zalletia.belnenex.server.AppDownloadServer")) {
                        Intent serverIntent = new Intent(AgencyActivity.this, AppDownloadServer.class);
                        startService(serverIntent);
                    }
                } else {
                    messageHandler.sendEmptyMessageDelayed(2, 1000);
                }
            }
        }
    }
    ;
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.finish_btn) {
            finish();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishCounter = getIntent().getIntExtra("finish_counter", 1);
        AppConfig appConfig = AppConfig.getInstance("/system/ecloud/eeshare_settings.xml");
        // An empty or missing family name falls back to "BelneNex". appName must be set before
        // initViews, which formats titles with it.
        appName = TextUtils.isEmpty(appConfig.getDeviceFamilyName()) ? "BelneNex" : appConfig.getDeviceFamilyName();
        // The layout must be set before initViews, whose findViewById calls look up views in it.
        setContentView(R.layout.win8_help_layout);
        // Created here but registered only in onResume.
        networkReceiver = new NetworkStateReceiver();
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        initViews();
        if (getSharedPreferences("setting", MODE_PRIVATE).getInt("show_help", 0) <= 1
                || getSharedPreferences("setting", MODE_PRIVATE).getBoolean("show_help_flag", false)) {
        }

        // 15 * 60 * 1000 = 900000 ms, so the screen finishes itself after fifteen minutes unless
        // it is destroyed first.
        messageHandler.sendEmptyMessageDelayed(3,15*60*1000);
    }
    protected void onDestroy() {
        // Counts how many times the screen has closed; the value grows by one on each destroy
        // unless onCheckedChanged resets it to 0.
        int showHelp = getSharedPreferences("setting", MODE_PRIVATE).getInt("show_help", 0);
        getSharedPreferences("setting", MODE_PRIVATE).edit().putInt("show_help", ++showHelp).commit();
        // Drops pending refreshes and the fifteen-minute close, so no message touches the views
        // after destruction.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                finish();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    protected void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay matched.
        unregisterReceiver(networkReceiver);
        finishCounter--;
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after onResume. With an address present, it schedules another refresh in 100 ms and
        // starts the server if needed, without waiting for a broadcast.
        if (!com.zalletia.registration.NetworkHelper.getLocalIpAndMac(AgencyActivity.this)[0].equals("0.0.0.0")) {
            messageHandler.sendEmptyMessageDelayed(1, 100);
            if (!isServiceRunning("com.zalletia.belnenex.server.AppDownloadServer")) {
                Intent serverIntent = new Intent(AgencyActivity.this,
                        AppDownloadServer.class);
                startService(serverIntent);
            }
        }
    }
    protected void onResume() {
        super.onResume();
        // An immediate refresh fills the texts before any broadcast arrives.
        messageHandler.sendEmptyMessage(1);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        registerReceiver(networkReceiver, intentFilter);
    }

}
