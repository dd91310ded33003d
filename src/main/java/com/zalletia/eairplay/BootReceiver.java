/*
 * Starts AirPlayService on device boot or on the com.zalletia.intent.EAIRPLAY_SERVER action, and
 * ignores every other action. On boot it first sends one stats report and stops if auto start is
 * off. Either path then starts the service only when the series type is 0; on boot the config must
 * also be enabled.
 */
package com.zalletia.eairplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnenex.airplay.util.DeviceSeriesUtil;

import unnamed.Logger;
import unnamed.AirPlayConfig;
import unnamed.StatsReporter;
import unnamed.DeviceInfo3;

public class BootReceiver extends BroadcastReceiver {
	static private boolean started = false;
	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		String str = paramIntent.getAction();
		AirPlayConfig localConfig = AirPlayConfig
				.getInstance(paramContext);
		if(str != null){
			if ((!str.equals("android.intent.action.BOOT_COMPLETED")) &&
					(!str.equals("com.zalletia.intent.EAIRPLAY_SERVER")))
				return;
			if ((str.equals("android.intent.action.BOOT_COMPLETED"))){

				Logger.log("belnenex", "Airplay BootReceiver: "
						+ paramIntent.getAction());
				StatsReporter.report("belnenex_casting", "0"); //only report once time when device boot

				if(!DeviceInfo3.isAutoStartEnabled(paramContext)){
					Logger.log("belnenex", "Airplay disabled auto start...");
					return;
				}

				Logger.log("belnenex", "Airplay enabled auto start...");
			}

			try {
				// Exceptions from the check or the start are swallowed, so a failure leaves the
				// service stopped with nothing logged.
				if((DeviceSeriesUtil.getSeriesType(paramContext) == 0) && (localConfig.isEnabled() || (str.equals("com.zalletia.intent.EAIRPLAY_SERVER")) ))
					AirPlayService.start(paramContext);
			} catch (Exception e) {
			}
		}

	}
}
