/*
 * Shows one of three registration result screens, chosen by the dialog type extra: a success view
 * with the app name and device ID, a status view that maps a numeric status code to a localized
 * message, or a notice view where the user enters a license key. The static start methods build
 * the intent with NEW_TASK and CLEAR_TOP, so they can be called from a non-activity context such
 * as a service. Each view is a RegisterViewContainer that forwards key events to onKeyEvent, where
 * Back closes the screen and Enter acts like the visible button. A submitted key goes to
 * RegisterManager, and status code 1 closes itself after three seconds.
 */
package com.zalletia.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import unnamed.Base64Codec;

import com.zalletia.belnenex.server.utils.DeviceIdentity;
import com.zalletia.belnenex.server.utils.R;
import com.zalletia.belnenex.server.utils.ResourceIds;

public class RegisterResultActivity extends Activity implements View.OnClickListener, View.OnTouchListener,
        RegisterViewContainer.KeyEventHandler {

    public static final String EXTRA_DIALOG_TYPE = "dialog_type";
    public static final String EXTRA_STATUS_CODE = "status_code";

    public static final int DIALOG_TYPE_SUCCESS = 1;
    public static final int DIALOG_TYPE_ERROR = 2;
    public static final int DIALOG_TYPE_NOTICE = 3;

    /**
     * Read from the intent in onCreate; it selects which view is built.
     */
    private int dialogType;
    /**
     * Status code from the intent, 0 when absent; only createStatusView reads it.
     */
    private int statusCode;
 	/**
 	 * Bound to the looper of the thread that constructs the activity, the main thread; it carries
 	 * the delayed finish posted for status code 1.
 	 */
 	private Handler handler = new Handler();

    public static void startSuccessActivity(Context context) {
        Intent intent = new Intent(context, RegisterResultActivity.class);
        intent.putExtra(RegisterResultActivity.EXTRA_DIALOG_TYPE, RegisterResultActivity.DIALOG_TYPE_SUCCESS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Always opens the status view (type DIALOG_TYPE_ERROR), even when statusCode is 1 for
     * success.
     */
    public static void startStatusActivity(Context context, int statusCode) {
        Intent intent = new Intent(context, RegisterResultActivity.class);
        intent.putExtra(RegisterResultActivity.EXTRA_STATUS_CODE, statusCode);
        intent.putExtra(RegisterResultActivity.EXTRA_DIALOG_TYPE, RegisterResultActivity.DIALOG_TYPE_ERROR);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startNoticeActivity(Context context) {
        Intent intent = new Intent(context, RegisterResultActivity.class);
        intent.putExtra(RegisterResultActivity.EXTRA_DIALOG_TYPE, RegisterResultActivity.DIALOG_TYPE_NOTICE);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onKeyEvent(KeyEvent keyEvent) {
        // Key code 4 is KeyEvent.KEYCODE_BACK, so Back closes the screen.
        if (keyEvent.getKeyCode() == 4) {
            finish();
        }
        // Key code 66 is KEYCODE_ENTER. It clicks register_button when the notice layout is
        // showing, otherwise close_button in the status layout, and does nothing when neither view
        // exists.
        if (keyEvent.getKeyCode() == 66) {
            if (findViewById(R.id.register_button)
                    != null)
            onClick(findViewById(R.id.register_button));
            else if (findViewById(R.id.close_button)
                    != null)
                onClick(findViewById(R.id.close_button));
        }
    }

    /**
     * Builds "SERIES ENCODED": the upper-cased series name, a space, then the first account
     * credential Base64-encoded from its default-charset bytes. The result is also written to the
     * debug log. It requires getAccountCredentials to return at least one element.
     */
    public static String buildDeviceInfoLabel(Context context) {
        String[] stringArray = RegisterUtils.getAccountCredentials();
        String format = Base64Codec.encode(stringArray[0].getBytes());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(DeviceIdentity.getSeriesName().toUpperCase()).append(" ").append(format);
        Log.d("belnenex", stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * Reads the label resource of this package. Any failure, including a label resource id of 0
     * that getString cannot resolve, yields an empty string.
     */
    public static String getAppName(Context context) {
        try {
            return context.getResources().getString(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Passes the name to ResourceIds.getStringResId and reads the string for the id it returns.
     */
    public String getLocalizedString(Context context, String str) {
        return context.getString(ResourceIds.getStringResId(context, str));
    }

    /**
     * Tests the language code, such as "zh" for Chinese; the result decides whether a space goes
     * between the app name and the message.
     */
    public boolean isChineseLocale(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage().endsWith("zh");
    }

    /**
     * Makes the container itself the touch and click target, then fills in the app name and a
     * device ID line. The register_deviceid string is a format that receives the device ID as its
     * only argument.
     */
    public View createSuccessView() {
        RegisterViewContainer inflate = (RegisterViewContainer) LayoutInflater.from(this).inflate(R.layout.register_success, null);
        inflate.setKeyEventHandler(this);
        inflate.setOnTouchListener(this);
        inflate.setOnClickListener(this);
        ((TextView) inflate.findViewById(R.id.success_app_name)).setText(getAppName(this));
        ((TextView) inflate.findViewById(R.id.success_device_id)).setText(
                String.format(getLocalizedString(this, "register_deviceid"), new Object[]{DeviceIdentity.getDeviceId()})
        );
        return inflate;
    }

    /**
     * Unlike the success view, this one has a register_button wired to onClick, which reads the
     * license key field.
     */
    public View createNoticeView() {
        RegisterViewContainer inflate = (RegisterViewContainer) LayoutInflater.from(this).inflate(R.layout.register_notice, null);
        inflate.findViewById(R.id.register_button).setOnClickListener(this);
        inflate.setKeyEventHandler(this);
        inflate.setOnTouchListener(this);
        inflate.setOnClickListener(this);
        ((TextView) inflate.findViewById(R.id.notice_app_name)).setText(getAppName(this));
        return inflate;
    }

    /**
     * The title is the app name followed by the register_register text, and the device line comes
     * from buildDeviceInfoLabel. Codes missing from the switch (0, 5, 13, 14 and above 15) keep
     * whatever message the layout defines.
     */
    public View createStatusView() {
        RegisterViewContainer inflate = (RegisterViewContainer) LayoutInflater.from(this).inflate(R.layout.register_status, null);
        inflate.findViewById(R.id.close_button).setOnClickListener(this);
        inflate.setKeyEventHandler(this);
        inflate.setOnTouchListener(this);
        inflate.setOnClickListener(this);
        TextView textView = (TextView) inflate.findViewById(R.id.result_message);
        TextView textView2 = (TextView) inflate.findViewById(R.id.result_title);
        TextView textView3 = (TextView) inflate.findViewById(R.id.result_device_info);
        textView2.setText(getAppName(this) + getLocalizedString(this, "register_register"));
        textView3.setText(buildDeviceInfoLabel(this));
        switch (statusCode) {
            // Success hides the title and device line and shows only the app name plus
            // register_success, joined by a space except in Chinese locales.
            case 1:
                textView2.setVisibility(View.GONE);
                textView3.setVisibility(View.GONE);
                textView.setText(isChineseLocale(this)
                                ? getAppName(getApplicationContext()) + getLocalizedString(this, "register_success")
                                : getAppName(getApplicationContext()) + " " + getLocalizedString(this, "register_success")
                );
                break;
            case 2:
                textView.setText(getLocalizedString(this, "register_network_timeout"));
                break;
            case 3:
                textView.setText(getLocalizedString(this, "register_network_error"));
                break;
            case 4:
                textView.setText(getLocalizedString(this, "register_network_limit"));
                break;
            case 6:
                textView.setText(getLocalizedString(this, "register_account_max_count"));
                break;
            case 7:
                textView.setText(getLocalizedString(this, "register_read_mac_error"));
                break;
            case 8:
                textView.setText(getLocalizedString(this, "register_account_error"));
                break;
            case 9:
                textView.setText(getLocalizedString(this, "register_account_not_found"));
                break;
            case 10:
                textView.setText(getLocalizedString(this, "register_query_mac_error"));
                break;
            case 11:
                textView.setText(getLocalizedString(this, "register_licensekey_error"));
                break;
            case 12:
                textView.setText(getLocalizedString(this, "register_licensekey_length_error"));
                break;
            case 15:
                textView.setText(getLocalizedString(this, "register_not_allowed"));
                break;
        }
        // Closes automatically 3000 ms after the success message; onDestroy removes the callback
        // if the screen is destroyed first.
        if (statusCode == 1) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run(){
					finish();
				}
			},3000);
		}
        return inflate;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.register_button) {
            // Trimmed so surrounding spaces are dropped, so "  AB12 " is sent as "AB12"; a key
            // made only of spaces counts as empty.
            String trim = ((EditText) findViewById(R.id.license_key_input)).getText().toString().trim();
            if (TextUtils.isEmpty(trim)) {
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this, getLocalizedString(this, "register_licensekey_empty"), 0).show();
            } else {
                RegisterManager.getInstance(this).registerWithKey(trim);
            }
        } else if (id == R.id.close_button) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        requestWindowFeature(1);
        dialogType = getIntent().getIntExtra(EXTRA_DIALOG_TYPE, 0);
        // Missing extras default to 0, and a dialog type outside 1–3 sets no content view, leaving
        // an empty window.
        statusCode = getIntent().getIntExtra(EXTRA_STATUS_CODE, 0);
        switch (dialogType) {
            case 1:
                setContentView(createSuccessView());
                return;
            case 2:
                setContentView(createStatusView());
                return;
            case 3:
                setContentView(createNoticeView());
                return;
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed finish so it does not run against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 4 is MotionEvent.ACTION_OUTSIDE, a touch outside the window, which closes the
        // screen.
        if (motionEvent.getAction() == 4) {
            finish();
        }
        // Returning false leaves the event unconsumed, so normal click handling still runs.
        return false;
    }
}
