/*
 * A contract for a video render view. Callers push video geometry into it: size, sample aspect
 * ratio, rotation and aspect mode. They register VideoViewCallback listeners to learn when its
 * surface appears or changes. They then receive a RenderHolder, through which a surface can be
 * obtained and an IMediaPlayer attached.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface VideoView3 {
    void setAspectRatio(int aspectRatio);

    void setVideoRotation(int degree);

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    View getView();

    boolean hasSurface();

    int getViewWidth();

    int getViewHeight();

    void addCallback(@NonNull VideoViewCallback callback);

    void removeCallback(@NonNull VideoViewCallback callback);

    interface VideoViewCallback {
        void onSurfaceCreated(@NonNull RenderHolder holder);

        void onSurfaceSizeChanged(@NonNull RenderHolder holder, int width, int height);

        void onSurfaceChanged2(@NonNull RenderHolder holder, int frameFormat, int width, int height);
    }

    int RENDER_SURFACE = 0x1;

    int RENDER_TEXTURE = 0x2;

    /**
     * Each surface getter is nullable, so a holder returns only the forms its render kind
     * provides, and callers must check for null.
     */
    interface RenderHolder {
        @NonNull
        VideoView3 getRenderView();

        @Nullable
        SurfaceHolder getSurfaceHolder();

        @Nullable
        SurfaceTexture getSurfaceTexture();

        @Nullable
        Surface getSurface();

        void onYuvFrame(int frameFormat, int width, int height, int rowYStride, int rowUVStride, byte[] bufferY, byte[] bufferU, byte[] bufferV);

        void attachMediaPlayer(IMediaPlayer mediaPlayer);
    }
}
