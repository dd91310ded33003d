/*
 * Shows one of three dialog layouts, chosen by an intent extra. The info layout shows the app name
 * and the local address. The confirm layout has a text input that starts registration. The status
 * layout turns a numeric code into a message. The static launchers add NEW_TASK and CLEAR_TOP, so
 * they can be called from any Context. onCreate reads the type and code before building the view,
 * because createStatusView depends on statusCode. Keys, outside touches and button clicks then
 * finish the activity, start registration or reopen the confirm dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zalletia.eairplay.R;
import com.zalletia.eairplay.registration.RegisterViewContainer;
import com.belnenex.airplay.util.DeviceSeriesUtil;

public class StatusDialogActivity extends Activity implements View.OnClickListener, View.OnTouchListener, RegisterViewContainer.KeyEventHandler {
	public static final int TYPE_INFO = 0x01;
	public static final int TYPE_STATUS = 0x02;
	public static final int TYPE_CONFIRM = 0x03;

	public static final String EXTRA_STATUS_CODE = "status_code";
	public static final String EXTRA_DIALOG_TYPE = "dialog_type";

	/**
	 * Read from the intent in onCreate; it defaults to 0, which matches no TYPE_ constant.
	 */
	private int dialogType;

	/**
	 * Defaults to 0 when the extra is absent. Both createStatusView and onClick branch on it.
	 */
	private int statusCode;
	/**
	 * Runs only the delayed auto-close for status code 1; onDestroy clears it.
	 */
	private Handler handler = new Handler();

	/**
	 * Upper-cases the device series and joins it to a fixed model word with one space: series
	 * "abc" yields "ABC acmevision". The context argument is not read.
	 */
	public static String buildDeviceLabel(Context context) {
		String manufacture = DeviceSeriesUtil.getDeviceSeries().toUpperCase();
		String model = "acmevision";
		StringBuilder sp = new StringBuilder();
		sp.append(manufacture).append(" ").append(model);
		Log.d("casthub", sp.toString());
		return sp.toString();
	}

	/**
	 * Only this launcher passes a status code; the other two leave statusCode at 0.
	 */
	public static void startWithStatus(Context context, int statusCode) {
		Intent intent = new Intent(context, StatusDialogActivity.class);
		intent.putExtra(EXTRA_STATUS_CODE, statusCode);
		intent.putExtra(EXTRA_DIALOG_TYPE, TYPE_STATUS);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Looks up the label resource of this package. Any exception, including a label id that
	 * resolves to nothing, falls back to the literal name.
	 */
	public static String getAppName(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			return context.getResources().getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "CastHub";
	}

	public static void launchConfirm(Context context) {
		Intent intent = new Intent(context, StatusDialogActivity.class);
		intent.putExtra(EXTRA_DIALOG_TYPE, TYPE_CONFIRM);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void launchInfo(Context context) {
		Intent intent = new Intent(context, StatusDialogActivity.class);
		intent.putExtra(EXTRA_DIALOG_TYPE, TYPE_INFO);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onKeyEvent(KeyEvent keyEvent) {
		// Back finishes the activity. Enter acts as a click on submit_button, or on ok_button when
		// the layout has no submit button. When neither button exists, Enter is ignored.
		int keyCode = keyEvent.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			View button = findViewById(R.id.submit_button);
			if (button == null) {
				button = findViewById(R.id.ok_button);
			}
			if (button == null) {
				return;
			}
			onClick(button);
		}
	}

	public View createInfoView() {
		// The root container forwards key events here and also takes the touch and click
		// listeners, so outside touches can close the dialog.
		RegisterViewContainer view = (RegisterViewContainer) LayoutInflater.from(this).inflate(R.layout.dialog_info, null);
		view.setKeyEventHandler(this);
		view.setOnTouchListener(this);
		view.setOnClickListener(this);
		TextView title = (TextView) view.findViewById(R.id.title_text);
		title.setText(getAppName(this));
		TextView model = (TextView) view.findViewById(R.id.device_info_text);
		// Fills the device info format string with the local address.
		String info = String.format(getString(R.string.device_info_format), DeviceSeriesUtil.getLocalAddress());
		model.setText(info);
		return view;
	}

	public View createConfirmView() {
		RegisterViewContainer view = (RegisterViewContainer) LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
		// onClick acts only on the two button ids, so clicks on the root container do nothing.
		view.findViewById(R.id.submit_button).setOnClickListener(this);
		view.setKeyEventHandler(this);
		view.setOnTouchListener(this);
		view.setOnClickListener(this);
		TextView mTitle = (TextView) view.findViewById(R.id.title_text);
		mTitle.setText(getAppName(this));
		return view;
	}

	public View createStatusView() {
		RegisterViewContainer view = (RegisterViewContainer) LayoutInflater.from(this).inflate(R.layout.dialog_status, null);
		view.findViewById(R.id.ok_button).setOnClickListener(this);
		view.setKeyEventHandler(this);
		view.setOnTouchListener(this);
		view.setOnClickListener(this);
		TextView mValue = (TextView) view.findViewById(R.id.status_value_text);
		TextView mTitle = (TextView) view.findViewById(R.id.status_title_text);
		TextView mSummary = (TextView) view.findViewById(R.id.status_summary_text);
		// The title is the app name followed by a fixed suffix, and the summary is the device
		// label.
		mTitle.setText(getAppName(this) + getString(R.string.status_title_suffix));
		mSummary.setText(buildDeviceLabel(this));
		// Codes with no case, such as 0 or 5, leave the value text as the layout defines it.
		switch (statusCode) {
			// Only the message is shown; the dialog closes itself shortly after
			case 1:
				mTitle.setVisibility(View.GONE);
				mSummary.setVisibility(View.GONE);
				Context context = getApplicationContext();
				// Code 1 hides the title and summary and prefixes the message with the app name.
				mValue.setText(getAppName(context) + context.getString(R.string.status_desc_start_error));
				break;
			case 6:
				mValue.setText(getApplicationContext().getString(R.string.status_desc_version_not_supported));
				break;
			case 11:
				mValue.setText(getApplicationContext().getString(R.string.status_desc_cant_add_channel));
				break;
			case 12:
				mValue.setText(getApplicationContext().getString(R.string.status_desc_cant_register_devices));
				break;
			case 3:
				mValue.setText(getApplicationContext().getString(R.string.status_desc_buffer_full));
				break;
			case 4:
				mValue.setText(getApplicationContext().getString(R.string.status_desc_transmit_data));
				break;
			case 2:
				mValue.setText(getApplicationContext().getString(R.string.status_desc_decode));
				break;
			case 10:
				mValue.setText(getApplicationContext().getString(R.string.status_desc_network_job));
				break;
			case 7:
				mValue.setText(getApplicationContext().getString(R.string.status_desc_register_encryption));
				break;
			case 9:
				mValue.setText(getApplicationContext().getString(R.string.status_desc_register_p2p_send));
				break;
			case 8:
				mValue.setText(getApplicationContext().getString(R.string.status_desc_wifi_not_connected));
				break;
		}
		// Finishes after 3000 ms. Closing earlier removes this callback in onDestroy.
		if (statusCode == 1) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 3000);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit_button) {
			EditText mValue = (EditText) findViewById(R.id.input_edit);
			// Trimming means input made only of whitespace counts as empty and shows the toast.
			String value = mValue.getText().toString().trim();
			if (TextUtils.isEmpty(value)) {
				Toast.makeText(this, R.string.input_empty, Toast.LENGTH_SHORT).show();
			} else {
				// Hands the trimmed text to the registration manager; this dialog stays open.
				RegisterManager.getInstance(this).startRegister(value);
			}
		} else if (v.getId() == R.id.ok_button) {
			// Registration failures lead to the input dialog instead of closing
			if (statusCode != 12 && statusCode != 11)
				finish();
			else
				launchConfirm(getApplicationContext());
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogType = getIntent().getIntExtra(EXTRA_DIALOG_TYPE, 0);
		statusCode = getIntent().getIntExtra(EXTRA_STATUS_CODE, 0);
		View view;
		switch (dialogType) {
			case TYPE_INFO:
				view = createInfoView();
				break;
			case TYPE_STATUS:
				view = createStatusView();
				break;
			case TYPE_CONFIRM:
				view = createConfirmView();
				break;
			default:
				// An unknown or missing type returns without setting any content view.
				return;
		}
		setContentView(view);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pending auto-close so finish() is not posted against a destroyed activity.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_OUTSIDE reports a touch outside the window and closes the dialog. Returning false
		// leaves the event unconsumed, so other handlers still see it.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			finish();
		}
		return false;
	}

}
