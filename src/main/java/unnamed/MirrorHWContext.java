/*
 * Decodes an H.264 mirroring stream for one DisplayDevice on a background thread, using either
 * Android MediaCodec or a software decoder, as chosen by the stream service. Parameter sets arrive
 * through onVideoData and are stored behind a four-byte start code. A change in them raises
 * resetCodec, which makes the decoder thread rebuild its codec. Frames arrive through onFrame into
 * a queue that the thread drains, and size changes are reported to BelneNexStreamService. The
 * shared lock guards the parameter buffers, resetCodec and frame taking, so no frame is pulled
 * while a reset is pending.
 */
package unnamed;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.zalletia.display.DecoderObject;
import com.zalletia.display.DisplayDevice;
import com.zalletia.display.MediaFrame;
import com.zalletia.display.MediaQuene;
import com.belnenex.airplay.widget.GridLayout;
import com.belnenex.decoder.decoder;
import com.belnenex.service.BelneNexStreamService;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;

public class MirrorHWContext implements MirrorEventListener {

    private static final String LOG_TAG = "MeetingHWContext";

    private MediaFormat outputFormat;
    private MediaQuene frameQueue = new MediaQuene(5);
    private DecoderThread decoderThread;
    /**
     * Last SPS and PPS, each prefixed by putInt(1), the big-endian 00 00 00 01 Annex B start code;
     * their position is kept at 0 so the whole buffer serves as codec data.
     */
    private ByteBuffer spsBuffer, ppsBuffer;
    private Context context;
    private DisplayDevice device;

    private final int STATE_INIT = 1;
    private final int STATE_RUNNING = 2;
    private final int STATE_STOPPED = 3;

    private boolean running = true;


