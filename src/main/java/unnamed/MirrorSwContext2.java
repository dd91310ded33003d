/*
 * Drives one mirroring session for a display device whose video arrives as raw YUV planes.
 * createView builds a MirrorOverlayView in the given grid, starts a CCastAudioPlayer for the
 * device's address and arms a ten-second timeout. onRawData hands each frame to the render holder
 * and tracks size changes. About once a second it posts a frame-rate line to the overlay and
 * re-arms the timeout, so the timeout fires only after frames stop for ten seconds and then
 * broadcasts a disconnect for the device. destroyView removes the view, drops pending messages,
 * stops audio and kicks the device; many other callbacks just forward to the overlay when it
 * exists.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.zalletia.display.DisplayDevice;
import com.zalletia.display.MediaFrame;
import com.belnenex.airplay.app.MirrorContentView;
import com.belnenex.airplay.widget.GridLayout;
import com.belnenex.decoder.ccprotocol;

import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;

/**
 * 软解兼容模式
 */
public class MirrorSwContext2 implements VideoView3.VideoViewCallback,
        MirrorEventListener, CCastManager.VideoSizeListener, PlaybackListener {


    private MirrorOverlayView mirrorView;
    private DisplayDevice device;
    private Context context;

    /**
     * Last frame size passed to the overlay; onRawData compares against it so the overlay hears
     * only real size changes, and the frame-rate line reports it.
     */
    private int videoWidth;
    private int videoHeight;
    private static final String TAG = "MirrorSWContext";

    /**
     * Render target for YUV frames, set by onSurfaceSizeChanged or setSurface; frames arriving
     * while it is null are dropped.
     */
    private VideoView3.RenderHolder surface;
    /**
     * Frames counted since the last frame-rate report; reset together with lastFpsTime inside the
     * posted report.
     */
    private int frameCount;
    /**
     * Starts at 0, so the first rendered frame triggers a report at once; after that a report
     * follows roughly once a second.
     */
    private long lastFpsTime;


    /**
     * Message codes dispatched by the handler built in the constructor.
     */
    private final int MSG_UPDATE_DEVICE = 2;
    private final int MSG_SHOW_INFO = 3;
    private final int MSG_SHOW_ERROR = 4;
    private final int MSG_TIMEOUT = 5;
    private ReentrantLock lock = new ReentrantLock();
    private PlaybackListener listener;
    private Handler handler;

    /**
     * Created in createView and stopped and cleared in destroyView; onAudioFrame drops data while
     * it is null.
     */
    private CCastAudioPlayer sender;

    public MirrorSwContext2(Context context, DisplayDevice device) {
        // A Handler built without a looper uses the constructing thread's looper, so messages and
        // posted reports run on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE_DEVICE:
                        AirPlayCore.getInstance().deviceSendA(device);
                        break;
                    case MSG_SHOW_INFO: {
                        String message = (String) msg.obj;
                        showError(message);
                        break;
                    }
                    case MSG_SHOW_ERROR: {
                        String message = (String) msg.obj;
                        showInfo(message);
                        Logger.info(TAG, message);
                    }
                    break;
                    // Reached only when no frame-rate report has re-armed it within ten seconds;
                    // asks the display side by broadcast to disconnect this device by its IP.
                    case MSG_TIMEOUT:
                        Logger.warn(TAG, describe() + "Chromcast timeout and exit!");
                        Intent intent = new Intent("com.zalletia.display.action.disconnect_device");
                        intent.putExtra("device_ip", device.ipAddr);
                        context.sendBroadcast(intent);
                        break;
                }
            }
        };
        this.context = context;
        this.device = device;
        Logger.info(TAG, describe() + "MirrorSWContext Contructor... ");
    }

    private String describe() {
        return device.toString();
    }


    private static String formatSpeed(long speed) {
        StringBuilder sb = new StringBuilder();

        if (speed < 1024) {
            sb.append(String.valueOf(speed)).append("B/S");
        } else if (speed < 1048576) {
            sb.append(String.format("%.1f",
                    (double) speed / 1024)).append("KB/S");
        } else if (speed < 1073741824) {
            sb.append(String.format("%.2f",
                    (double) speed / 1048576)).append("MB/S");
        } else if (speed < 1099511627776L) {
            sb.append(String.format("%.3f",
                    (double) speed / 1073741824)).append("GB/S");
        } else {
            sb.append(String.format("%.4f",
                    (double) speed / 1099511627776L)).append("TB/S");
        }
        return sb.toString();
    }


    @Override
    public void updateHdmiStatus(DisplayDevice device) {
        if (mirrorView != null) {
            mirrorView.updateHdmiStatus(device);
        }
    }

    @Override
    public void updateDevice(DisplayDevice device) {
        if (mirrorView != null) {
            mirrorView.updateDevice(device);
        }
    }

    @Override
    public void setRotation(int rotate) {

    }

    @Override
    public void onFrame(MediaFrame frame) {

    }

    @Override
    public void onVideoData(byte[] csd0, byte[] csd1) {

    }

    /**
     * Order matters: after the view is removed, all pending handler messages, including the
     * timeout, are cleared so no disconnect broadcast fires after teardown. Then audio stops and
     * the device is kicked.
     */
    @Override
    public void destroyView(GridLayout parent) {
        Logger.info(TAG, describe() + "DestroyView... ");
        if (mirrorView != null) {
            parent.removeView(mirrorView);
            mirrorView.setRenderConfigAlt(this);
        }
        handler.removeCallbacksAndMessages(null);
        if (sender != null) {
            sender.stop();
            sender = null;
        }
        // Runs even if no view was ever created, so every teardown kicks the device.
        ccprotocol.getInstance().kick(device.ipAddr);
    }

    @Override
    public DisplayDevice getDevice() {
        return device;
    }

    @Override
    public boolean isFullscreenEnabled() {
        return false;
    }

    @Override
    public void onSurfaceCreated(VideoView3.RenderHolder surface) {
        Logger.info(TAG, describe() + "onSurfaceDestroyed " + surface);
    }

    @Override
    public void onStreamAdded(String ip, MediaStream stream, EglBase.Context context) {

    }

    @Override
    public void onSurfaceChanged2(VideoView3.RenderHolder surface, int format, int width, int height) {
        // pos stays at 0,0 when no view exists, so the log line still formats.
        int[] pos = new int[2];
        if (mirrorView != null) {
            mirrorView.getRenderView().getLocationOnScreen(pos);
        }
        String msg = String.format("onSurfaceChanged(w=%d h=x %d)---(ox=%d,oy=%d)", width, height, pos[0], pos[1]);
        Logger.info(TAG, describe() + msg);
    }

    @Override
    public void onSurfaceSizeChanged(VideoView3.RenderHolder surface, int width, int height) {
        // Frames start rendering only once this callback has stored the holder.
        this.surface = surface;
        Logger.info(TAG, describe() + "onSurfaceCreated " + this.surface);
    }

    @Override
    public void onAudioData(String ip, byte[] data, int size, int flags, boolean keyframe) {
        if (mirrorView != null) {
            mirrorView.showPreviewImage(data, size, flags, keyframe);
        }
    }

    @Override
    public void onRawData(int width, int height, int yStride, int uStride, int vStride,
                           byte[] ydata, byte[] udata, byte[] vdata) {
        // Without a render holder the frame is dropped and neither the counter nor the timeout
        // changes.
        if (surface == null) {
            return;
        }

        // The first frame of nonzero size always takes this branch because both fields start at
        // zero; a stream that goes from 1920x1080 to 1280x720 notifies the overlay twice.
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width;
            videoHeight = height;
            mirrorView.onVideoSizeChanged(width, height);
        }

        surface.onYuvFrame(width, height, yStride, uStride, vStride, ydata, udata, vdata);

        frameCount++;
        if (SystemClock.uptimeMillis() - lastFpsTime >= 1000) {
            // Re-arming here pushes the disconnect ten seconds past the latest report.
            handler.removeMessages(MSG_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 10000);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    String type = AirPlayCore.getInstance().getDeviceTypeName(device);
                    // With 30 frames counted since the last report this yields a line such as
                    // name(type-hw) 1920x1080 30fps.
                    String msg = String.format("%s(%s-hw) %dx%d %dfps ", device.deviceName, type,
                            videoWidth, videoHeight, frameCount);
                    Logger.info(TAG, msg);
                    onMessage(msg);
                    lastFpsTime = SystemClock.uptimeMillis();
                    frameCount = 0;
                }
            });

        }
    }

    @Override
    public void onFullscreenChanged(int code, boolean fullscreen) {
        if (mirrorView != null) {
            mirrorView.onFullscreenChanged(code, fullscreen);
        }
    }

    @Override
    public void exitFullscreen() {
        if (mirrorView != null) {
            mirrorView.exitFullscreen();
        }
    }

    /**
     * Sets up the overlay, the audio player and the first timeout; a session whose frames never
     * trigger a report is disconnected after ten seconds.
     */
    @Override
    public void createView(GridLayout parent) {
        mirrorView = new MirrorOverlayView(context);
        mirrorView.startMirror(context, 4);
        mirrorView.setRenderConfig(this);
        mirrorView.setDisplayDevice(device);
        parent.addView(mirrorView);
        parent.requestLayout();

        sender = new CCastAudioPlayer(device.ipAddr);
        sender.start();
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 10000);
        Logger.info(TAG, describe() + "CreateView..." + mirrorView);
    }

    @Override
    public void setMirrorScale(int scale) {
        if (mirrorView != null) {
            mirrorView.setMirrorScale(scale);
        }
    }

    @Override
    public void setTouchEnabled(boolean enable) {
        if (mirrorView != null) {
            mirrorView.setTouchEnable(enable);
        }
    }

    @Override
    public void setContentScale(int scale) {
        // The render view is cast to MirrorContentView; the null check covers only a missing view,
        // not another type.
        if (mirrorView != null && mirrorView.getRenderView() != null) {
            ((MirrorContentView) mirrorView.getRenderView()).setScale(scale);
        }
    }

    @Override
    public void setOverlayPanelVisible(boolean visible) {
        if (mirrorView != null) {
            mirrorView.setOverlayPanelVisible(visible);
        }
    }

    @Override
    public void onVideoSizeChanged(long handle, int width, int height) {
        // Size events count only when device_os is 13 and the event's handle matches this device's
        // handle; events for other handles are ignored.
        if (device.device_os != 13) {
            return;
        }
        if (device.handle != handle) {
            return;
        }
        Logger.info(TAG, "ccast onVideoSizeChanged " + width + " x " + height);
        mirrorView.onVideoSizeChanged(width, height);
    }

    @Override
    public void onProgress(int progress, int screenLoss) {
        if (mirrorView != null) {
            mirrorView.onVideoSizeChanged(progress, screenLoss);
        }
    }

    @Override
    public void onAudioFrame(byte[] data) {
        if (sender != null) {
            // The whole array is enqueued with its full length and flags 0.
            sender.enqueueFrame(data, data.length, 0);
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void refreshViews() {
        if (mirrorView != null) {
            mirrorView.refreshViews();
        }
    }

    public void setSurface(VideoView3.RenderHolder surface) {
        this.surface = surface;
    }

    /**
     * Writes into the overlay's IP text line, the same place onMessage and the frame-rate report
     * use.
     */
    public void showInfo(String info) {
        if (mirrorView != null) {
            mirrorView.setIpText(info);
        }
    }

    public void showError(String error) {
        if (mirrorView != null) {
            mirrorView.setDeviceLabel(error);
        }
    }

    @Override
    public void onMessage(String info) {
        if (mirrorView != null) {
            mirrorView.setIpText(info);
        }
    }

    @Override
    public void setBottomMenuVisible(boolean visible) {
        if (mirrorView != null) {
            // Showing the menu only restarts the overlay's hide timer; hiding is merely logged.
            if (visible) {
                mirrorView.resetHideTimer();
            } else {
                Logger.info(TAG, "hide bottom menu not implement.");
            }
        }
    }
}
