/*
 * Ties one mirrored display device to an overlay view and a video decoder, forwarding callbacks
 * from several listener interfaces to whichever of the two they concern. createView builds the
 * view and decoder, picks a render type and attaches the view to the grid; destroyView stops the
 * decoder and detaches the view. Forwarding methods mostly check that the view or decoder exists,
 * so they do nothing before createView. Devices with device_os 13 render through CCastManager on
 * the surface handed over in onSurfaceSizeChanged, devices with 14 send a kick broadcast on
 * teardown, and neither starts the decoder.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.zalletia.display.DisplayDevice;
import com.zalletia.display.MediaFrame;
import com.belnenex.airplay.app.MirrorContentView;
import com.belnenex.airplay.widget.GridLayout;

import java.io.FileOutputStream;
import java.io.IOException;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;

/**
 * Registered as a listener in three places: with the decoder in createView, as the view's render
 * config, and with CCastManager for device_os 13.
 */
public class MirrorHwContext implements VideoView3.VideoViewCallback, MirrorEventListener, CCastManager.VideoSizeListener, PlaybackListener {
    private static final String TAG = "MirrorHWContext";
    private Context context;
    /**
     * Its device_os and handle choose the CCast, kick and render-type paths below.
     */
    private DisplayDevice device;
    /**
     * Null until createView; callbacks that check it skip their work while it is null.
     */
    private MirrorOverlayView view;
    /**
     * Created in createView with the view and device, and started only when device_os is neither
     * 13 nor 14.
     */
    private MirrorVideoDecoder session;

    /**
     * Only stores context and device; the view and decoder are made later in createView.
     */
    public MirrorHwContext(Context context, DisplayDevice display) {
        this.context = context;
        this.device = display;
        Logger.log(TAG, describe() + "MirrorHWContext Contructor... ");
    }

    /**
     * Opens the file in append mode, creating it if absent, and turns an open or write failure
     * into an unchecked RuntimeException that carries the path.
     */
    private static void appendBytes(String filepath, byte[] data) {
        FileOutputStream outStream;
        try {
            outStream = new FileOutputStream(filepath, true);
        } catch (IOException e) {
            throw new RuntimeException("Unable to create output file " + filepath, e);
        }
        try {
            outStream.write(data);
            outStream.close();
        } catch (IOException e2) {
            throw new RuntimeException("failed writing data to file " + filepath, e2);
        }
    }

    @Override
    public void onFullscreenChanged(int index, boolean fullscreen) {
        // Reads the field once so the null check and the call use the same reference; the other
        // forwarding methods follow this pattern.
        MirrorOverlayView view = this.view;
        if (view != null) {
            view.onFullscreenChanged(index, fullscreen);
        }
    }

    @Override
    public void onVideoSizeChanged(long handle, int width, int height) {
        // Acts only for a device_os 13 device whose handle matches, so size events for other cast
        // sessions reported to this listener are ignored.
        if (this.device.device_os == 13 && this.device.handle == handle) {
            Logger.log(TAG, "ccast onVideoSizeChanged " + width + " x " + height);
            this.view.onVideoSizeChanged(width, height);
        }
    }

    /**
     * Used as the prefix of log lines.
     */
    private String describe() {
        return this.device.toString();
    }

    @Override
    public void updateHdmiStatus(DisplayDevice device) {
        MirrorOverlayView view = this.view;
        if (view != null) {
            view.updateHdmiStatus(device);
        }
    }

    @Override
    public void onFrame(MediaFrame frame) {
        MirrorVideoDecoder processorVideo = this.session;
        if (processorVideo != null) {
            processorVideo.onFrame(frame);
        }
    }

    @Override
    public void showPreviewImage(String digitalKey, byte[] sprite, int offset, int limit, boolean keepAlive) {
        MirrorOverlayView view = this.view;
        if (view != null) {
            view.showPreviewImage(sprite, offset, limit, keepAlive);
        }
    }

    @Override
    public void onVideoData(byte[] sps, byte[] pps) {
        MirrorVideoDecoder processorVideo = this.session;
        if (processorVideo != null) {
            processorVideo.onVideoData(sps, pps);
        }
    }

    @Override
    public void updateDevice(DisplayDevice device) {
        MirrorOverlayView view = this.view;
        if (view != null) {
            view.updateDevice(device);
        }
    }

    @Override
    public void onStreamAdded(String digitalKey, MediaStream stream, EglBase.Context shared) {
        MirrorOverlayView view = this.view;
        if (view != null) {
            view.setTag(digitalKey);
            this.view.setMediaStream(stream, shared);
        }
    }

    @Override
    public void createView(GridLayout root) {
        this.view = new MirrorOverlayView(this.context);
        this.view.setDisplayDevice(this.device);
        // The decoder gets this object as its listener, so its callbacks come back through this
        // class.
        this.session = new MirrorVideoDecoder(this.context, this.view, this.device);
        this.session.setListener(this);
        // Default render type from AirPlayCore, which the device_os checks below can override.
        int renderType = AirPlayCore.getInstance().getRenderType();
        // On an MTK 9950 platform with at least one mirror device listed, mirroring is enabled on
        // the decoder.
        if (PlatformUtils.isMtk9950() && AirPlayCore.getInstance().getMirrorDevices().size() >= 1) {
            this.session.setMirrorEnabled(true);
        }
        // Some source OS types force a specific render type
        int deviceOs = this.device.device_os;
        // For example device_os 13 yields render type 2 and 14 yields 3, whatever AirPlayCore
        // returned; other values keep the default.
        if (deviceOs == 4 || deviceOs == 13) {
            renderType = 2;
        } else if (deviceOs == 14) {
            renderType = 3;
        }
        // startMirror runs before the view is added to root, and this object is registered as its
        // render config.
        this.view.startMirror(this.context, renderType);
        this.view.setRenderConfig(this);
        root.addView(this.view);
        root.requestLayout();
        // destroyView applies the same check, so stop is called only where start was.
        if (deviceOs != 13 && deviceOs != 14) {
            this.session.start();
        }
        Logger.log(TAG, describe() + "MirrorContext CreateView..." + this.view + " renderType = " + renderType);
    }

