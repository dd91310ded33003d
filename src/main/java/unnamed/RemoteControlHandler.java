/*
 * Forwards touches on a video view to a remote display as JSON mouse events over a socket. onEvent
 * attaches the touch listener and starts a background HandlerThread. The listener reports each
 * event to the callback. When forwarding is enabled and the app is not the lite version, the
 * listener rescales coordinates to 1280x720 and calls sendMouseEvent, which posts the write to
 * that thread. onEvent must run before touches are forwarded, and startStream quits the thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zalletia.display.DisplayDevice;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class RemoteControlHandler extends DeviceHandler implements View.OnKeyListener {
	private Context context;
	private DisplayDevice device;

	private View view;
	private AirPlayCore.MotionListener callback;
	private int viewWidth;
	private int viewHeight;
	private HandlerThread workThread;
	private Handler workHandler;
	private boolean enabled = false;
	private final String logTag = "RemoteControlHandlerAndroid";

	private float scaleX = 1.0f;
	private float scaleY = 1.0f;

	private long lastTime = 0;

	public RemoteControlHandler(Context context, DisplayDevice device) {
		super();
		this.context = context;
		this.device = device;
		this.enabled = true;
	}

	@Override
	public void startStream(VideoView3 videoView) {
		Logger.debug(logTag, "detachView");
		if (workThread != null)
		{
			workThread.quit();
			workHandler.removeCallbacksAndMessages(null);
			workThread = null;
		}
	}

	@Override
	public void disconnect() {
	}

	@Override
	public void setResolution(int res) {
	}

	@Override
	public void setQuality(int quality) {
	}

	@Override
	public void onEvent(VideoView3 videoView, AirPlayCore.MotionListener callback) {
		Logger.debug(logTag, "attachView");
		this.view = videoView.getView();
		this.view.requestFocus();
		this.view.setLongClickable(true);
		this.view.setFocusableInTouchMode(true);
		this.view.setOnTouchListener(touchListener);

		this.callback = callback;

		this.viewWidth = this.view.getWidth();
		this.viewHeight = this.view.getHeight();

		// A new thread starts on each call, and workHandler runs the posted socket writes off the
		// main thread.
		workThread = new HandlerThread("mobilecontrol");
		workThread.start();
		workHandler = new Handler(workThread.getLooper());
	}

	@Override
	public void setMute(boolean mute) {
		this.enabled = mute;
	}

	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private long lastEventTime = 0;

	private boolean sendMouseEvent(MotionEvent event) {
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
		Map<String, String> params = new HashMap<String, String>();
		// x and y are added only when some pointer has id 0. Their values come from getX and getY,
		// which read pointer index 0, scaled by the listener's factors.
		params.put("mouse_action", String.valueOf(event.getAction()));
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (event.getPointerId(i) == 0) {
				params.put("x", String.valueOf(Math.round(event.getX() * scaleX)));
				params.put("y", String.valueOf(Math.round(event.getY() * scaleY)));
				break;
			}
		}
		// Each message ends with CRLF, for example {"mouse_action":"0","x":"640","y":"360"}
		// followed by \r\n; key order follows the HashMap.
		final String json = gson.toJson(params) + "\r\n";
		workHandler.post(new Runnable() {
			@Override
			public void run() {
				// The socket is looked up by device address at send time. With no client the
				// message is dropped, and write errors are only printed.
				Socket sendSocket = PointControlServer.getInstance().getClient(device.ipAddr);
				if (sendSocket != null) {
					try {
						OutputStream outputStream = sendSocket.getOutputStream();
						outputStream.write(json.getBytes());
						outputStream.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		return true;
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (callback != null) {
				// The callback sees every event, even when forwarding is disabled.
				callback.onMotion(event);
			}
			if (!enabled) {
				return false;
			}
			if (DeviceInfo3.isLiteVersion(context)) {
				Logger.warn(logTag, "this lite version not support!!!");
				return false;
			}
			// The size is re-read on each touch. For example, a 1920x1080 view gives a scale of
			// 0.667 on both axes, so a touch at (960, 540) is sent as (640, 360).
			viewWidth = RemoteControlHandler.this.view.getWidth();
			viewHeight = RemoteControlHandler.this.view.getHeight();

			// map view coordinates to a 1280x720 target
			scaleX = 1280.0f / viewWidth;
			scaleY = 720.0f / viewHeight;
			sendMouseEvent(event);
			return true;
		}
	};

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