    /**
     * putMediaFrame can throw InterruptedException; it is only printed, and the frame is not
     * retried.
     */
    @Override
    public void onFrame(MediaFrame mediaFrame) {
        try {
            frameQueue.putMediaFrame(mediaFrame);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises onVideoData with the decoder thread's checks of resetCodec, its reads of the
     * parameter buffers and each takeFrame call.
     */
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Raised when new parameter sets differ from the stored ones and cleared only after a codec is
     * created successfully, so a failed creation is retried on the next pass.
     */
    private boolean resetCodec;

    @Override
    public void onVideoData(byte[] sps, byte[] pps) {

        lock.lock();
        try {

            // Must run before the buffers are replaced, because hasConfigChanged compares against
            // the previous values.
            boolean resolutionChanged = hasConfigChanged(sps, pps);

            // Rebuilt on every call, even when unchanged; the 4 extra bytes hold the start code,
            // and rewind leaves position 0 for later readers.
            spsBuffer = ByteBuffer.allocate(sps.length + 4);
            spsBuffer.putInt(1);
            spsBuffer.put(sps);
            spsBuffer.rewind();
            ppsBuffer = ByteBuffer.allocate(pps.length + 4);
            ppsBuffer.putInt(1);
            ppsBuffer.put(pps);
            ppsBuffer.rewind();

            // Only raises the flag, so an unchanged pair never cancels a reset still pending from
            // an earlier call.
            if (resolutionChanged) {
                resetCodec = resolutionChanged;
                Log.d(LOG_TAG, "resetCodec.........." + resetCodec);
            }

        } finally {
            lock.unlock();
        }

    }

    /**
     * Returns true when no pair is stored yet; otherwise compares the stored payloads, past their
     * 4-byte prefix, with the new arrays. Example: first call true, an identical repeat false, one
     * changed byte in either array true.
     */
    private boolean hasConfigChanged(byte[] sps, byte[] pps) {
        boolean resolutionChanged = true;
        if (spsBuffer != null && ppsBuffer != null) {
            byte[] origSPS = new byte[spsBuffer.capacity() - 4];
            spsBuffer.position(4);
            spsBuffer.get(origSPS, 0, origSPS.length);

            byte[] origPPS = new byte[ppsBuffer.capacity() - 4];
            ppsBuffer.position(4);
            ppsBuffer.get(origPPS, 0, origPPS.length);

            // Restores position 0 so the buffers are again readable whole, as csd data and through
            // duplicate().
            spsBuffer.position(0);
            ppsBuffer.position(0);

            resolutionChanged = !(Arrays.equals(origSPS, sps) && Arrays.equals(origPPS, pps));
        }
        return resolutionChanged;
    }


    public MirrorHWContext(Context context, DisplayDevice device) {
        this.context = context;
        this.device = device;
        frameQueue.clear();
        // describe() calls device.toString(), so device must be non-null.
        Log.d(LOG_TAG, describe() + "MirrorHWContext Contructor... ");

    }

    private String describe() {
        return device.toString();
    }


    /**
     * Watchdog for hardware codec creation: if message 1, posted 8000 ms ahead, is not removed,
     * the process exits. The no-argument Handler binds to the Looper of the thread constructing
     * this object, which must have one.
     */
    private Handler restartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Log.e("belnenex", "restart airplay ");
                exitProcess(context);
            }
        }
    } ;

    /**
     * Ends the whole JVM with status 0; the context argument is not read.
     */
    public static void exitProcess(Context context) {
        System.exit(0);
    }

    @Override
    public void onStreamAdded(String streamId, MediaStream stream, EglBase.Context context) {

    }

    public void onFrameReceived(String ipaddr, byte[] data, int flags, int frameSize, boolean secure) {

    }

    @Override
    public void createView(GridLayout layout) {

        Log.d(LOG_TAG, "Decoder thread start.");
        startDecoderThread();
    }

    /**
     * Keeps one decoder thread at a time; repeat calls do nothing until stopDecoder nulls the
     * field.
     */
    private void startDecoderThread() {
        if (decoderThread == null) {
            decoderThread = new DecoderThread();
            decoderThread.startAndWait();
        }
    }

    @Override
    public void destroyView(GridLayout gridLayout) {
        Log.d(LOG_TAG, "Decoder thread stop.");
        stopDecoder();
    }


    public DisplayDevice getCurrentDevice() {
        return this.device;
    }


    /**
     * The connection and device are stopped first, and the session is closed unless device_os is
     * 2. The thread is joined before the queue is cleared, so it cannot take frames during the
     * clear.
     */
    private void stopDecoder() {


        ConnectionManager.getInstance().disconnect(device);
        DeviceControl.stopDevice(device);
        if (device.device_os != 2) {
            AirPlayServer.closeSession(device.ipAddr, true);
        }
        if (decoderThread != null) {
            decoderThread.stopAndJoin();
            decoderThread = null;
        }
        frameQueue.clear();
    }

    @Override
    public void onRotate(int rotate) {
        Log.d(LOG_TAG, "rotateMatrix not implement!!!!");
    }

    public boolean isHardware() {
        return false;
    }

    /**
     * The callbacks from here on have empty bodies, so their events have no effect in this class.
     */
    public void onFullScreen(boolean full) {

    }

    public void onQualityChanged(int quality) {

    }

    public void onDeviceAdded(DisplayDevice device) {

    }

    public void onDeviceRemoved(DisplayDevice device) {

    }

    public void onVideoInfo(int avc_profile, int sequence_parameter_set_length, int sps, int pps, int avc_level, byte[] sps_ex, byte[] pps_ex, byte[] other) {

    }

    public void onStreamStateChanged(int streamSize, boolean noStream) {

    }

    @Override
    public void onStart() {

    }

    public void onPacket(byte[] rawData) {

    }

    @Override
    public void onStop() {

    }



    public void onMute(boolean showVolume) {
    }

    public void onVolume(int volume) {
    }

    public void onPause(boolean paused) {
    }
    public void onStatus(int status) {

    }

    public class DecoderThread extends PollingThread {
        @Override
        public void tick() {

            // Waits in 50 ms steps until a DecoderObject exists for this device's address, then
            // runs one decode path; an exception from that path repeats the lookup, and a normal
            // return ends tick.
            while (isRunning()) {

                DecoderObject currentDecoder = BelneNexStreamService.getInstance().getDecoderObject(MirrorHWContext.this.getDevice().ipAddr);
                try {

                    if (currentDecoder == null) {
                        Thread.sleep(50);
                        continue;
                    }

                    if (currentDecoder.useHWDecoder) {
                        Log.d(LOG_TAG, "###############use hw decoder");
                        decodeHardware(currentDecoder.surface);
                    } else {
                        Log.d(LOG_TAG, "###############use software decoder.");
                        decodeSoftware(currentDecoder.surface);
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                break;
            }
        }

        /**
         * Rebuilds the software decoder whenever resetCodec is set and surface is non-null, then
         * feeds it queued frames; the surface is checked but never passed to the decoder.
         */
        public void decodeSoftware(Surface surface) {
            decoder swDecoder = null;
            int w = 0;
            int h = 0;
            try {
                while (isRunning()) {
                    lock.lock();
                    try {
                        // Creation runs under the lock, so the parameter buffers cannot be
                        // replaced halfway through.
                        if (resetCodec && surface != null) {
                            try {
                                if (swDecoder != null) {

                                    swDecoder.stopPlayback();
                                }
                                Log.d(LOG_TAG, device.toString() + " create sw begin ");
                                swDecoder = new decoder(new decoder.FrameListener() {
                                    @Override
                                    public void onFrame(int frameWidth, int frameHeight, byte[] y, byte[] u, byte[] v) {

                                    }
                                });
                                // SPS then PPS, each with its start code; duplicate() copies from
                                // position 0 without moving the shared buffers. Example: a 20-byte
                                // SPS and a 4-byte PPS give 24 + 8 = 32 bytes.
                                ByteBuffer byteBuffer = ByteBuffer.allocate(spsBuffer.capacity() + ppsBuffer.capacity());
                                byteBuffer.put(spsBuffer.duplicate());
                                byteBuffer.put(ppsBuffer.duplicate());
                                byteBuffer.rewind();
                                // Zeroing the remembered size makes the first frame after a
                                // rebuild report its size again.
                                w = 0;
                                h = 0;
                                swDecoder.initialize(byteBuffer.array(), byteBuffer.capacity());
                                swDecoder.startPlayback();
                                setResetCodec(false);
                                Log.d(LOG_TAG, device.toString() + " create sw success ");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d(LOG_TAG, describeContext(MirrorHWContext.this) + "MirrorContext codec init failed." + e.getMessage());
                            }
                        }
                    } finally {
                        lock.unlock();
                    }

                    // No decoder yet, because no parameters have arrived or creation failed, so it
                    // waits 50 ms and retries.
                    if (swDecoder == null) {
                        Thread.sleep(50);
                        continue;
                    }
                    lock.lock();
                    // A reset arriving after the check above skips frame taking, so the next pass
                    // rebuilds first and frames stay queued.
                    if (resetCodec) {
                        lock.unlock();
                        continue;
                    }

                    MediaFrame baseFrame = null;

                    try {
                        baseFrame = frameQueue.takeFrame(10);
                    } catch (Exception e) {
                    }
                    lock.unlock();


                    if (!isRunning())
                        break;


                    if (baseFrame != null) {


                        swDecoder.decodeBuffer(baseFrame.getData(), baseFrame.getDataLen(), 1);
                        int __w = swDecoder.getVideoWidth();
                        int __h = swDecoder.getVideoHeight();
                        // Size is polled after every buffer and forwarded once per change.
                        if ((__w != w) || (__h != h)) {
                            w = __w;
                            h = __h;
                            Log.d(LOG_TAG, "SW INFO_OUTPUT_FORMAT_CHANGED");
                            BelneNexStreamService.getInstance().onVideoSizeChanged(MirrorHWContext.this.getDevice().ipAddr, w, h);
                        }
                    }
                }
            } catch (Exception e) {
                // any failure ends the decoding loop
            } finally {

                if (swDecoder != null) {

                    swDecoder.stopPlayback();
                }
                Log.d(LOG_TAG, "SW Decoder Thread exit ");
            }
        }


        /**
         * Each pass rebuilds the MediaCodec if resetCodec is set, takes at most one frame, then
         * drives input and output until that frame is queued and no status code is pending.
         */
        public void decodeHardware(Surface surface) {

            MediaCodec codec = null;
            int outIndex;
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            try {
                while (isRunning()) {
                    try {
                        lock.lock();
                        if (resetCodec) {
                            if (surface != null) {
                                MediaCodec codecNew = null;
                                try {
                                    if (codec != null) {

                                        codec.stop();
                                        codec.release();
                                        codec = null;
                                    }

                                    int[] width = new int[1];
                                    int[] height = new int[1];
                                    // Width and height come from the stored SPS, start code
                                    // included, and size the video format.
                                    H264Utils.parseSpsResolution(spsBuffer.array(), width, height);
                                    Log.d(LOG_TAG, device.toString() + " create hw begin ");
                                    Log.d(LOG_TAG, describeContext(MirrorHWContext.this) + "MirrorContext video width " + width[0] + " " + height[0]);
                                    outputFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width[0], height[0]);
                                    // csd-0 and csd-1 hand the prefixed SPS and PPS to the codec
                                    // as configuration, so no separate config buffer is queued.
                                    outputFormat.setByteBuffer("csd-0", spsBuffer);
                                    outputFormat.setByteBuffer("csd-1", ppsBuffer);
                                    if (AirPlayConfig.instance.isCustomDecoder() && PlatformUtils.isMStar()) {
                                        Log.d(LOG_TAG, "this is macbook stream");
                                    } else {
                                        outputFormat.setInteger("lowlatency", 1);
                                    }
                                    if (AirPlayConfig.instance.isHwSpeedEnabled()) {
                                        outputFormat.setInteger("low-latency", 1);
                                        outputFormat.setInteger("4k-osd", 0);
                                    }
                                    // restarts the process if creating the codec hangs
                                    restartHandler.sendEmptyMessageDelayed(1, 8000);
                                    // On Rockchip the named vendor decoder is tried first, and the
                                    // generic AVC decoder is the fallback if that throws.
                                    if (PlatformUtils.isRockchip())
                                      {
                                          try {
                                              codecNew = MediaCodec.createByCodecName("OMX.rk.video_decoder.avc");
                                          } catch (Exception ignored) {
                                              codecNew = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                                          }
                                        }
                                      else{
                                        codecNew = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                                      }
                                    restartHandler.removeMessages(1);
                                    Log.d(LOG_TAG, device.toString() + " create hw over ");
                                    if (PlatformUtils.isHiSilicon()) {
                                        codecNew.configure(outputFormat, surface, null, 2);
                                    } else {
                                        codecNew.configure(outputFormat, surface, null, 0);
                                    }
                                    codecNew.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                                    codecNew.start();
                                    // Assigned only after start succeeds, so the catch can tell a
                                    // half-built codecNew from the live codec.
                                    codec = codecNew;
                                    setResetCodec(false);
                                    Log.d(LOG_TAG, device.toString() + " create hw success ");
                                } catch (Exception e) {
                                    // The watchdog is cancelled on failure too, and resetCodec
                                    // stays set for a retry.
                                    restartHandler.removeMessages(1);
                                    if (codecNew != null && codecNew != codec) {
                                        codecNew.release();
                                    }
                                    e.printStackTrace();
                                    Log.d(LOG_TAG, describeContext(MirrorHWContext.this) + " MediaCodec create failed....");
                                    Log.d(LOG_TAG, describeContext(MirrorHWContext.this) + "MirrorContext codec init failed." + e.getMessage());

                                }

                            } else {
                                // Without a surface nothing is created and resetCodec stays set,
                                // so this repeats each pass.
                                Log.d(LOG_TAG, "please set surface is null!!!");
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        lock.unlock();
                    }


                    if (codec != null) {
                        lock.lock();
                        if (resetCodec) {
                            lock.unlock();
                            continue;
                        }
                        MediaFrame baseFrame = null;
                        try {
                            baseFrame = frameQueue.takeFrame(10);
                        } catch (Exception e) {
                        }
                        lock.unlock();

                        // Repeats while the frame is unqueued or output returns
                        // INFO_OUTPUT_FORMAT_CHANGED (-2) or INFO_OUTPUT_BUFFERS_CHANGED (-3).
                        // Example: the frame is queued and output gives -2, so it loops; the next
                        // output, 0, is rendered and ends the loop.
                        do {

                            if (!isRunning())
                                break;

                            if (baseFrame != null) {
                                // 10 µs timeout; with no free input buffer the frame is kept for
                                // the next round.
                                int inIndex = codec.dequeueInputBuffer(10);
                                if (inIndex >= 0) {
                                    ByteBuffer buffer = codec.getInputBuffers()[inIndex];
                                    buffer.clear();
                                    buffer.put(baseFrame.getData(), 0, baseFrame.getDataLen());
                                    // MediaCodec timestamps are in microseconds, so pts is cast to
                                    // long and multiplied by 1000.
                                    codec.queueInputBuffer(inIndex, 0, baseFrame.getDataLen(), (long) baseFrame.getPts() * 1000, 0);
                                    baseFrame = null;
                                }
                            }


                            outIndex = codec.dequeueOutputBuffer(bufferInfo, 10);
                            switch (outIndex) {
                                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                    break;
                                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                    // Reports the size set on the format built at creation, not
                                    // the codec's own output format.
                                    MediaFormat newFormat = MirrorHWContext.this.outputFormat;


                                    int w = newFormat.getInteger(MediaFormat.KEY_WIDTH);
                                    int h = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
                                    Log.d(LOG_TAG, "HW INFO_OUTPUT_FORMAT_CHANGED ");
                                    BelneNexStreamService.getInstance().onVideoSizeChanged(MirrorHWContext.this.getDevice().ipAddr, w, h);
                                    break;
                                case MediaCodec.INFO_TRY_AGAIN_LATER:
                                    break;
                                default:
                                    // A real buffer index, released with render true so it is
                                    // drawn to the surface.
                                    codec.releaseOutputBuffer(outIndex, true);
                                    break;
                            }
                        } while (baseFrame != null || outIndex < -1);
                    } else {

                        Thread.sleep(50);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                // However the loop ends, including by an exception, the current codec is stopped
                // and released.
                if (codec != null) {

                    codec.stop();
                    codec.release();
                }
                Log.d(LOG_TAG, describeContext(MirrorHWContext.this) + " Decoder Thread exit -----------");
            }
        }


    }


    @Override
    public DisplayDevice getDevice() {
        return device;
    }

    private String describeContext(MirrorHWContext mirrorHWContext) {
        return mirrorHWContext.describe();
    }

    /**
     * Called by the decode paths while they hold lock.
     */
    private boolean setResetCodec(boolean state) {
        resetCodec = state;
        return resetCodec;
    }
}
