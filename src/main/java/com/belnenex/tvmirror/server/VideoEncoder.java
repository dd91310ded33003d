/*
 * Encoder contract ScreenMirrorService drives; packets reach the listener passed to setListener.
 */
package com.belnenex.tvmirror.server;

public interface VideoEncoder {

    void start();

    void stop();

    void requestKeyFrame();

    void configure(int width, int height, int frameRate);

    void setListener(PacketListener listener);
}
