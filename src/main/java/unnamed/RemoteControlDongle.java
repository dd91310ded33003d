package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.zalletia.display.DisplayDevice;

/**
 * Touch back-control of an HDMI dongle (device_os 3). Each touch becomes a 6-byte pointer frame
 * (0x1F, pressed flag, x and y as 16-bit little-endian values scaled to 0..8192 of the view) that
 * RemoteControlSendThread writes to the dongle's DongleControlServer socket, in order, off the UI
 * thread.
 */
public class RemoteControlDongle extends DeviceHandler {
    private final DisplayDevice device;
    private AirPlayCore.MotionListener listener;
    private View targetView;
    private boolean touchEnabled = true;

    public RemoteControlDongle(Context context, DisplayDevice device) {
        this.device = device;
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void onEvent(VideoView3 setting, AirPlayCore.MotionListener event) {
        this.listener = event;
        targetView = setting.getView();
        targetView.setOnTouchListener(touchListener);
        RemoteControlSendThread.getInstance().startAndWait();
    }

    @Override
    public void setQuality(int value) {
    }

    @Override
    public void setResolution(int resolution) {
    }

    @Override
    public void startStream(VideoView3 setting) {
        if (targetView != null) {
            targetView.setOnTouchListener(null);
            targetView = null;
        }
    }

    @Override
    public void setMute(boolean mute) {
        touchEnabled = mute;
    }

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (listener != null) {
                listener.onMotion(event);
            }
            if (!touchEnabled || view.getWidth() <= 0 || view.getHeight() <= 0) {
                return false;
            }
            int action = event.getActionMasked();
            boolean pressed = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
            float fx = Math.max(0f, Math.min(event.getX(0), view.getWidth()));
            float fy = Math.max(0f, Math.min(event.getY(0), view.getHeight()));
            int x = (int) (8192 * fx / view.getWidth());
            int y = (int) (8192 * fy / view.getHeight());
            byte[] frame = {0x1F, (byte) (pressed ? 1 : 0), (byte) x, (byte) (x >> 8), (byte) y, (byte) (y >> 8)};
            RemoteControlSendThread.getInstance().enqueue(new TaggedBuffer(device.ipAddr, frame.length, frame));
            return true;
        }
    };
}
