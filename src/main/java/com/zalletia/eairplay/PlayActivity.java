/*
 * Full-screen playback screen that shows a VideoFragment or a PhotoFragment as AirPlayCore reports
 * playback positions and state codes. Core callbacks only post message codes to handler, and all
 * fragment changes happen in handleMessage. After every message, finishIfIdle closes the screen
 * when isPlayerNotStopped and isSlideShowing are both false. Listeners are added in onResume and
 * removed in onPause, so events arrive only while the screen is in front. The connected and
 * disconnected broadcasts go through the same handler at creation and destruction.
 */
package com.zalletia.eairplay;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import unnamed.Logger;
import unnamed.VideoFragment;
import unnamed.AirPlayConfig;
import unnamed.ScreenUtils;
import unnamed.PhotoFragment;
import unnamed.TrialTimer;
import unnamed.AirPlayCore;
import unnamed.HomeKeyWatcher;

public class PlayActivity extends Activity
		implements AirPlayCore.DeviceEventListener,
		AirPlayCore.PositionListener,
		AirPlayCore.StateListener {

	private VideoFragment primaryFragment;
	private PhotoFragment secondaryFragment;



	private BroadcastReceiver receiver;
	/**
	 * Set true only in onCreate and set false in onStop and onDestroy, so a screen that is stopped
	 * and then resumed reports inactive.
	 */
	private static boolean active = false;
	private final int msgPlaying = 1;
	private final int msgShowPrimary = 2;
	private final int msgHidePrimary = 3;
	private final int msgShowSecondary = 4;
	private final int msgHideSecondary = 5;
	private Fragment extraFragment;
	private final int msgHideExtra = 7;
	private final int msgAirplayStart = 8;
	private final int msgAirplayStop = 9;
	private final int msgAck = 10;
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper, and callbacks from any thread become fragment work there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Activity activity;
			Intent intent;
			switch (msg.what) {
				case msgShowPrimary:
					if (getPrimaryFragment(PlayActivity.this) == null)
						setPrimaryFragment(PlayActivity.this, new VideoFragment());
					showFragment(PlayActivity.this, getPrimaryFragment(PlayActivity.this));
					break;
				case msgHidePrimary:
					// Hiding the primary fragment always ends the activity, whether or not a photo
					// fragment is showing.
					if (getPrimaryFragment(PlayActivity.this) != null) {
						hideFragment(PlayActivity.this, getPrimaryFragment(PlayActivity.this));
						setPrimaryFragment(PlayActivity.this, null);
						finish();
					}
					break;
				case msgShowSecondary:
					if (getSecondaryFragment(PlayActivity.this) == null)
						setSecondaryFragment(PlayActivity.this, new PhotoFragment());
					showFragment(PlayActivity.this, getSecondaryFragment(PlayActivity.this));
					break;
				case msgHideSecondary:
					if (getSecondaryFragment(PlayActivity.this) != null) {
						hideFragment(PlayActivity.this, getSecondaryFragment(PlayActivity.this));
						setSecondaryFragment(PlayActivity.this, null);
						finish();
					}
					break;
				case msgHideExtra:
					if (getExtraFragment(PlayActivity.this) != null) {
						hideFragment(PlayActivity.this, getExtraFragment(PlayActivity.this));
						setExtraFragment(PlayActivity.this, null);
					}
					break;
				case msgAirplayStart:
					// Each start sends both a plain "airplay start" intent and the connected
					// action, so receivers listening for either one are told.
					sendBroadcast(new Intent("airplay start"));
					activity = PlayActivity.this;
					intent = new Intent(connectedAction);
					activity.sendBroadcast(intent);
					break;
				case msgAirplayStop:
					sendBroadcast(new Intent("airplay stop"));
					activity = PlayActivity.this;
					intent = new Intent(disconnectedAction);
					activity.sendBroadcast(intent);
					break;
			}
			// Runs after every message, including msgAirplayStart, so if nothing is playing or
			// sliding when the start message is handled, the screen closes at once.
			finishIfIdle();
		}
	};

	public static PhotoFragment setSecondaryFragment(PlayActivity playActivity, PhotoFragment fragment) {
		playActivity.secondaryFragment = fragment;
		return fragment;
	}

	public static VideoFragment getPrimaryFragment(PlayActivity playActivity) {
		return playActivity.primaryFragment;
	}

	public static VideoFragment setPrimaryFragment(PlayActivity playActivity, VideoFragment fragment) {
		playActivity.primaryFragment = fragment;
		return fragment;
	}

	private void removeFragment(Fragment fragment) {
		if (fragment != null) {
			FragmentManager fragmentManager = this.getFragmentManager();
			if (fragment.isAdded()) {
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				// commitAllowingStateLoss lets the removal proceed even after the activity has
				// saved its state, where commit would throw.
				transaction.remove(fragment).commitAllowingStateLoss();
			}

		}
	}

	public static void launchPlayInBackground(Context context) {
		// Launches only when the core reports support and the screen is not locked; otherwise the
		// call does nothing.
		if (AirPlayCore.getInstance().isSupported() && !AirPlayCore.getInstance().isScreenLocked()) {
			Intent intent = new Intent(context, PlayActivity.class);
			intent.setFlags(268435456);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 67108864);
			try {
				pendingIntent.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
				context.startActivity(intent);
			}
		}
	}

	public static void showFragment(PlayActivity ac, Fragment fragment) {
		ac.showFragmentInContent(fragment);
	}

	public static PhotoFragment getSecondaryFragment(PlayActivity playActivity) {
		return playActivity.secondaryFragment;
	}

	private void showFragmentInContent(Fragment fragment) {
		if (fragment != null) {
			FragmentManager fragmentManager = this.getFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			Fragment current = fragmentManager.findFragmentById(16908290);
			// Only a fragment of a different class is hidden; one of the same class is left as it
			// is.
			if (current != null && current.getClass() != fragment.getClass()) {
				transaction.hide(current);
			}

			// Flushes pending transactions first, so isAdded reflects earlier removals before the
			// code chooses between add and show.
			fragmentManager.executePendingTransactions();
			if (!fragment.isAdded()) {
				transaction.add(16908290, fragment);
			} else {
				transaction.show(fragment);
			}

			transaction.commitAllowingStateLoss();
			// Runs the transaction now, so the fragment is attached by the time the handler
			// returns.
			fragmentManager.executePendingTransactions();
		}
	}

	public static void hideFragment(PlayActivity activity, Fragment fragment) {
		activity.removeFragment(fragment);
	}

	public static Fragment getExtraFragment(PlayActivity playActivity) {
		return playActivity.extraFragment;
	}

	public static Fragment setExtraFragment(PlayActivity playActivity, Fragment fragment) {
		playActivity.extraFragment = fragment;
		return fragment;
	}

	private boolean isPlaybackBlocked() {
		return !AirPlayConfig.getInstance(this).isPlaybackAllowed();
	}

	public static boolean isActive() {
		return active;
	}

	private boolean canFinish() {

		return true;
	}

	@Override
	public void onDeviceAdded() {

	}

	@Override
	public void onDeviceRemoved() {

	}

	@Override
	public void onDeviceReady() {

	}

	@Override
	public void onDeviceUpdated() {

	}

	@Override
	public void onPositionReset(int position) {

	}

	@Override
	public void onPosition(int position) {
		// Positions 0 and 1 show the video, 3 hides it and ends the screen, 6 is only logged, and
		// any other value is ignored.
		switch (position) {
			case 0:
			case 1:
				handler.sendEmptyMessage(msgShowPrimary);
				break;
			case 3:
				handler.sendEmptyMessage(msgHidePrimary);
				break;
			case 6:
				Logger.log("belnenex", "onVideoStateChanged VIDEO_PLAY_ERROR");
				break;
		}
	}

	@Override
	public void onPositionRange(int first, int second) {

	}

	@Override
	public void finish() {
		super.finish();
		Logger.log("belnenex", "PlayActivity finish");
	}

	@Override
	public void onBackPressed() {
		if(this.canFinish()) {
			super.onBackPressed();
			// canFinish always returns true, so back always releases the core and closes the
			// screen, as the home key does.
			AirPlayCore.getInstance().release();
			this.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		Window window = this.getWindow();
		// Keeps the display on and hides the status bar for the whole playback.
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.play);
		handler.sendEmptyMessage(msgAirplayStart);
		AirPlayCore.getInstance().switchInputSource();

		/*homekey*/
		this.homeKeyWatcher = new HomeKeyWatcher(this);
		this.homeKeyWatcher.setListener(new HomeKeyWatcher.OnKeyListener() {
			@Override
			public void onRecentAppsPressed() {
			}

			@Override
			public void onHomePressed() {
				AirPlayCore.getInstance().release();
				PlayActivity.this.finish();
			}
		});

		this.homeKeyWatcher.startWatch();

		active = true;

		// Replaces any earlier timeout listener with one that closes this screen; onDestroy
		// cancels the timer.
		TrialTimer.getInstance(this.getApplicationContext()).setListener(new TrialTimer.TimeoutListener() {
			@Override
			public void onTimeout() {
				PlayActivity.this.finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		// Posted, not run here, so the stop broadcasts go out after onDestroy has returned.
		handler.sendEmptyMessage(msgAirplayStop);
		homeKeyWatcher.stopWatch();
		TrialTimer.getInstance(getApplicationContext()).cancel();
		Logger.log("belnenex", "PlayActivity onDestroy");
		active = false;

		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}


	@Override
	public void onPause() {
		super.onPause();
		Logger.log("belnenex", "playbackactivity onPause......");
		AirPlayCore.getInstance().removeDeviceListener(this);
		AirPlayCore.getInstance().removePositionListener(this);
		AirPlayCore.getInstance().removeStateListener(this);

		AirPlayCore.getInstance().setForeground(false);

	}

	@Override
	public void onResume() {
		super.onResume();
		ScreenUtils.hideSystemUi(this);

		Logger.log("belnenex", "playbackactivity onResume......");
		AirPlayCore.getInstance().addDeviceListener(this, true);
		AirPlayCore.getInstance().addStateListener(this, true);
		AirPlayCore.getInstance().addPositionListener(this, true);
		AirPlayCore.getInstance().setForeground(true);
		sendBroadcast(new Intent("com.belnenex.action.STOP_CCAST"));
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.log("belnenex", "playbackactivity onStop......");
		active = false;
	}

	@Override
	public void onStateChanged(final int first, final int second, final int third) {

	}

	@Override
	public void onStateCode(int stateCode) {
		// State code 0 shows the photo fragment, 1 removes it and ends the screen, and other codes
		// are ignored.
		switch (stateCode) {
			case 0:
				handler.sendEmptyMessage(msgShowSecondary);
				break;
			case 1:
				handler.sendEmptyMessage(msgHideSecondary);
				break;
		}
	}

	private final String connectedAction = "com.zalletia.eairplay.action.connected";
	private final String disconnectedAction = "com.zalletia.eairplay.action.disconnected";
	private final String aspectRatioAction = "com.zalletia.eairplay.action.change_aspectratio";

	public void finishIfIdle() {
		AirPlayCore core = AirPlayCore.getInstance();
		// Either a running player or a slideshow keeps the screen open; it finishes only when both
		// report false.
		if (!core.isPlayerNotStopped() && !core.isSlideShowing()) {
			Logger.log("belnenex", "PlayActivity will finish");
			this.finish();
		}
	}

	private HomeKeyWatcher homeKeyWatcher;
}
