package com.belnenex.airplay.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.belnenex.airplay.widget.ESGLSurfaceView;
import com.zalletia.display.DisplayDevice;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;

import unnamed.AirPlayCore;
import unnamed.DeviceHandler;
import unnamed.VideoView3;

/**
 * The picture of one mirrored device (mirror_view in the overlay): a render view chosen by render
 * type, and the device's control handler, which gets the touches and keys sent back to the sender.
 */
public class MirrorContentView extends FrameLayout {
    private VideoView3 renderView;
    private int renderType;
    private DisplayDevice device = new DisplayDevice();
    private DeviceHandler handler;
    private View.OnTouchListener watchTouchListener;
    private AirPlayCore.HoverListener hoverListener;
    private MediaStream mediaStream;
    private boolean touchEnabled = true;
    private boolean muted;
    private int scaleMode;

    public MirrorContentView(Context context) {
        super(context);
    }

    public MirrorContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(Context context, int renderType) {
        this.renderType = renderType;
        ESGLSurfaceView view = new ESGLSurfaceView(context);
        view.setRenderType(renderType);
        renderView = view;
        addView(view.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(device.ipAddr)) {
            setDisplayDevice(device);
        }
    }

    public int getRenderType() {
        return renderType;
    }

    public void attachVideoCallback(VideoView3.VideoViewCallback callback) {
        renderView.addCallback(callback);
    }

    public void detachVideoCallback(VideoView3.VideoViewCallback callback) {
        if (renderView != null) {
            renderView.removeCallback(callback);
        }
        if (handler != null) {
            handler.startStream(renderView);
        }
    }

    public DisplayDevice getDisplayDevice() {
        return device;
    }

    /** A new device gets its control handler, attached to the render view (or by start, if set before it). */
    public void setDisplayDevice(DisplayDevice device) {
        boolean changed = handler == null || !device.equals(this.device);
        this.device = device;
        if (changed && renderView != null) {
            if (handler != null) {
                handler.startStream(renderView);
            }
            handler = DeviceHandler.create(getContext(), device);
            handler.onEvent(renderView, new AirPlayCore.MotionListener() {
                @Override
                public void onMotion(MotionEvent event) {
                    if (watchTouchListener != null) {
                        watchTouchListener.onTouch(MirrorContentView.this, event);
                    }
                }
            });
            handler.setMute(touchEnabled);
        }
    }

    public void setWatchTouchListener(View.OnTouchListener listener) {
        watchTouchListener = listener;
    }

    public void setHoverListener(AirPlayCore.HoverListener listener) {
        hoverListener = listener;
        setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                hoverListener.onHover(v, event);
                return false;
            }
        });
    }

    public void setMediaStream(MediaStream stream, EglBase.Context context) {
        mediaStream = stream;
    }

    public void onVideoSizeChanged(int width, int height) {
        if (renderView != null) {
            renderView.setVideoSize(width, height);
        }
    }

    public void setAspectRatio(int mode) {
        scaleMode = mode;
        updateScale(-1);
    }

    /** A scale of -1 applies the current mode again. */
    public void updateScale(int scale) {
        if (scale >= 0) {
            scaleMode = scale;
        }
        if (renderView != null) {
            renderView.setAspectRatio(scaleMode);
        }
    }

    public void setScale(int scale) {
        updateScale(scale);
    }

    public void setScaleMode(int scale) {
        updateScale(scale);
    }

    public void rotate(int degree) {
        if (renderView != null) {
            renderView.setVideoRotation(degree);
        }
    }

    public void reset() {
        rotate(0);
        onVideoSizeChanged(0, 0);
    }

    public void setTouchEnabled(boolean enable) {
        touchEnabled = enable;
        if (handler != null) {
            handler.setMute(enable);
        }
    }

    /** Audio of this device is muted while another device holds the sound. */
    public void setMute(boolean mute) {
        muted = mute;
    }

    public void setBoxightMacRemoteMode(int mode) {
        if (handler != null) {
            handler.setResolution(mode);
        }
    }

    public void sendKeyEvent(int keyCode) {
        if (handler != null) {
            handler.setQuality(keyCode);
        }
    }

    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
