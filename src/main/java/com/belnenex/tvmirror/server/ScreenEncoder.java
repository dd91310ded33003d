/*
 * Mirrors the device screen as an H.264 stream: a MediaProjection virtual display draws into a
 * capture helper, which renders into the encoder's input surface, and each encoded buffer goes to
 * a PacketListener tagged as codec config, key frame or other frame. An EncoderThread runs codec
 * cycles: it picks an output size from the real screen size and the requested target, builds the
 * codec and display, blocks in the helper's render loop, then releases codec and display and
 * repeats. Output is drained from the helper's per-frame callback, where a screen size change,
 * configure() or requestKeyFrame() stops capture and so ends the current cycle. start() and stop()
 * block until the thread is running or has finished.
 */
package com.belnenex.tvmirror.server;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.belnenex.encrypt.BelnenexLog;
import unnamed.EncodeDecodeSurface;

@SuppressLint("NewApi")
public class ScreenEncoder implements VideoEncoder {
    private final String tag = "VideoEncoder";

    private int width;
    private int height;
    private int frameRate = 20;
    private MediaProjection projection;
    private Context context;
    private Surface inputSurface;
    private MediaCodec codec;
    private VirtualDisplay virtualDisplay;
    private PacketListener packetListener;
    /**
     * Reused for every packet and only ever grown, so listeners receive this array plus a length
     * and must copy anything they keep past onPacket, since the next frame overwrites it.
     */
    private byte[] frameBuffer = new byte[1024 * 1024];
    private ByteBuffer headerBuffer = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
    private ByteBuffer scratchBuffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
    private boolean sizeChanged;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private EncodeDecodeSurface captureHelper;
    /**
     * Requested output size; updateCodecSize honours it only in landscape when the screen has at
     * least this many pixels and the target has no more than 1920x1080 pixels.
     */
    private int targetWidth = 1920;
    private int targetHeight = 1080;
    private EncoderThread encoderThread;
    /**
     * Set by configure() and requestKeyFrame(); drainEncoder clears it after stopping capture,
     * which makes the encoder thread build a new codec.
     */
    private boolean needsReconfigure = false;

    public ScreenEncoder(Context context, MediaProjection projection) {
        this.projection = projection;
        this.context = context;
    }

    /**
     * Pulls every ready output buffer and passes it to sendFrame, looping until none is ready
     * within the timeout or the capture helper has been cleared by the thread's teardown.
     */
    private void drainEncoder() {
        while (captureHelper != null) {
            ByteBuffer[] buffers = null;
            // Before API 21 output buffers come from one array indexed by the dequeued index; from
            // 21 on each is fetched by index.
            if (Build.VERSION.SDK_INT < 21) {
                buffers = codec.getOutputBuffers();
            }
            System.currentTimeMillis();
            // The timeout is in microseconds, so this waits up to 10 ms; INFO_TRY_AGAIN_LATER then
            // ends the drain until the next rendered frame.
            int ret = codec.dequeueOutputBuffer(bufferInfo, 10000);
            if (ret == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                codec.getOutputFormat();
            } else if (ret == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            } else if (ret >= 0) {
                if (Build.VERSION.SDK_INT < 21) {
                    sendFrame(bufferInfo, buffers[ret]);
                } else {
                    sendFrame(bufferInfo, codec.getOutputBuffer(ret));
                }
                // Released without rendering, and only after sendFrame has copied the bytes out,
                // since the buffer must not be read afterwards.
                codec.releaseOutputBuffer(ret, false);
            }

            // Stopping the capture makes the encoder thread rebuild the codec with the new size
            if (updateCodecSize() || needsReconfigure) {
                captureHelper.stopCapture();
                needsReconfigure = false;
                BelnenexLog.log(tag, "encoder format changed...");
            }
        }
    }

    public static boolean isMediaTek() {
        // matches() needs the whole string to fit, so "mt6765" or plain "mt" pass but "mt6765a"
        // does not.
        if (Build.HARDWARE.matches("mt[0-9]*")) {
            Log.d("belnenex", "MediaTek platform");
            return true;
        }
        return false;
    }

