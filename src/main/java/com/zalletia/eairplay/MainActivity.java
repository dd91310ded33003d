/*
 * Launcher screen. On creation it sets up the core, registers the user-change receiver and starts
 * AirPlayService, and each resume shows the configured service name. The settings button opens
 * SetttingPreference, and a checked-state change stores the auto-boot setting.
 */
package com.zalletia.eairplay;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import unnamed.AirPlayConfig;
import unnamed.AirPlayCore;

public class MainActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public TextView statusView;
	public boolean isPackageInstalled(String packagename) {
		try {
			// Returns false only for NameNotFoundException; any other exception propagates to the
			// caller.
			getPackageManager().getApplicationInfo(packagename, 8192);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean isServiceRunning(String className) {

		boolean running = false;
		ActivityManager am = (ActivityManager) getSystemService("activity");
		// Lists at most 60 running services, and a matching class counts only when its pid is
		// nonzero.
		List<ActivityManager.RunningServiceInfo> serviceInfos = am.getRunningServices(60);
		if (serviceInfos != null && serviceInfos.size() > 0) {

			int i = serviceInfos.size();
			for (int k = 0; k < i; k++) {
				if (serviceInfos.get(k).service.getClassName().equals(className)
						&& serviceInfos.get(k).pid != 0)
					running = true;
			}

		}
		return running;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AirPlayConfig config = AirPlayConfig.getInstance(this);
		config.setAutoBootEnabled(isChecked);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_settings)
			startActivity(new Intent(this, SetttingPreference.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		AirPlayCore.initInstance(this);
		getWindow().getDecorView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		((Button)findViewById(R.id.btn_settings)).setOnClickListener(this);
		AirPlayConfig.getInstance(this);
		statusView = (TextView) findViewById(R.id.tv_status);
		// Registered with the application context, so it outlives this activity, and each onCreate
		// registers another one.
		new UserChangeReceiver().registerUserReceiver(getApplicationContext());
		AirPlayService.start(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume, so a name changed in settings shows when the user returns.
		statusView.setText(AirPlayConfig.getInstance(this).getServiceName());
	}
}
