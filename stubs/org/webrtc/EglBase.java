package org.webrtc;

/*
 * Stand-in for WebRTC's EglBase (org.webrtc, not served by a registry): only its Context type is passed
 * through the app's mirror callbacks, alongside a MediaStream.
 */
public interface EglBase {

    interface Context {
        long getNativeEglContext();
    }
}