    /**
     * Builds one codec cycle from the current width and height; width and height must already be
     * set by updateCodecSize.
     */
    private void configureEncoder() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // 4194304 bits per second, whatever the resolution or frame rate.
        format.setInteger(MediaFormat.KEY_BIT_RATE, MirrorConstants.BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, MirrorConstants.I_FRAME_INTERVAL);
        format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel3);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface must be created after configure() and before start(), so these calls
        // cannot be reordered.
        inputSurface = codec.createInputSurface();
        captureHelper = new EncodeDecodeSurface(inputSurface, width, height, 15);
        captureHelper.setCallback(new EncodeDecodeSurface.FrameCallback() {
            @Override
            public void onFrame(Bitmap bitmap) {

            }

            @Override
            public void onFrameDone() {
                // Draining after each rendered frame keeps output flowing and lets size or
                // settings changes be noticed once per frame.
                drainEncoder();
            }
        });
        // The display draws into the helper's surface, not the encoder's, at the same size as the
        // codec.
        virtualDisplay = projection.createVirtualDisplay("screen", width, height, 1, 16, captureHelper.getInputSurface(), null, null);
        codec.start();
    }

    /**
     * Computes the encoding size from the real screen size and target, stores it and returns true
     * only when it differs from the stored size, which drainEncoder treats as a reason to rebuild.
     */
    private boolean updateCodecSize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        Display display = wm.getDefaultDisplay();
        display.getRealSize(point);
        int width = point.x;
        int height = point.y;
        int videoW;
        int videoH;

        if (width > height) {
            // For a 2400x1080 screen with the default target, 2592000 is at least 2073600, so the
            // output is 1920x1080.
            if (width * height >= targetWidth * targetHeight) {
                if (targetWidth * targetHeight <= 2073600) {
                    videoW = targetWidth;
                    videoH = targetHeight;
                } else {
                    videoW = 1920;
                    videoH = 1080;
                }
            } else {
                // Smaller landscape screens are scaled to fit 1920x1080: 1600x720 gives 0.83
                // against 0.67, so 1920 by align(864) = 864; 1280x720 ties and gives align(1920)
                // by 1080.
                if (1.0f * width / 1920 > 1.0f * height / 1080) {
                    videoW = 1920;
                    videoH = align(1920 * height / width, 16);
                } else {
                    videoW = align(1080 * width / height, 16);
                    videoH = 1080;
                }
            }
        } else {
            // Portrait scales to a height of 1080 with a 1088 buffer height: a 1080x2400 screen
            // gives align(486, 16) = 496 by 1088.
            videoW = align(1080 * width / height, 16);
            videoH = 1088;
        }
        // Width and height start at 0, so the first call in run() always stores a size and returns
        // true.
        if (this.width != videoW || this.height != videoH) {
            this.width = videoW;
            this.height = videoH;
            Log.d(tag, "Codec init with " + videoW + " x " + videoH + " " + width + " " + height);
            return true;
        }

        return false;
    }

    @Override
    public void configure(int width, int height, int frameRate) {
        // Non-positive values are ignored entirely, and identical settings do not trigger a
        // rebuild.
        if (width > 0 && height > 0 && frameRate > 0) {
            if (width != this.targetWidth || height != this.targetHeight || this.frameRate != frameRate) {
                this.targetWidth = width;
                this.targetHeight = height;
                this.frameRate = frameRate;
                this.needsReconfigure = true;
                BelnenexLog.log(this.tag, String.format("Video Target %dx%d-%d", width, this.targetHeight, this.frameRate));
            }

        }
    }

    @Override
    public void setListener(PacketListener packetListener) {
        this.packetListener = packetListener;
    }

    @Override
    public void requestKeyFrame() {
        // Goes through the same rebuild path as configure(), so the stream restarts on a newly
        // built codec.
        this.needsReconfigure = true;
    }

    // Packet types: 512 codec config, 513 key frame, 514 other frame
    @SuppressLint("NewApi")
    protected void sendFrame(MediaCodec.BufferInfo bufferInfo, ByteBuffer byteBuffer) {
        // A 1.5 MB buffer replaces the 1 MB one and stays in use for later smaller frames.
        if (frameBuffer.length < bufferInfo.size) {
            frameBuffer = new byte[bufferInfo.size];
        }
        ((Buffer) byteBuffer).position(bufferInfo.offset);
        ((Buffer) byteBuffer).limit(bufferInfo.offset + bufferInfo.size);
        byteBuffer.get(frameBuffer, 0, bufferInfo.size);
        long pts = bufferInfo.presentationTimeUs / 1000;
        // Codec config buffers carry the stream's parameter data rather than a picture and are
        // sent as type 512.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
            if (this.packetListener != null) {

                this.packetListener.onPacket(frameBuffer, bufferInfo.size, 512);
            }
        } else {
            boolean isKeyFrame = bufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME ? true : bufferInfo.flags == MediaCodec.BUFFER_FLAG_SYNC_FRAME;
            if (this.packetListener != null) {
                if (isKeyFrame) {

                    this.packetListener.onPacket(frameBuffer, bufferInfo.size, 513);
                } else {

                    this.packetListener.onPacket(frameBuffer, bufferInfo.size, 514);
                }
            }
        }
    }

    @Override
    public synchronized void start() {
        // Waits until run() has started; if the thread died in the meantime the field stays set,
        // so stop() must be called before another start() can create a thread.
        if (this.encoderThread == null) {
            encoderThread = new EncoderThread();
            encoderThread.startAndWait();
        }
    }

    @Override
    public synchronized void stop() {
        // After a failed run, running is already false, so this only clears the field so start()
        // can create a new thread.
        if (this.encoderThread != null) {
            this.encoderThread.stopAndWait();
            this.encoderThread = null;
        }
    }

    // Rounds val up to a multiple of align (align must be a power of two)
    private int align(int val, int align) {
        // align(486, 16): 486 + 15 = 501, and clearing the low four bits gives 496.
        val += align - 1;
        return val & (~(align - 1));
    }

    class EncoderThread extends Thread {
        private volatile boolean running;
        private volatile boolean stopRequested;
        private final long waitTimeout;

        @SuppressLint({"NewApi"})
        public EncoderThread() {
            this.waitTimeout = 10000L;
        }

        /**
         * Interrupts are printed and ignored, so the polling loops keep waiting.
         */
        private void sleepQuietly(long time) {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        public void startAndWait() {
            Log.d(tag, "startRunning begin " + this);
            start();
            // Polls every 50 ms until run() sets running or the thread has already ended.
            while (!this.running && isAlive()) {
                this.sleepQuietly(50L);
            }
            Log.d(tag, "startRunning over " + this);
        }

        public void stopAndWait() {
            Log.d(tag, "stopRunning begin " + this);
            if (this.running) {
                // This is set before capture stops, so run() leaves its loop instead of building a
                // new codec. Capture is stopped again until run() has ended, since a codec cycle
                // may have begun with a new capture helper.
                this.stopRequested = true;
                while (this.stopRequested && isAlive()) {
                    if (ScreenEncoder.this.captureHelper != null) {
                        ScreenEncoder.this.captureHelper.stopCapture();
                    }
                    this.sleepQuietly(50L);
                }

                // run() has already cleared it in its finally block; this also covers a thread
                // that ended without reaching it.
                this.running = false;
            }
            Log.d(tag, "stopRunning over " + this);
        }

        @Override
        public void run() {
            // Set first so startAndWait returns as soon as the thread is executing.
            running = true;
            try {
                while (this.running && !this.stopRequested) {
                    // The return value is not needed here because configureEncoder reads the
                    // stored size directly.
                    updateCodecSize();
                    configureEncoder();
                    // Blocks until capture is stopped, either by drainEncoder for a rebuild or by
                    // stopAndWait.
                    captureHelper.renderLoop();
                    if (codec != null) {
                        codec.stop();
                        codec.release();
                        codec = null;
                    }

                    if (virtualDisplay != null) {
                        virtualDisplay.release();
                        virtualDisplay = null;
                    }
                }
            } catch (Exception e) {
                // Any failure, such as codec creation, ends all cycles; the finally block then
                // leaves the thread in a stopped state.
                e.printStackTrace();
            } finally {
                if (captureHelper != null) {
                    captureHelper.stopCapture();
                }
                // Clearing the helper ends any drain loop and tells stopAndWait there is nothing
                // more to stop.
                captureHelper = null;
                // Clearing this is the signal stopAndWait waits for before returning.
                this.stopRequested = false;
                this.running = false;
            }
        }
    }
}
