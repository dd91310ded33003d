/*
 * Shows YUV video frames through an OpenGL ES 2.0 GLYuvRenderer while presenting itself to player
 * code as a VideoView3. The renderer draws only when asked, either by its own listener or after a
 * frame upload. Its surface events go to the nested SurfaceCallbacks, which stores the latest
 * surface and size and forwards them to registered VideoViewCallbacks wrapped in RenderSurface
 * holders. Those holders route frames back to the same renderer, and measuring is delegated to a
 * VideoSizeHelper.
 */
package com.belnenex.airplay.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.GLYuvRenderer;
import unnamed.Logger;
import unnamed.VideoSizeHelper;
import unnamed.VideoView3;

public class ESGLSurfaceView extends GLSurfaceView implements VideoView3 {
    public static final String TAG = "ESSurfaceView";
    private GLYuvRenderer renderer;

    /**
     * Field initializers run after GLSurfaceView's constructor but before the constructor body, so
     * surfaceCallbacks already exists when the body hands it to the renderer.
     */
    private SurfaceCallbacks surfaceCallbacks = new SurfaceCallbacks(this);
    private VideoSizeHelper sizeHelper = new VideoSizeHelper(this);

    public ESGLSurfaceView(Context context) {
        this(context, (AttributeSet) null);
    }

