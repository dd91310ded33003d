/*
 * Forwards touches on a video view to a remote display device as six-byte pointer packets sent
 * over a socket. onEvent attaches the touch listener to the stream's view, so it must run before
 * any touch is forwarded. The listener filters small moves and adds synthetic presses around quick
 * repeat taps, then calls sendPointerEvent. That method scales each coordinate to 0..8192 and
 * writes the packet to the socket DongleControlServer holds for the device's IP address.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zalletia.display.DisplayDevice;

import java.io.OutputStream;

/**
 * 触控偏移
 */
public class TouchForwarder extends DeviceHandler implements View.OnKeyListener {
	private AirPlayCore.MotionListener eventListener = null;
	private View targetView = null;
	private float scaleX = 1, scaleY = 1;
	private int offsetX = 0, offsetY = 0;
	private int width, height;
	private byte[] buffer = new byte[512];
	private boolean win8Up = false;
	private MotionEvent lastEvent;
	private long lastClickTime = 0;
	/**
	 * Not a time: sendPointerEvent treats this as an extra action code meaning "button up, but
	 * with coordinates".
	 */
	private final int pressDelay = 1500;
	private boolean touchEnabled = false;
	private Context context;
	private DisplayDevice device;

	public TouchForwarder(Context context, DisplayDevice device) {
		super();
		this.context = context;
		this.device = device;
		touchEnabled = true;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		return false;
	}

	@Override
	public void disconnect() {
	}

	@Override
	public void setResolution(int mode) {
	}

	@Override
	public void setQuality(int mode) {
	}

	@Override
	public void startStream(VideoView3 view) {
		// Clears the view reference until the next onEvent supplies one.
		targetView = null;
	}

	@Override
	public void setMute(boolean mute) {
		// Touch forwarding follows the flag as given, so true enables it and false makes onTouch
		// return early.
		touchEnabled = mute;
	}

	@Override
	public void onEvent(VideoView3 stream, AirPlayCore.MotionListener listener) {
		win8Up = (device.isWin8Up == 1);
		targetView = stream.getView();
		targetView.setLongClickable(true);
		targetView.setFocusableInTouchMode(true);
		targetView.setOnTouchListener(touchListener);
		eventListener = listener;
		width = targetView.getWidth();
		height = targetView.getHeight();
	}

	//消除其他点的坐标处理（比如说双指操作）
	private synchronized void sendPointerEvent(final MotionEvent event, int action) {
		if (event == null) {
			return;
		}
		try {
			// Only the first six bytes are written: the 0x1F marker, button state, then
			// little-endian x and y.
			byte[] buffer = new byte[32];
			event.getPointerId(event.getActionIndex());
			buffer[0] = 0x1F;
			float rawX = event.getX(0);
			// Clamps into the view area before scaling; with offset 0, width 1000 and rawX 250, x
			// = 8192*250/1000 = 2048, sent as bytes 0x00, 0x08.
			float desiredX = rawX < offsetX ? 0f : (rawX > width + offsetX ? width + offsetX : rawX - offsetX);
			//横向全屏映射
			int x = (int) (8192 * (desiredX - 0) / width);
			float rawY = event.getY(0);
			float desiredY = rawY < offsetY ? 0f : (rawY > height + offsetY ? height + offsetY : rawY - offsetY);
			//纵向全屏映射
			int y = (int) (8192 * (desiredY - 0) / height);
			// DOWN sends button 1 at zero coordinates, so the position comes from the packet sent
			// just before it or from later MOVE packets.
			if (action == MotionEvent.ACTION_DOWN) {
				buffer[1] = 1;
				buffer[2] = buffer[3] = buffer[4] = buffer[5] = 0;
			} else if (action == MotionEvent.ACTION_MOVE) {
				buffer[1] = 1;
				buffer[2] = (byte) (x & 0xFF);
				buffer[3] = (byte) ((x >> 8) & 0xFF);
				buffer[4] = (byte) (y & 0xFF);
				buffer[5] = (byte) ((y >> 8) & 0xFF);
			} else if (action == pressDelay) {
				buffer[1] = 0;
				buffer[2] = (byte) (x & 0xFF);
				buffer[3] = (byte) ((x >> 8) & 0xFF);
				buffer[4] = (byte) (y & 0xFF);
				buffer[5] = (byte) ((y >> 8) & 0xFF);
			} else {
				buffer[1] = 0;
				buffer[2] = buffer[3] = buffer[4] = buffer[5] = 0;
			}
			OutputStream stream = DongleControlServer.getInstance().getSocket(device.ipAddr).getOutputStream();
			if (stream != null) {
				stream.write(buffer, 0, 6);
				stream.flush();
			}
		} catch (Exception ex) {
			Logger.debug("belnenex", "Failed to write pointer event to server.");
			ex.printStackTrace();
		}
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event == null) {
				return false;
			}
			if (eventListener != null) {
				eventListener.onMotion(event);
			}
			if (!touchEnabled) {
				Logger.debug("belnenex", "touch is disabled ");
				return false;
			}
			// Size is re-read on every touch so the 8192 scaling tracks layout changes.
			width = targetView.getWidth();
			height = targetView.getHeight();
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_DOWN: {
					// a press close to the previous event shortly after the last release replays that event
					if (lastEvent != null && (Math.abs(event.getX() - lastEvent.getX()) <= 20.0f) && (Math.abs(event.getY() - lastEvent.getY()) <= 20.0f)
							&& System.currentTimeMillis() - lastClickTime <= 500) {
						sendPointerEvent(lastEvent, lastEvent.getAction());
					} else {
						// Sends a button-up packet at the touch position first, then the down
						// packet.
						sendPointerEvent(event, pressDelay);
						sendPointerEvent(event, event.getAction());
					}
					lastEvent = MotionEvent.obtain(event);
					return true;
				}
				case MotionEvent.ACTION_MOVE: {
					// Moves within 20 px of the last sent event are dropped, and lastEvent is not
					// updated, so drift is measured from the last forwarded point.
					if ((lastEvent != null && (Math.abs(event.getX() - lastEvent.getX()) <= 20.0f) && (Math.abs(event.getY() - lastEvent.getY()) <= 20.0f))) {
						Logger.debug("belnenex", "cancel this move event");
						return true;
					}
					sendPointerEvent(event, event.getAction());
					lastEvent = MotionEvent.obtain(event);
					return true;
				}
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP: {
					lastEvent = MotionEvent.obtain(event);
					sendPointerEvent(event, event.getAction());
					// A release within 500 ms of the previous one adds a down/up pair 50 ms apart,
					// blocking the calling thread for that time.
					if (System.currentTimeMillis() - lastClickTime <= 500) {
						sendPointerEvent(event, MotionEvent.ACTION_DOWN);
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						sendPointerEvent(event, MotionEvent.ACTION_UP);
					}
					lastClickTime = System.currentTimeMillis();
					return true;
				}
				default: {
					return false;
				}
			}
		}
	};
}
