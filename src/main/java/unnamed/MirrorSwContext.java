/*
 * Per-device mirroring session that owns one MirrorOverlayView and one VideoDecoder and routes
 * player, device and surface callbacks to them. createView must run first: it builds the view,
 * picks a render type from device_os and creates a SoftwareMirrorContext decoder.
 * onSurfaceSizeChanged then hands the surface to the decoder, or to CCastManager when device_os is
 * 13, and onVideoData may swap in a MirrorVideoDecoder. destroyView tears down connection, control
 * and session state and drops pending handler messages. Most view callbacks do nothing while
 * mirrorView is still null.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalletia.display.DisplayDevice;
import com.zalletia.display.MediaFrame;
import com.belnenex.airplay.app.MirrorContentView;
import com.belnenex.airplay.widget.GridLayout;

import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;

public class MirrorSwContext implements VideoView3.VideoViewCallback, MirrorEventListener,
        CCastManager.VideoSizeListener,PlaybackListener {
    private static final String TAG = "MirrorSWContext";
    private Context context;
    private MirrorOverlayView mirrorView;
    private DisplayDevice displayDevice;
    private VideoDecoder decoder;
    private PlaybackListener contextListener;
    private VideoView3.RenderHolder mediaSurface;
    private final int MSG_CONNECT = 2;
    private final int MSG_SHOW_INFO = 3;
    private final int MSG_LOG = 4;
    private ReentrantLock lock = new ReentrantLock();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * messages run there. A MSG_SHOW_INFO string goes to the device label via showLog, and a
     * MSG_LOG string goes to the IP text via showInfo and is also logged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECT:
                    AirPlayCore.getInstance().deviceSendA(displayDevice);
                    break;
                case MSG_SHOW_INFO:
                    String title = (String) msg.obj;
                    showLog(title);
                    break;
                case MSG_LOG:
                    String info = (String) msg.obj;
                    showInfo(info);
                    Logger.info(TAG, info);
                    break;
            }
        }
    };

    /**
     * Only stores the context and device. isDecoding and onSurfaceSizeChanged use decoder without
     * a null check, so they rely on createView having run.
     */
    public MirrorSwContext(Context context, DisplayDevice device) {
        this.context = context;
        this.displayDevice = device;
        Logger.info(TAG, describeDevice() + "MirrorSWContext Contructor... ");
    }


    /**
     * Picks the largest binary unit the value reaches, with more decimals for larger units. For
     * example, 1536 is at least 1024 and below 1048576, so it gives 1536 / 1024.0 = 1.5 and
     * returns "1.5KB/S". The 1024^4 bound needs the long suffix because it would overflow int.
     * Negative values take the first branch and print as plain B/S.
     */
    private static String formatSpeed(long speed) {
        StringBuilder sb = new StringBuilder();
        String unit;
        if (speed < 1024) {
            sb.append(String.valueOf(speed));
            unit = "B/S";
        } else if (speed < 1024 * 1024) {
            sb.append(String.format("%.1f", speed / 1024.0));
            unit = "KB/S";
        } else if (speed < 1024 * 1024 * 1024) {
            sb.append(String.format("%.2f", speed / (1024 * 1024.0)));
            unit = "MB/S";
        } else if (speed < 1024 * 1024 * 1024 * 1024L) {
            sb.append(String.format("%.3f", speed / (1024 * 1024 * 1024.0)));
            unit = "GB/S";
        } else {
            sb.append(String.format("%.4f", speed / (1024 * 1024 * 1024 * 1024.0)));
            unit = "TB/S";
        }
        return sb.append(unit).toString();
    }

    private String describeDevice() {
        return displayDevice.toString();
    }


    @Override
    public void onStateChanged(int state, boolean isIdle) {
        if (mirrorView != null)
            mirrorView.onFullscreenChanged(state, isIdle);


    }

    /**
     * Only device_os 13 sessions react, and only for their own handle, because the CCastManager
     * listener is registered per context in onSurfaceSizeChanged. mirrorView is used unchecked
     * here.
     */
    @Override
    public void onVideoSizeChanged(long handle, int width, int height) {
        if (displayDevice.device_os == 13
                && displayDevice.handle == handle) {
            Logger.info(TAG, "ccast onVideoSizeChanged " + width + " x " + height);
            mirrorView.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onDeviceConnected(DisplayDevice device) {
        if (mirrorView != null)
            mirrorView.updateHdmiStatus(device);
    }

    @Override
    public void onFrame(MediaFrame mediaFrame) {
        if (decoder != null) {
            decoder.onFrame(mediaFrame);
        }
    }

    @Override
    public void onStreamAdded(String remoteUserId, MediaStream stream, EglBase.Context eglContext) {

    }

    @Override
    public void onAudioFrame(byte[] data) {
    }

    @Override
    public void onAudioData(String major, byte[] data, int offset, int length, boolean isAvc) {
        if (mirrorView != null) {
            mirrorView.showPreviewImage(data, offset, length, isAvc);
        }
    }

    /**
     * If soft decoding is off and AirPlayCore reports a free slot, an idle decoder is replaced by
     * a MirrorVideoDecoder bound to the current surface. That replacement needs a surface, set
     * through onSurfaceSizeChanged or setMediaSurface. Without one, the existing decoder keeps
     * receiving data.
     */
    @Override
    public void onVideoData(byte[] csd0, byte[] csd1) {
        // With soft decoding enabled, the swap is skipped, but the incoming data still reaches the
        // current decoder below.
        if (AirPlayConfig.getInstance(context).isSoftDecoderEnabled()) {
            Logger.info(TAG, "soft decoder enabled");
        } else if (AirPlayCore.getInstance().canAcceptDevice()) {
            // Swaps only when the current decoder is idle, so a decoder that is actively decoding
            // is never replaced mid-stream. The old one is stopped before the new one takes the
            // surface.
            if (decoder != null && !decoder.isDecoding() && mediaSurface != null) {
                decoder.stop();
                decoder = new MirrorVideoDecoder(context, mirrorView, displayDevice);
                decoder.setListener(this);
                decoder.setSurface(mediaSurface);
                decoder.start();
            }
        }
        if (decoder != null) {
            decoder.onVideoData(csd0, csd1);
        }
    }

    @Override
    public void onRawData(int type, int width, int height, int rotate, int size, byte[] cb, byte[] yuv, byte[] data) {
    }

    @Override
    public void onDeviceDisconnected(DisplayDevice device) {
        if (mirrorView != null)
            mirrorView.updateDevice(device);
    }

    @Override
    public void createView(GridLayout gridLayout) {
        mirrorView = new MirrorOverlayView(context);
        int renderType = AirPlayCore.getInstance().getRenderType();
        // device_os 4 and 13 force render type 2, and 14 forces 3. Every other device uses
        // AirPlayCore's render type.
        if (displayDevice.device_os == 4
                || displayDevice.device_os == 13) {
            renderType = 2;
        } else if (displayDevice.device_os == 14) {
            renderType = 3;
        }
        mirrorView.startMirror(context, renderType);
        mirrorView.setRenderConfig(this);
        mirrorView.setDisplayDevice(displayDevice);
        // Every session starts with the software decoder. onVideoData may later replace it.
        decoder = new SoftwareMirrorContext(context, mirrorView, displayDevice);
        decoder.setListener(this);
        gridLayout.addView(mirrorView);
        gridLayout.requestLayout();
        // A device_os 13 decoder is left unstarted. That path hands the surface to CCastManager in
        // onSurfaceSizeChanged instead.
        if (displayDevice.device_os != 13) {
            decoder.start();
        }
        Logger.info(TAG, describeDevice() + "CreateView..." + mirrorView);
    }


    @Override
    public void onStart() {
        if (mirrorView != null) {
            mirrorView.exitFullscreen();
        }
    }

    @Override
    public void onStop() {
        if (mirrorView != null) {
            mirrorView.refreshViews();
        }
    }

    @Override
    public void destroyView(GridLayout gridLayout) {
        Logger.info(TAG, describeDevice() + "DestroyView... ");
        // Only non-13 devices release the connection, device control and state entries. Device_os
        // 2 also skips closing the AirPlay session by IP.
        if (displayDevice.device_os != 13) {
            ConnectionManager.getInstance().disconnect(displayDevice);
            DeviceControl.release(displayDevice);
            DeviceStateManager.remove(displayDevice);
            if (displayDevice.device_os != 2) {
                AirPlayServer.closeSession(displayDevice.ipAddr, true);

            }
            decoder.stop();
        }
        if (mirrorView != null) {
            gridLayout.removeView(mirrorView);
            mirrorView.setRenderConfigAlt(this);
        }
        // Clears every queued message, so none can reach the view after it has been removed from
        // the grid.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public DisplayDevice getDevice() {
        return displayDevice;
    }

    /**
     * The volume value is passed to the view as its mirror scale.
     */
    @Override
    public void setVolume(int value) {
        if (mirrorView != null) {
            mirrorView.setMirrorScale(value);
        }

    }

    @Override
    public boolean isDecoding() {
        return decoder.isDecoding();
    }

    @Override
    public void onOrientationChanged(int degree) {

    }


    @Override
    public void onSurfaceCreated(VideoView3.RenderHolder holder) {
        // For device_os 13, unregisters this listener before stopping the cast session for the
        // device handle, so no further size callbacks arrive for it.
        if (displayDevice.device_os == 13) {
            long handle = displayDevice.handle;
            CCastManager.getInstance(context).removeListener(this);
            CCastManager.getInstance(context).stopCastSession(handle);
        }
        Logger.info(TAG, describeDevice() + "onSurfaceDestroyed " + holder);
    }


    @Override
    public void onSurfaceChanged2(VideoView3.RenderHolder renderHolder, int format, int width, int height) {
        // If there is no view, location stays {0, 0} and the log shows those values.
        int[] location = new int[2];
        if (mirrorView != null)
            mirrorView.getRenderView().getLocationOnScreen(location);
        String info = String.format("onSurfaceChanged(w=%d h=x %d)---(ox=%d,oy=%d)",
                width, height, location[0], location[1]);
        Logger.info(TAG, describeDevice() + info);
    }


    @Override
    public void onSurfaceSizeChanged(VideoView3.RenderHolder holder, int width, int height) {
        // Stores the holder and pushes it to the decoder at once. This is the surface a later
        // decoder swap in onVideoData reuses.
        mediaSurface = holder;
        decoder.setSurface(mediaSurface);
        Logger.info(TAG, describeDevice() + "onSurfaceCreated " + mediaSurface);
        int[] location = new int[2];
        if (displayDevice.device_os == 13) {
            long handle = displayDevice.handle;
            // Registering before setCastSurface lets onVideoSizeChanged receive sizes reported for
            // this handle once casting onto the surface begins.
            CCastManager.getInstance(context).addListener(this);
            CCastManager.getInstance(context).setCastSurface(handle, mediaSurface.getSurface());
        } else {
            if (mirrorView != null)
                mirrorView.getRenderView().getLocationOnScreen(location);
        }
    }

    @Override
    public void setTouchEnabled(boolean enable) {
        if (mirrorView != null)
            mirrorView.setTouchEnable(enable);
    }

    @Override
    public void onRotate(int degree) {
        if (mirrorView != null && mirrorView.getRenderView() != null)
            ((MirrorContentView) mirrorView.getRenderView()).rotate(degree);
    }

    /**
     * The mute flag directly sets the overlay panel visibility: true shows it.
     */
    @Override
    public void setMuted(boolean mute) {
        if (mirrorView != null)
            mirrorView.setOverlayPanelVisible(mute);
    }

    /**
     * Progress and total reach the view through onVideoSizeChanged as its width and height
     * arguments.
     */
    @Override
    public void onProgress(int progress, int total) {
        if (mirrorView != null)
            mirrorView.onVideoSizeChanged(progress, total);
    }

    public void setContextListener(PlaybackListener l) {
        this.contextListener = l;
    }

    /**
     * Unlike onSurfaceSizeChanged, this only stores the holder. The decoder receives it only when
     * onVideoData creates a replacement.
     */
    public void setMediaSurface(VideoView3.RenderHolder mediaSurface) {
        this.mediaSurface = mediaSurface;
    }

    public void showInfo(final String logText) {
        if (mirrorView != null)
            mirrorView.setIpText(logText);
    }

    @Override
    public void onMessage(String message) {
        if (mirrorView != null)
            mirrorView.setIpText(message);
    }

    public void showLog(String title) {
        if (mirrorView != null)
            mirrorView.setDeviceLabel(title);
    }

    @Override
    public void setBottomMenuVisible(boolean visible) {
        if (mirrorView != null) {
            // Showing the menu restarts its hide timer. A request to hide only logs.
            if (visible)
                mirrorView.resetHideTimer();
            else
                Logger.info(TAG, "hide bottom menu not implement.");
        }
    }
}