    public ESGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // GLSurfaceView requires the client version before setRenderer and allows setRenderMode
        // only after it, so these three calls must stay in this order.
        setEGLContextClientVersion(2);
        renderer = new GLYuvRenderer(context);
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        renderer.setRenderRequestListener(new GLYuvRenderer.RenderRequestListener() {

            @Override
            public void onRequestRender() {
                requestRender();
            }
        });
        renderer.setSurfaceListener(surfaceCallbacks);
        Logger.debug(TAG, "ESGLSurfaceView contructor");
    }

    @Override
    public boolean hasSurface() {
        return false;
    }

    public GLYuvRenderer getMRender(){
        return renderer;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getViewHeight() {
        return sizeHelper.getMeasuredHeight();
    }

    @Override
    public int getViewWidth() {
        return sizeHelper.getMeasuredWidth();
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Non-positive sizes are ignored and the helper keeps its previous values; a valid size
        // requests layout so onMeasure recomputes from it.
        if (videoWidth > 0 && videoHeight > 0) {
            sizeHelper.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    /**
     * Remembers the renderer's last surface state so that a callback registering late is replayed
     * the same events an early one received.
     */
    public static final class SurfaceCallbacks implements GLYuvRenderer.SurfaceListener {

        private Surface surface;
        private boolean surfaceReady;
        private int width;
        private int height;
        /**
         * Used as a set, with each callback mapped to itself; the concurrent map tolerates add and
         * remove while its key set is being iterated.
         */
        private Map<VideoView3.VideoViewCallback, Object> callbacks = new ConcurrentHashMap<>();
        private WeakReference<ESGLSurfaceView> viewRef;

        public SurfaceCallbacks(@NonNull ESGLSurfaceView view) {
            viewRef = new WeakReference<>(view);
        }


        @Override
        public void onSurfaceChanged(Surface newSurface, int newWidth, int newHeight) {
            surface = newSurface;
            surfaceReady = true;
            width = newWidth;
            height = newHeight;
            Logger.debug(TAG, "onSurfaceChanged callback");
            RenderSurface renderSurface = new RenderSurface(viewRef.get(), surface);
            for (VideoView3.VideoViewCallback callback : callbacks.keySet()) {
                callback.onSurfaceChanged2(renderSurface, 0, newWidth, newHeight);
            }
        }

        @Override
        public void onSurfaceCreated(Surface newSurface) {
            // A new surface has no size yet, so readiness and size are reset and callbacks are
            // told 0 by 0 until onSurfaceChanged reports real dimensions.
            surface = newSurface;
            surfaceReady = false;
            width = 0;
            height = 0;
            Logger.debug(TAG, "onSurfaceCreate callback");
            RenderSurface renderSurface = new RenderSurface(viewRef.get(), surface);
            for (VideoView3.VideoViewCallback callback : callbacks.keySet()) {
                callback.onSurfaceSizeChanged(renderSurface, 0, 0);
            }
        }

        public void addCallback(@NonNull VideoView3.VideoViewCallback callback) {
            // Replays current state: a known surface yields onSurfaceSizeChanged with the stored
            // size, and a ready one also yields onSurfaceChanged2; before any renderer event
            // nothing fires. Re-adding a callback keeps one entry but replays again.
            callbacks.put(callback, callback);
            RenderSurface renderSurface = null;
            if (surface != null) {
                renderSurface = new RenderSurface(viewRef.get(), surface);
                callback.onSurfaceSizeChanged(renderSurface, width, height);
            }
            if (surfaceReady) {
                if (renderSurface == null) {
                    renderSurface = new RenderSurface(viewRef.get(), surface);
                }
                callback.onSurfaceChanged2(renderSurface, 0, width, height);
            }
        }

        public void removeCallback(@NonNull VideoView3.VideoViewCallback callback) {
            callbacks.remove(callback);
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        if (videoSarNum > 0 && videoSarDen > 0) {
            sizeHelper.setSampleAspectRatio(videoSarNum, videoSarDen);
            requestLayout();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(TAG, "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(TAG, "onDetachedFromWindow");
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is not called; the helper's result is applied directly through
        // setMeasuredDimension, which the View contract requires.
        sizeHelper.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(sizeHelper.getMeasuredWidth(), sizeHelper.getMeasuredHeight());
    }

    @Override
    public void removeCallback(VideoView3.VideoViewCallback callback) {
        surfaceCallbacks.removeCallback(callback);
    }

    @Override
    public void addCallback(VideoView3.VideoViewCallback callback) {
        surfaceCallbacks.addCallback(callback);
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        sizeHelper.setResizeMode(aspectRatio);
        requestLayout();
    }

    public void setRenderType(int renderType) {
        renderer.setRenderType(renderType);
    }

    @Override
    public void setVideoRotation(int degree) {
        // Rotation is not applied; the requested degree is only logged.
        Logger.warn(TAG, "SurfaceView doesn't support rotation (" + degree + ")!\n");
    }

    public static final class RenderSurface implements VideoView3.RenderHolder {

        private ESGLSurfaceView view;
        private Surface surface;

        public RenderSurface(@NonNull ESGLSurfaceView itview, @Nullable Surface surface) {
            this.view = itview;
            this.surface = surface;
        }

        @Override
        public void onYuvFrame(int width, int height, int ys, int us, int vs, byte[] y, byte[] u, byte[] v) {
            GLYuvRenderer _render = view.getMRender();
            if (null != _render) {
                // A frame with both dimensions zero only switches the renderer to render type 2,
                // with no upload; otherwise type 1 is set, the planes are uploaded and a redraw is
                // requested. So 1280 by 720, and also 0 by 720, take the upload path.
                if (width == 0 && height == 0) {
                    _render.setRenderType(2);
                } else {
                    if (null != _render) {
                        _render.setRenderType(1);
                        _render.updateYuvFrame(width, height, ys ,us ,vs, y, u, v);
                        view.requestRender();
                    }
                }
            }
        }

        @Nullable
        @Override
        public SurfaceTexture getSurfaceTexture() {
            // These holders expose only the Surface: the texture and holder getters return null
            // and attachMediaPlayer does nothing.
            return null;
        }

        @NonNull
        @Override
        public VideoView3 getRenderView() {
            return view;
        }

        @Nullable
        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public void attachMediaPlayer(IMediaPlayer mediaPlayer) {

        }

        @Nullable
        @Override
        public SurfaceHolder getSurfaceHolder() {
            return null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        Logger.debug(TAG, "surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        Logger.debug(TAG, "surfaceDestroyed");
    }
}
