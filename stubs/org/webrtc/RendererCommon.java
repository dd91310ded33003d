package org.webrtc;

/*
 * Stand-in for WebRTC's RendererCommon (org.webrtc, not served by a registry): the scaling types a
 * SurfaceViewRenderer can be set to.
 */
public class RendererCommon {
    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL,
        SCALE_ASPECT_BALANCED
    }
}
