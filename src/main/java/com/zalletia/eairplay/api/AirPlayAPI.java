/*
 * Process-wide entry point: the first getInstance call builds one AirPlayImpl, whose constructor
 * performs the whole receiver startup.
 */
package com.zalletia.eairplay.api;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.AirPlayCore;

/**
 * 一个进程只实例化一个该类
 */
public class AirPlayAPI {
	private static AirPlayAPI mInstance;

	private AirPlayImpl mAirPlayImpl;

	private AirPlayAPI(Context context) {
			mAirPlayImpl = new AirPlayImpl(context);
	}

	/**
	 * The context from the first call is the one kept; later calls return the same instance
	 * whatever context they pass.
	 */
	public static AirPlayAPI getInstance(Context context) {
		if (mInstance == null) {
			synchronized (AirPlayAPI.class) {
				if (mInstance == null) {
					mInstance = new AirPlayAPI(context);
				}
			}
		}

		return mInstance;
	}

	/**
	 * 启动Airplay服务
	 */
	public void startService() {
		if (mAirPlayImpl != null)
			mAirPlayImpl.startService();
	}

	/**
	 * Goes straight to the AirPlayCore singleton, independent of mAirPlayImpl.
	 */
	public void setPinview(View pinview, RelativeLayout.LayoutParams lp) {
		AirPlayCore.getInstance().setSurfaceView(pinview, lp);
	}

}
