/*
 * Decodes an H.264 mirroring stream with Android MediaCodec and renders the frames straight onto
 * this SurfaceView's surface. setConfig must run before the surface exists, because surfaceCreated
 * starts a background thread that configures the decoder from the stored MediaFormat. After that,
 * the network side pushes encoded frames in through feedFrame. The decode thread only drains
 * output buffers and releases them for rendering. The volatile decoding and stopRequested flags
 * are the only handshake between stopDecoding and that thread.
 */
package com.belnenex.airplay.app;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

import unnamed.H264Utils;
import unnamed.Logger;

public class MirrorSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private Thread decodeThread;
    private MediaCodec mediaCodec;
    private MediaFormat mediaFormat;
    /**
     * Filled by the decode thread once the codec starts; feedFrame indexes into it with the slot
     * number dequeueInputBuffer returns.
     */
    private ByteBuffer[] inputBuffers;
    private volatile boolean decoding;
    /**
     * Set by stopDecoding and cleared by the decode thread only after the codec is released, so a
     * caller waiting on it knows teardown is finished.
     */
    private volatile boolean stopRequested;
    private byte[] spsData;
    private byte[] ppsData;

    public MirrorSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public MirrorSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    /**
     * An interrupt is printed and swallowed, so callers keep looping.
     */
    private void sleepMs(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void startDecodeThread() {
        // Only one decode thread per view. A new thread starts only after the previous one has
        // finished.
        if (decodeThread != null && decodeThread.isAlive()) return;
        decodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaCodec = MediaCodec.createDecoderByType("video/avc");
                    // Uses the mediaFormat built by setConfig. If setConfig has not run yet,
                    // configure fails and the catch below ends the thread.
                    mediaCodec.configure(mediaFormat, getHolder().getSurface(), null, 0);
                    mediaCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                    mediaCodec.start();
                    inputBuffers = mediaCodec.getInputBuffers();
                    decoding = true;
                    ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    while (decoding && !stopRequested) {
                        // Waits up to 100000 microseconds (100 ms), so the loop rechecks the stop
                        // flags at least that often. The negative codes -3, -2 and -1 are
                        // MediaCodec's buffers-changed, format-changed and try-again-later
                        // results.
                        int index = mediaCodec.dequeueOutputBuffer(bufferInfo, 100000);
                        if (index == -3) {
                            Logger.info("belnenex", "INFO_OUTPUT_BUFFERS_CHANGED");
                            outputBuffers = mediaCodec.getOutputBuffers();
                        } else if (index == -2) {
                            int width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                            int height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                        } else if (index != -1) {
                            ByteBuffer outputBuffer = outputBuffers[index];
                            // Passing true renders this buffer to the surface as it is released;
                            // the pixels are never read here.
                            mediaCodec.releaseOutputBuffer(index, true);
                        }
                    }
                    // Clearing stopRequested only after the loop exits is what releases
                    // stopDecoding's wait.
                    decoding = false;
                    stopRequested = false;
                    mediaCodec.stop();
                    mediaCodec.release();
                    mediaCodec = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        decodeThread.start();
    }

    /**
     * Blocks until the codec has a free input slot. Each attempt waits up to 10 ms in
     * dequeueInputBuffer and then sleeps another 10 ms. Any exception drops the frame and returns.
     */
    public void feedFrame(byte[] frameData, int length, int pts) {
        while (true) {
            try {
                int index = mediaCodec.dequeueInputBuffer(10000);
                if (index >= 0) {
                    ByteBuffer inputBuffer = inputBuffers[index];
                    inputBuffer.rewind();
                    inputBuffer.put(frameData, 0, length);
                    // pts is multiplied by 1000 into the microsecond timestamp queueInputBuffer
                    // takes; a pts of 40 becomes 40000.
                    mediaCodec.queueInputBuffer(index, 0, length, pts * 1000, 0);
                    break;
                } else {
                    sleepMs(10);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Each parameter set is given a 4-byte big-endian 0x00000001 Annex B start code before use.
     * The SPS is prefixed once to read the width and height, and the SPS and PPS are prefixed
     * again to become csd-0 and csd-1 of the decoder format.
     */
    public void setConfig(byte[] spsData, byte[] ppsData) {
        int[] width = new int[1];
        int[] height = new int[1];
        ByteBuffer spsBuffer = ByteBuffer.allocate(spsData.length + 4);
        spsBuffer.putInt(1);
        spsBuffer.put(spsData);
        spsBuffer.rewind();
        H264Utils.parseSpsResolution(spsBuffer.array(), width, height);
        Logger.info("belnenex", "width " + width[0] + "height " + height[0]);
        ByteBuffer buffer = ByteBuffer.allocate(spsData.length + 4 + ppsData.length + 4);
        buffer.putInt(1);
        buffer.put(spsData);
        buffer.putInt(1);
        buffer.put(ppsData);
        buffer.rewind();
        ByteBuffer spsBuffer2 = ByteBuffer.allocate(spsData.length + 4);
        spsBuffer2.putInt(1);
        spsBuffer2.put(spsData);
        spsBuffer2.rewind();
        ByteBuffer ppsBuffer = ByteBuffer.allocate(ppsData.length + 4);
        ppsBuffer.putInt(1);
        ppsBuffer.put(ppsData);
        ppsBuffer.rewind();
        // The size passed here comes from the width and height just parsed from the SPS.
        mediaFormat = MediaFormat.createVideoFormat("video/avc", width[0], height[0]);
        mediaFormat.setByteBuffer("csd-0", spsBuffer2);
        mediaFormat.setByteBuffer("csd-1", ppsBuffer);
        mediaFormat.setInteger("lowlatency", 1);
        mediaFormat.setInteger("low-latency", 1);
    }

    public boolean isRunning() {
        return decoding;
    }

    /**
     * Blocks the caller, polling every 50 ms, until the decode thread has stopped and released the
     * codec. It does nothing when decoding never started.
     */
    public void stopDecoding() {
        if (decoding) {
            stopRequested = true;
            while (stopRequested) {
                sleepMs(50);
            }
            decoding = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startDecodeThread();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
