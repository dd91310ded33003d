package com.belnenex.decoder;

import android.view.Surface;

/**
 * Decoder wrapper for video decode and playback<br/>
 * 用于视频解码与播放的解码器封装类
 */
public class decoder {
    private final String tag = "decoder";
    private FrameListener listener;

    static {
        System.loadLibrary("eshareplayer");
    }

    /**
     * No native decoder exists until initialize is called.
     */
    public decoder(FrameListener l) {
        handle = 0;
        listener = l;
    }

    private native long initdecoder(byte[] data, int fps);

    private native int decode(long handle, int fps, byte[] data, int len);

    private native int setSurface(long handle, Surface surface);

    private native int start(long handle);

    private native int stop(long handle);

    private native int getWidth(long handle);

    private native int getHeight(long handle);

    private long handle;

    /**
     * Begin playback<br/>
     * 开始播放
     *
     * @return always 0<br/>
     * 始终返回 0
     */
    public int startPlayback() {
        // Playback calls are skipped while the handle is not positive. The return value is always
        // 0 either way.
        if (handle > 0)
            start(handle);
        return 0;
    }

    /**
     * Stop playback<br/>
     * 停止播放
     */
    public void stopPlayback() {
        if (handle > 0) {
            stop(handle);
            // Zeroing the handle turns later calls into no-ops until initialize runs again.
            handle = 0;
        }
    }

    /**
     * Decode video stream<br/>
     * 解码视频流
     *
     * @return always 0<br/>
     * 始终返回 0
     */
    public int decodeBuffer(byte[] data, int len, int turns) {
        if (handle > 0) {
            decode(handle, len, data, turns);
        }
        return 0;
    }

    /**
     * Fetch the video height<br/>
     * 获取视频高度
     *
     * @return video height - Type of integer<br/>
     * 视频高度 整型
     */
    public int getVideoHeight() {
        return getHeight(handle);
    }

    /**
     * Fetch the video width<br/>
     * 获取视频宽度
     *
     * @return video width - Type of integer<br/>
     * 视频宽度 整型
     */
    public int getVideoWidth() {
        return getWidth(handle);
    }

    /**
     * Initialize the player with video parameters, stopping any previous playback<br/>
     * 使用视频参数初始化播放器，并停止之前的播放
     *
     * @return always 0<br/>
     * 始终返回 0
     */
    public int initialize(byte[] param, int param_s) {
        // A previous decoder is stopped before the new handle replaces it.
        if (handle > 0) {
            stopPlayback();
        }

        handle = initdecoder(param, param_s);
        return 0;
    }

    /**
     * Attach surface to the player<br/>
     * 附加显示表面到播放器
     *
     * @return always 0<br/>
     * 始终返回 0
     */
    public int attachSurface(Surface surface) {
        // A surface given before initialize is not kept.
        if (handle > 0) {
            setSurface(handle, surface);
        }
        return 0;
    }

    /**
     * Frames go to the listener given at construction and are dropped when it is null.
     */
    public void notifyListener(int w, int h, byte[] y, byte[] u, byte[] v) {
        if (listener != null)
            listener.onFrame(w, h, y, u, v);
    }

    /**
     * An interface to notify frame data
     */
    public interface FrameListener {
        void onFrame(int w, int h, byte[] y, byte[] u, byte[] v);
    }
}