    @Override
    public void destroyView(GridLayout root) {
        Logger.log(TAG, describe() + "MirrorContext DestroyView... ");
        int deviceOs = this.device.device_os;
        if (deviceOs != 13 && deviceOs != 14) {
            this.session.stop();
        }
        // A non-null tag, set by onStreamAdded, is sent as the key extra of a kick broadcast, and
        // the server is then told a client was kicked.
        if (this.device.device_os == 14) {
            String key = (String) this.view.getTag();
            Logger.log(TAG, describe() + "key = " + key);
            if (key != null) {
                Intent kick = new Intent("com.belnenex.eswebcast.action_kick");
                kick.putExtra("key", key);
                this.context.sendBroadcast(kick);
                AirPlayServer.onClientKicked();
            }
        }
        // Resets the view and detaches it from root before calling setRenderConfigAlt with this
        // object; the view field itself is kept.
        MirrorOverlayView view = this.view;
        if (view != null) {
            view.resetMirrorView();
            root.removeView(this.view);
            this.view.setRenderConfigAlt(this);
        }
    }

    @Override
    public void setScale(int scale) {
        MirrorOverlayView view = this.view;
        // Acts only when a render view exists, which is cast to MirrorContentView, so any other
        // render view type would throw ClassCastException.
        if (view != null && view.getRenderView() != null) {
            ((MirrorContentView) this.view.getRenderView()).setScaleMode(scale);
        }
    }

    @Override
    public void exitFullscreen() {
        MirrorOverlayView view = this.view;
        if (view != null) {
            view.exitFullscreen();
        }
    }

    @Override
    public boolean isDecoding() {
        return true;
    }

    @Override
    public void onSurfaceSizeChanged(VideoView3.RenderHolder holder, int width, int height) {
        DecodeStats.setStartTime(System.currentTimeMillis());
        this.session.setSurface(holder);
        Logger.log(TAG, describe() + "onSurfaceCreated " + holder);
        if (this.device.device_os == 13) {
            long handle = this.device.handle;
            CCastManager.getInstance(this.context).addListener(this);
            CCastManager.getInstance(this.context).setCastSurface(handle, holder.getSurface());
            return;
        }
        int[] location = new int[2];
        MirrorOverlayView view = this.view;
        if (view != null) {
            view.getRenderView().getLocationOnScreen(location);
        }
    }

    @Override
    public void onSurfaceChanged2(VideoView3.RenderHolder holder, int surface, int width, int height) {
        int[] location = new int[2];
        MirrorOverlayView view = this.view;
        if (view != null) {
            view.getRenderView().getLocationOnScreen(location);
        }
        String result = String.format("onSurfaceChanged(w=%d h=x %d)---(ox=%d,oy=%d)", Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(location[0]), Integer.valueOf(location[1]));
        Logger.log(TAG, describe() + result);
    }

    @Override
    public void refreshViews() {
        MirrorOverlayView view = this.view;
        if (view != null) {
            view.refreshViews();
        }
    }

    @Override
    public void onSurfaceCreated(VideoView3.RenderHolder holder) {
        if (this.device.device_os == 13) {
            long handle = this.device.handle;
            CCastManager.getInstance(this.context).removeListener(this);
            CCastManager.getInstance(this.context).stopCastSession(handle);
        }
        Logger.log(TAG, describe() + "onSurfaceDestroyed " + holder.getSurface());
    }

    @Override
    public void setTouchEnabled(boolean enable) {
        MirrorOverlayView view = this.view;
        if (view != null) {
            view.setTouchEnable(enable);
        }
    }

    @Override
    public void setOverlayPanelVisible(boolean visible) {
        MirrorOverlayView view = this.view;
        if (view != null) {
            view.setOverlayPanelVisible(visible);
        }
    }

    /**
     * Shows the key as the view's IP text; onMessage routes incoming messages here.
     */
    public void setKey(String key) {
        MirrorOverlayView view = this.view;
        if (view != null) {
            view.setIpText(key);
        }
    }

    @Override
    public void onProgress(int horizontal, int vertical) {
        MirrorOverlayView view = this.view;
        if (view != null) {
            view.onVideoSizeChanged(horizontal, vertical);
        }
    }

    @Override
    public void setBottomMenuVisible(boolean enable) {
        MirrorOverlayView view = this.view;
        if (view != null) {
            if (enable) {
                view.resetHideTimer();
            } else {
                Logger.log(TAG, "hide bottom menu not implement.");
            }
        }
    }

    @Override
    public void setBoxightMacRemoteMode(int mode) {
        MirrorOverlayView view = this.view;
        if (view != null) {
            view.setBoxightMacRemoteMode(mode);
        }
    }

    public void setSessionName(String session) {
        MirrorOverlayView view = this.view;
        if (view != null) {
            view.setDeviceLabel(session);
        }
    }

    @Override
    public DisplayDevice getDevice() {
        return this.device;
    }

    @Override
    public void setMirrorScale(int action) {
        MirrorOverlayView view = this.view;
        if (view != null) {
            view.setMirrorScale(action);
        }
    }

    @Override
    public void onMessage(String message) {
        setKey(message);
    }

    @Override
    public void onExtraData(byte[] data) {
    }

    @Override
    public void onRawData(int width, int height, int yStride, int uvStride, int yOffset, byte[] y, byte[] u, byte[] v) {
    }
}
