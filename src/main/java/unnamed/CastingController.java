/*
 * Relays every mirror callback to a single delegate listener that is set and cleared from outside,
 * doing nothing or returning false while none is set. onDeviceSelected is the one callback that
 * works to get a delegate. When none is registered, it may broadcast a stop request for one
 * installed package, launches MirrorActivity and blocks the calling thread polling until
 * setDelegate is called or relaunches run out. onDeviceConnected also records the device with
 * DeviceControl whether or not a delegate exists.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.zalletia.display.DisplayDevice;
import com.zalletia.display.MediaFrame;
import com.zalletia.eairplay.MirrorActivity;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;

public class CastingController implements AirPlayCore.MirrorListener {
	
    private Context context;

	private AirPlayCore.MirrorListener delegate;

	public CastingController(Context context){
		this.context=context;
	}

	@Override
	public void onDeviceSelected(DisplayDevice device) {
		Logger.log("CastingControl", "PlayControl start Mirror#################");

		// The selection time is recorded before any launching or waiting, so it includes the wait
		// below.
		Telemetry.markStart(System.currentTimeMillis());
		if (delegate == null) {
			String packageName = "au.com.commbox.mediaclient.playstore";
			// Only when that package is installed: a stop broadcast naming it goes to the server
			// package, and a 50 ms pause follows before the launch.
			if (PackageUtil.isInstalled(context, packageName)) {
				Intent stop = new Intent("com.zalletia.airplay.action.stop_package");
				stop.setPackage("com.zalletia.belnenex.server");
				stop.putExtra("package_name", packageName);
				AirPlayCore.getInstance().broadcastIntent(stop);
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			MirrorActivity.launchMirror(context, device);
			long startTime = System.currentTimeMillis();
			int knockTime = 0;
			// Wait for MirrorActivity to register itself; relaunch it every 2 seconds, at most 3 times
			while(delegate == null){
				Logger.log("CastingControl", "Waiting MirrorActivity start....");
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Polling runs every 20 ms, so about 100 polls pass between relaunches.
				if(System.currentTimeMillis()-startTime>=2000){
					MirrorActivity.launchMirror(context, device);
					startTime = System.currentTimeMillis();
					knockTime += 1;
				}
				// The loop breaks right after the third relaunch, so the wait ends about 6 s after
				// the first launch and that last relaunch is never waited on.
				if(knockTime>=3){
					Logger.log("belnenex", "start MirrorActivity failed.");
					break;
				}
			}

		} else {
			Logger.log("CastingControl", "PlayControl  Mirror not not null null.......");
		}
		// If no delegate registered within the wait, the selection is dropped without being
		// forwarded.
		if (delegate != null) {
			delegate.onDeviceSelected(device);
		}

	}

	@Override
	public void onAudio(String type, byte[] data, int offset, int length,
			boolean flag) {
		if (delegate != null) {
			delegate.onAudio(type, data, offset, length, flag);
		}

	}

	@Override
	public void onDeviceStopped(DisplayDevice device) {
		if (delegate != null) {
			delegate.onDeviceStopped(device);
		}
	}

	@Override
	public void onStream(String id, MediaStream stream, EglBase.Context eglContext) {
		if (delegate != null) {
			delegate.onStream(id, stream, eglContext);
		}

	}
	
	public void setDelegate(AirPlayCore.MirrorListener delegate){
		this.delegate=delegate;
	}
	
	/**
	 * Clears whatever delegate is set, regardless of the listener passed in.
	 */
	public void clearDelegate(AirPlayCore.MirrorListener delegate){
		this.delegate = null;
	}

	@Override
	public void onDeviceConnected(DisplayDevice d) {
		if (delegate != null) {
			delegate.onDeviceConnected(d);
		}
		// Tracking happens even when no delegate is set.
		DeviceControl.track(d);

	}

	/**
	 * Deliberately empty: stop-video events are not forwarded to the delegate.
	 */
	@Override
	public void onStopVideo(DisplayDevice device, int state) {
		
	}

	@Override
	public void onVideoFrame(String type, int width, int height, int stride,
			int format, int rotation, byte[] yPlane, byte[] uPlane, byte[] vPlane) {
		if (delegate != null) {
			delegate.onVideoFrame(type, width, height, stride, format, rotation, yPlane, uPlane, vPlane);
		}
	}

	@Override
	public void onDeviceState(DisplayDevice d, int state) {
		if(delegate!=null){
			delegate.onDeviceState(d, state);
		}
	}

	@Override
	public void onDeviceVolume(DisplayDevice d, int state) {
		if(delegate!=null){
			delegate.onDeviceVolume(d, state);
		}
	}

	@Override
	public void onMediaFrame(String type, MediaFrame mf) {
		if (delegate != null) {
			delegate.onMediaFrame(type, mf);
		} else {
			Logger.log("belnenex", "mMirrorContoller ========= null");
		}
		
	}

	@Override
	public boolean onCheckDevice(DisplayDevice device) {
		
		if (delegate != null) {
			return delegate.onCheckDevice(device);
		}
		// Without a delegate every device check fails.
		return false;
	}

	@Override
	public void onBytes(String type, byte[] bytes) {
		if (delegate != null) {
			delegate.onBytes(type, bytes);
		}
	}

	@Override
	public void onExtraData(String str, byte[] bytes, byte[] bytes2) {
		if (delegate != null) {
			delegate.onExtraData(str, bytes, bytes2);
		}
	}

}
