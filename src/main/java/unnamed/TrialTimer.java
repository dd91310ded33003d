/*
 * Singleton that, when only the trial applies, schedules a one-shot timeout five minutes after the
 * first trial start. When it fires, it notifies the listener and broadcasts an action intent.
 * cancel drops both the listener and any pending timeout.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.belnenex.airplay.util.DeviceSeriesUtil;

public class TrialTimer {

	public static final int MSG_TRIAL_TIMEOUT = 1;
	public static final int TRIAL_DURATION_MS = 5 * 60 * 1000; // 5分钟
	/**
	 * Uses the uptime clock to match sendEmptyMessageAtTime. It is set only while zero, so later
	 * setListener calls keep the first deadline, and a call after that deadline fires at once.
	 * cancel does not reset it.
	 */
	public static long trialStartTime;
	public static TrialTimer instance;

	private Context context;
	
	private TimeoutListener listener;

	/**
	 * Handler() binds to the looper of the thread that creates the singleton, so that thread must
	 * have a looper.
	 */
	private Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_TRIAL_TIMEOUT) {
				if (listener != null) {
					listener.onTimeout();
				}
				context.sendBroadcast(new Intent("com.belnenex.action.start_registion_gui"));
				Logger.log("belnenex","trival timeout msg.");
			}
		}
	};

	/**
	 * A device let in by the 5-minute trial mode alone is cut off 5 minutes after its first session began; a device
	 * licensed otherwise is not.
	 */
	public void setListener(TimeoutListener listener){
		this.listener = listener;
		// Any one of these conditions skips scheduling and leaves an earlier pending timeout in
		// place.
		if (!DeviceSeriesUtil.isSettingsFlagSet() || DeviceChecks.isAuthorized()
				|| DeviceSeriesUtil.checkSeriesStatus(context) == 0 || DeviceSeriesUtil.getTrialDaysLeft(context) > 0) {
			return;
		}
		if (trialStartTime == 0) {
			trialStartTime = SystemClock.uptimeMillis();
		}
		timeoutHandler.removeMessages(MSG_TRIAL_TIMEOUT);
		timeoutHandler.sendEmptyMessageAtTime(MSG_TRIAL_TIMEOUT, trialStartTime + TRIAL_DURATION_MS);
	}

	private TrialTimer(Context ctx) {
		context = ctx;
	}

	/**
	 * Only the first caller's context is kept.
	 */
	public static TrialTimer getInstance(Context ctx) {
		if (instance == null) {
			synchronized (TrialTimer.class) {
				if (instance == null) {
					instance = new TrialTimer(ctx);
				}
			}
		}
		return instance;
	}

	public void cancel() {
		listener = null;
		timeoutHandler.removeCallbacksAndMessages(null);
	}
	
	public interface TimeoutListener {
		public void onTimeout();
	}

}
