/*
 * Adapts the WebRTC SurfaceViewRenderer to the VideoView3 interface. The video size, sample aspect
 * ratio, rotation and callback methods are empty, so registered callbacks never receive surface
 * events from this view. getViewWidth and getViewHeight report the laid-out size.
 */
package com.belnenex.airplay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

import unnamed.VideoView3;

public class GLRenderView extends SurfaceViewRenderer implements VideoView3 {
    public GLRenderView(Context context) {
        super(context);
    }

    public GLRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean hasSurface() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getViewHeight() {
        return this.getHeight();
    }

    @Override
    public int getViewWidth() {
        return this.getWidth();
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {

    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {

    }

    @Override
    public void removeCallback(@NonNull VideoView3.VideoViewCallback callback) {

    }

    @Override
    public void addCallback(@NonNull VideoView3.VideoViewCallback callback) {

    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        // Only 2 selects aspect-fit scaling; every other value, including 0 and negatives, selects
        // aspect-fill, which can crop the frame.
        this.setScalingType(aspectRatio == 2 ? RendererCommon.ScalingType.SCALE_ASPECT_FIT : RendererCommon.ScalingType.SCALE_ASPECT_FILL);
    }

    @Override
    public void setVideoRotation(int degree) {

    }
}
