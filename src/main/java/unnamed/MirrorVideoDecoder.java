/*
 * Decodes a mirrored H.264 stream with Android MediaCodec and renders the output to a Surface.
 * onFrame pushes incoming frames into a bounded queue. onVideoData stores SPS/PPS with a 4-byte
 * start code and decides whether the codec must be rebuilt. DecodeThread.tick loops on a
 * background thread: under codecLock it recreates the codec when needReset is set and a surface is
 * present, takes one frame under the same lock, feeds it, drains output with frame pacing, and
 * once a second posts stats to a main-looper Handler. start() must run before frames are queued,
 * and setSurface must supply a surface before a reset can build the codec.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.zalletia.display.DisplayDevice;
import com.zalletia.display.MediaFrame;
import com.zalletia.display.MediaQuene;
import com.belnenex.airplay.util.DeviceSeriesUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

// Hardware (MediaCodec) H.264 decoder for video frames mirrored from a remote device.

public class MirrorVideoDecoder implements VideoDecoder {

    // generic tag
    private String tag = "HWDecoder";

    /**
     * Context used for the access check in tick, for the external files folder in the constructor,
     * and as the argument to exitApp.
     */
    private Context context;
    private DisplayDevice device;

    /**
     * Sink told about video size changes; its isNotMinimized and isFullscreen answers decide
     * whether and how often decoded buffers are rendered.
     */
    private MirrorOverlayView videoSink;

    // buffers for AVC codec config
    private ByteBuffer spsBuffer;
    /**
     * Like spsBuffer above, holds a 00 00 00 01 start code followed by the raw parameter-set
     * bytes, with position kept at 0 so array(), duplicate() and csd-0/csd-1 see the whole buffer.
     */
    private ByteBuffer ppsBuffer;
    /**
     * Filled by onVideoData on the isHiSiliconV560 path or by a codec rebuild when
     * lowLatencyEnabled is true, and set back to null by tick right after it is copied into an
     * input buffer.
     */
    private ByteBuffer csdBuffer; // SPS+PPS prepended once to the next input frame

    // Decoder thread
    public class DecodeThread extends PollingThread {
        /**
         * tick is the whole body of the decode thread: its locals hold per-session stats and
         * pacing state, and it returns only when isRunning() turns false, on an
         * InterruptedException, or by rethrowing a Throwable.
         */
        @Override
        @SuppressLint({"NewApi", "WrongConstant"})
        public void tick() {
            nowMillis();
            int frameWidth = 0;
            int frameHeight = 0;
            int bytesPerSecond = 0; // bytes queued to the decoder in the current 1s interval
            int fps = 0;            // frames rendered in the current 1s interval
            // Monotonic time in ms of the last output released for rendering; starting at 0 means
            // the first decoded buffer is never held back by the pacing checks.
            long lastRenderTime = 0;
            String deviceInfo = "";

            // Starting at 0 makes the very first loop pass report stats at once.
            long startNano = 0; // time of the last stats report, in ms
            // Once set to 1 it stays set for the rest of tick, so every later rebuild and every
            // queued input on this thread uses it.
            int expectRender = 0; // set on HiSilicon: configure flag 2 and zero timestamps

            // One BufferInfo reused for every dequeueOutputBuffer call in the loop.
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            // Shared counter, reset here and increased once per decoded output buffer at the end
            // of the default case below.
            AirPlayCore.inputSourceBackup = 0;

            // Checked once per thread: when verifyAccess returns non-zero, buffers are still
            // decoded but every release passes render=false, so nothing is shown.
            boolean hasCertification = DeviceSeriesUtil.verifyAccess(getContext(MirrorVideoDecoder.this)) == 0;

            // Read once, so changing the show-fps setting takes effect only when a new decode
            // thread starts.
            boolean isSetTitleFps = AirPlayConfig.instance.isShowFps();

            // Low latency is switched on only when at most one mirror device exists at thread
            // start; otherwise lowLatencyEnabled keeps whatever it held before.
            if (AirPlayCore.getInstance().getMirrorDevices().size() <= 1) {
                setLowLatencyEnabled(MirrorVideoDecoder.this, true);
            }
            MediaFrame frame = null;
            while (isRunning()) {
                try {
                    // Configure logic in its own lock scope
                    boolean lockAcquired = false;
                    try {
                        getCodecLock(MirrorVideoDecoder.this).lock();
                        lockAcquired = true;

                        // While a reset is pending and no surface is set, nothing is rebuilt and
                        // needReset stays true, so the check repeats on every pass until
                        // setSurface provides one.
                        if (isNeedReset(MirrorVideoDecoder.this)) {
                            if (getSurface(MirrorVideoDecoder.this) == null) {
                                Logger.info(getTag(MirrorVideoDecoder.this), getDeviceDescription(MirrorVideoDecoder.this) + "surface is null." + getVideoSink(MirrorVideoDecoder.this));
                            } else {
                                try {
                                    // A restartMsg (code 1) is posted with this delay before codec
                                    // creation and removed once creation returns or throws; if
                                    // creation hangs past 8000 ms, the main-thread handler calls
                                    // exitApp, which ends the process.
                                    final int TIMEOUT_MS = 8000;

                                    DecodeStats.setCodecCreateStart(System.currentTimeMillis());

                                    // Any previous codec is stopped and released first, so only
                                    // one decoder is held per instance.
                                    if (getCodec(MirrorVideoDecoder.this) != null) {
                                        getCodec(MirrorVideoDecoder.this).stop();
                                        getCodec(MirrorVideoDecoder.this).release();
                                        setCodec(MirrorVideoDecoder.this, null);
                                    }
                                    // One-element arrays act as out-parameters for the parsed
                                    // width and height.
                                    int[] width = new int[1];
                                    int[] height = new int[1];
                                    // The whole array, start code included, is passed to the
                                    // parser.
                                    H264Utils.parseSpsResolution(getSpsBuffer(MirrorVideoDecoder.this).array(), width, height);

                                    Logger.info(getTag(MirrorVideoDecoder.this), getDevice(MirrorVideoDecoder.this).toString() + " create hw begin ");
                                    Logger.info(getTag(MirrorVideoDecoder.this), getDeviceDescription(MirrorVideoDecoder.this) + "MirrorContext video width " + width[0] + " " + height[0] + " " + getSurface(MirrorVideoDecoder.this));


                                    // On isAmlogic972 the sink is told the size later, from
                                    // INFO_OUTPUT_FORMAT_CHANGED, instead of from the SPS here.
                                    if (!PlatformUtils.isAmlogic972()) {
                                        getVideoSink(MirrorVideoDecoder.this).onVideoSizeChanged(width[0], height[0]);
                                    }
                                    // A fresh format is built on every rebuild from the latest SPS
                                    // resolution, with csd-0 as SPS and csd-1 as PPS, each still
                                    // carrying its start code.
                                    setFormat(MirrorVideoDecoder.this, MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width[0], height[0]));
                                    getFormatOf(MirrorVideoDecoder.this).setByteBuffer("csd-0", getSpsBuffer(MirrorVideoDecoder.this));
                                    getFormatOf(MirrorVideoDecoder.this).setByteBuffer("csd-1", getPpsBuffer(MirrorVideoDecoder.this));
                                    // These four keys are set on every platform before the
                                    // platform-specific branch below.
                                    getFormatOf(MirrorVideoDecoder.this).setInteger("4k-osd", 0);
                                    getFormatOf(MirrorVideoDecoder.this).setString("vendor.vdec.example-ext-dec-low-latency.enable","true");
                                    getFormatOf(MirrorVideoDecoder.this).setString("vendor.vdec.fast-output-mode","true");
                                    getFormatOf(MirrorVideoDecoder.this).setInteger("vendor.vdecomx.set-output-buffer-num",1);
                                    // Branches are checked in order. Since && binds tighter than
                                    // ||, the second test reads (device_os == 2 and
                                    // isCompatDevice) or isRockchip356x, and that case adds no
                                    // latency keys. The isAmlogic branch depends on the
                                    // persist.vendor.low.latency property, and all remaining
                                    // platforms get three latency keys.
                                    if (PlatformUtils.isMtk9950()){
                                        if (isLowLatencyEnabled(MirrorVideoDecoder.this)){
                                            getFormatOf(MirrorVideoDecoder.this).setInteger("lowlatency",1);
                                        }
                                    }else if (getDevice(MirrorVideoDecoder.this).device_os == 2 && AirPlayConfig.instance.isCompatDevice()||PlatformUtils.isRockchip356x()){
                                        Logger.info("mirrorapp", "lowlatency off.");
                                    }else if (PlatformUtils.isAmlogic()){
                                        if (isLowLatencyProperty(MirrorVideoDecoder.this)){
                                            getFormatOf(MirrorVideoDecoder.this).setInteger("lowlatency",1);
                                            getFormatOf(MirrorVideoDecoder.this).setInteger("vdec-lowlatency",1);
                                            getFormatOf(MirrorVideoDecoder.this).setInteger("latency",1);
                                            getFormatOf(MirrorVideoDecoder.this).setInteger("low-latency",1);
                                            Logger.info("mirrorapp", "amlogic hw speed on.");
                                        }else {
                                            Logger.info("mirrorapp", "amlogic hw speed off.");
                                        }

                                    }else {
                                        getFormatOf(MirrorVideoDecoder.this).setInteger("lowlatency",1);
                                        getFormatOf(MirrorVideoDecoder.this).setInteger("vdec-lowlatency",1);
                                        getFormatOf(MirrorVideoDecoder.this).setInteger("latency",1);
                                        Logger.info("mirrorapp", "lowlatency on.");
                                    }

                                    // SPS+PPS are joined into one buffer to be placed ahead of the
                                    // first frame sent to the new codec. duplicate() leaves
                                    // spsBuffer and ppsBuffer positions untouched, and rewind()
                                    // readies csdBuffer to be read from its start.
                                    if (isLowLatencyEnabled(MirrorVideoDecoder.this)){
                                        setCsdBuffer(MirrorVideoDecoder.this, ByteBuffer.allocate(getSpsBuffer(MirrorVideoDecoder.this).array().length + getPpsBuffer(MirrorVideoDecoder.this).array().length));
                                        getCsdBuffer(MirrorVideoDecoder.this).put(getSpsBuffer(MirrorVideoDecoder.this).duplicate());
                                        getCsdBuffer(MirrorVideoDecoder.this).put(getPpsBuffer(MirrorVideoDecoder.this).duplicate());
                                        getCsdBuffer(MirrorVideoDecoder.this).rewind();
                                    }

                                    getHandler(MirrorVideoDecoder.this).sendEmptyMessageDelayed(1,TIMEOUT_MS);

                                    MediaCodec newCodec = null;
                                    // Codec choice in order: the named OMX.uapi decoder when
                                    // MediaCodecList lists it, else the software OMX.google
                                    // decoder when mirrorEnabled is set, else the platform default
                                    // for video/avc.
                                    if (hasCodecByName(MirrorVideoDecoder.this, "OMX.uapi.video.decoder.avc")) {
                                        newCodec = MediaCodec.createByCodecName("OMX.uapi.video.decoder.avc");
                                    } else if (isMirrorEnabled(MirrorVideoDecoder.this)) {
                                        newCodec = MediaCodec.createByCodecName("OMX.google.h264.decoder");
                                    } else {
                                        newCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                                    }

                                    getHandler(MirrorVideoDecoder.this).removeMessages(1);
                                    Logger.info(getTag(MirrorVideoDecoder.this), getDevice(MirrorVideoDecoder.this).toString() + " create hw over ");

                                    // Set inside the rebuild, so it takes effect for this codec's
                                    // configure flags and for all later input timestamps.
                                    if (PlatformUtils.isHiSilicon()) {
                                        expectRender = 1;
                                    }

                                    // The render holder is sent all-zero and null arguments before
                                    // the new codec is configured.
                                    if (getOutputCallback(MirrorVideoDecoder.this) != null) {
                                        getOutputCallback(MirrorVideoDecoder.this).onYuvFrame(0,0,0,0,0,null, null, null);
                                    }

                                    // For device_os 2 the configure flag is 0; otherwise it is 2
                                    // when expectRender is 1, else 0.
                                    if (getDevice(MirrorVideoDecoder.this).device_os == 2) {
                                        newCodec.configure(getFormatOf(MirrorVideoDecoder.this), getSurface(MirrorVideoDecoder.this), null, 0);
                                    } else {
                                        newCodec.configure(getFormatOf(MirrorVideoDecoder.this), getSurface(MirrorVideoDecoder.this), null, expectRender == 1 ? 2 : 0);
                                    }
                                    newCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                                    newCodec.start();
                                    // needReset is cleared and the codec published only after
                                    // start() succeeds; if an exception is thrown after the old
                                    // codec was released, needReset is still true and the codec is
                                    // null, so the next pass tries again.
                                    setNeedReset(MirrorVideoDecoder.this, false);
                                    setCodec(MirrorVideoDecoder.this, newCodec);
                                    // Re-arms first-frame logging for the new codec; it also makes
                                    // onFrame log every input frame until the first display.
                                    setLogFrames(MirrorVideoDecoder.this, true);
                                    DecodeStats.setCodecCreateEnd(System.currentTimeMillis());
                                    Logger.info(getTag(MirrorVideoDecoder.this), getDevice(MirrorVideoDecoder.this).toString() + " create hw success " + getFrameQueue(MirrorVideoDecoder.this).size());
                                } catch (Exception e) {
                                    // A creation failure is logged, and the watchdog message is
                                    // removed so the process is not ended.
                                    e.printStackTrace();
                                    Logger.error("mirrorapp", getDeviceDescription(MirrorVideoDecoder.this) + " MediaCodec create failed....");

                                    getHandler(MirrorVideoDecoder.this).removeMessages(1);
                                    Logger.info(getTag(MirrorVideoDecoder.this), getDeviceDescription(MirrorVideoDecoder.this) + "MirrorContext codec init failed." + e.getMessage());
                                }
                            }
                        }

                    } finally {
                        if (lockAcquired) {
                            getCodecLock(MirrorVideoDecoder.this).unlock();
                        }
                    }


                    // The stats block runs outside codecLock about once per second and works on
                    // the counts gathered since the last report.
                    if (System.currentTimeMillis() - startNano >= 1000) { // report stats once per second
                        int vq = getFrameQueue(MirrorVideoDecoder.this).size();
                        int pingMs = 0;
                        int p2p = 0;

                        // The connection's queue size and ping are shown only when a connection
                        // exists for this device's IP; otherwise both stay 0.
                        RtspConnection conn = AirPlayServer.getConnection(getDevice(MirrorVideoDecoder.this).ipAddr);
                        if (conn != null) {
                            p2p = conn.getQueueSize();
                            pingMs = AirPlayCore.getInstance().getDeviceConfig().getPingMs();
                        }
                        // Reported fps is adjusted before display: values from 1 to 24 get 5 added
                        // and anything above 60 is capped, e.g. 20 becomes 25, 24 becomes 29, 70
                        // becomes 60, and 0 stays 0.
                        if (fps < 25 && fps > 0){
                            fps = fps + 5;
                        }
                        if (fps > 60){
                            fps = 60;
                        }
                        // bytesPerSecond is formatted by formatSpeed, e.g. 1536 bytes gives
                        // 1.5KB/S; v is the local frame queue length and the final number is the
                        // total decoded count.
                        deviceInfo = String.format("%s(%s-hw) %dx%d %dfps Ping:%sms %s v=%d a=%d(%d)",
                                getDevice(MirrorVideoDecoder.this).deviceName,
                                AirPlayCore.getInstance().getDeviceTypeName(getDevice(MirrorVideoDecoder.this)),
                                frameWidth,
                                frameHeight,
                                fps,
                                pingMs,
                                formatSpeed(bytesPerSecond),
                                vq,
                                p2p,
                                getDecodedFrames(MirrorVideoDecoder.this));

                        // The label puts the whole deviceInfo string in its bps slot.
                        String labelText = String.format("(w=%d h=%d AVC) fps=%d v=%d a=%d n=%dms bps=%s",
                                frameWidth, frameHeight, fps,
                                vq, p2p, pingMs, deviceInfo);
                        if (isSetTitleFps) {
                            Message msg = new Message();
                            msg.obj = labelText;
                            msg.what = statMsg;
                            getHandler(MirrorVideoDecoder.this).sendMessage(msg);
                        }

                        // logMsg is handled on the main thread, which forwards the text to the
                        // listener's onMessage and logs it.
                        Message msgString = new Message();
                        msgString.obj = deviceInfo;
                        msgString.what = logMsg;
                        getHandler(MirrorVideoDecoder.this).sendMessage(msgString);

                        // The adjusted fps is stored against this device's IP address.
                        AirPlayCore.getInstance().setIndexForKey(getDevice(MirrorVideoDecoder.this).ipAddr, fps);

                        // The report time and both counters restart so the next report covers a
                        // fresh one-second window.
                        startNano = System.currentTimeMillis();
                        // reset measured bytes
                        bytesPerSecond = 0;
                        fps = 0;
                    }
                    // With no codec, the thread sleeps 10 ms instead of spinning; an interrupt
                    // during the sleep reaches the outer catch and ends tick.
                    if (getCodec(MirrorVideoDecoder.this) == null) {
                        Thread.sleep(10);
                        continue;
                    }

                    // take the next frame under the codec lock, unless a reset is pending
                    getCodecLock(MirrorVideoDecoder.this).lock();
                    if (isNeedReset(MirrorVideoDecoder.this)) {
                        getCodecLock(MirrorVideoDecoder.this).unlock();
                        continue;
                    }
                    frame = null;
                    try {
                        // takeFrame(10) may return no frame; any exception it throws is ignored
                        // and leaves frame null.
                        frame = getFrameQueue(MirrorVideoDecoder.this).takeFrame(10);
                    } catch (Exception ignored) {
                    }
                    getCodecLock(MirrorVideoDecoder.this).unlock();

                    // feed the frame to the decoder and drain its output
                    while (true) {
                        // A reset request or stop drops the frame still held, if any.
                        if (isNeedReset(MirrorVideoDecoder.this) || !isRunning()) {
                            break;
                        }
                        if (frame != null) {
                            // Timeout is 5 microseconds, so a busy codec returns a negative index
                            // almost at once and the frame is retried on the next inner pass.
                            int inputBufferId = getCodec(MirrorVideoDecoder.this).dequeueInputBuffer(5);
                            if (inputBufferId >= 0) {
                                int effectiveSize = frame.getDataLen();
                                ByteBuffer inputBuffer = getCodec(MirrorVideoDecoder.this).getInputBuffers()[inputBufferId];
                                inputBuffer.clear();
                                // prepend pending SPS/PPS once
                                if (getCsdBuffer(MirrorVideoDecoder.this) != null) {
                                    inputBuffer.put(getCsdBuffer(MirrorVideoDecoder.this));
                                    effectiveSize += getCsdBuffer(MirrorVideoDecoder.this).array().length;
                                    setCsdBuffer(MirrorVideoDecoder.this, null);
                                }
                                inputBuffer.put(frame.getData(), 0, frame.getDataLen());
                                // With expectRender set every input has timestamp 0; otherwise the
                                // frame pts is multiplied by 1000, as MediaCodec takes
                                // presentation times in microseconds.
                                if (expectRender == 1) {
                                    getCodec(MirrorVideoDecoder.this).queueInputBuffer(inputBufferId, 0, effectiveSize, 0, 0);
                                } else {
                                    getCodec(MirrorVideoDecoder.this).queueInputBuffer(inputBufferId, 0, effectiveSize, (long) frame.getPts() * 1000, 0);
                                }
                                // Only frame bytes count toward the bitrate, not the prepended
                                // parameter sets.
                                bytesPerSecond = bytesPerSecond + frame.getDataLen();
                                // Clearing frame tells the exit check below that input was
                                // accepted.
                                frame = null;
                            }
                        }
                        // try to fetch a decoded frame
                        MediaCodec.BufferInfo bufferInfo = info;
                        int outputIndex = getCodec(MirrorVideoDecoder.this).dequeueOutputBuffer(bufferInfo, 5);
                        switch (outputIndex) {
                            // Restarts the inner loop directly, skipping the exit check at its
                            // end.
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                continue;
                            // The new output size is kept for the stats line.
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                MediaFormat newFormat = getCodec(MirrorVideoDecoder.this).getOutputFormat();
                                frameWidth = newFormat.getInteger(MediaFormat.KEY_WIDTH);
                                frameHeight = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
                                Logger.info(getTag(MirrorVideoDecoder.this), getDeviceDescription(MirrorVideoDecoder.this) + " HW INFO_OUTPUT_FORMAT_CHANGED " + getDevice(MirrorVideoDecoder.this).groupstream);
                                if (PlatformUtils.isAmlogic972()) {
                                    getVideoSink(MirrorVideoDecoder.this).onVideoSizeChanged(frameWidth, frameHeight);
                                }
                                break;
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                break;
                            default:
                                // A non-negative index is a decoded buffer; it always bumps
                                // decodedFrames, whether or not it is rendered.
                                nextDecodedFrame(MirrorVideoDecoder.this);
                                boolean actualRender = getVideoSink(MirrorVideoDecoder.this).isNotMinimized();

                                if (AirPlayCore.getInstance().isRenderPaused() || !hasCertification) {
                                    actualRender = false;
                                }
                                // The first decoded buffer after each rebuild records timing and
                                // is reported once, then logFrames is cleared.
                                if (isLogFrames(MirrorVideoDecoder.this)) {
                                    DecodeStats.setFirstFrameRendered(System.currentTimeMillis());
                                    Logger.info(getTag(MirrorVideoDecoder.this), getDeviceDescription(MirrorVideoDecoder.this) + " display first frame. ");
                                    setLogFrames(MirrorVideoDecoder.this, false);
                                    DecodeStats.reportFirstFrame(getDevice(MirrorVideoDecoder.this).ipAddr);
                                }

                                // For these device values the first five decoded buffers after
                                // each onVideoData are released unrendered. Short-circuiting means
                                // frameCount only advances when the first test holds, so counts 0
                                // to 4 are dropped and 5 onward render.
                                if ((getDevice(MirrorVideoDecoder.this).groupstream == 1 || getDevice(MirrorVideoDecoder.this).device_os == 1 || getDevice(MirrorVideoDecoder.this).device_os == 5)
                                        && nextFrameCount(MirrorVideoDecoder.this) < 5
                                ) {
                                    Logger.info(getTag(MirrorVideoDecoder.this), getDevice(MirrorVideoDecoder.this).toString() + " hw drop frame: " + getFrameCount(MirrorVideoDecoder.this));
                                    actualRender = false;
                                }

                                boolean isFullscreen = getVideoSink(MirrorVideoDecoder.this).isFullscreen();
                                int deviceCount = AirPlayCore.getInstance().getMirrorDevices().size();
                                // The ternaries nest to the right. With exactly 2 devices, skip if
                                // under 30 ms since the last render; else with more than 6 devices
                                // and not fullscreen, under 60 ms; else skip only when the queue
                                // holds 20 or more and under 50 ms. For example, 2 devices with
                                // the last render 25 ms ago skips, while 35 ms renders.
                                boolean skipOutput = (deviceCount == 2 ? (nowMillis() - lastRenderTime < 30) : (deviceCount > 6 && !isFullscreen)
                                        ? (nowMillis() - lastRenderTime < 60)
                                        : (getFrameQueue(MirrorVideoDecoder.this).size() < 20 ? false : nowMillis() - lastRenderTime < 50));
                                // Whatever the device count, a buffer arriving within 10 ms of the
                                // last render is always skipped.
                                if (nowMillis() - lastRenderTime <= 10) {
                                    skipOutput = true;
                                }
                                // Skipped buffers leave lastRenderTime and fps unchanged; the
                                // other path counts toward fps even when actualRender is false and
                                // the buffer is released without display.
                                if (skipOutput){
                                    getCodec(MirrorVideoDecoder.this).releaseOutputBuffer(outputIndex, false);
                                }else {
                                    getCodec(MirrorVideoDecoder.this).releaseOutputBuffer(outputIndex, actualRender);
                                    lastRenderTime = nowMillis();
                                    fps++;
                                }
                                AirPlayCore.inputSourceBackup++;
                                break;
                        }
                        // Once input is accepted, format or buffers-changed codes (values below
                        // -1) keep draining, while try-again-later (-1) or a decoded buffer ends
                        // the inner loop.
                        if (frame == null) {
                            if (outputIndex < -1) {
                                continue;
                            } else {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any other exception releases the codec and sets needReset, so the next pass
                    // rebuilds it from the stored SPS/PPS; only an InterruptedException ends the
                    // thread here.
                    e.printStackTrace();
                    if (getCodec(MirrorVideoDecoder.this) != null) {
                        getCodec(MirrorVideoDecoder.this).stop();
                        getCodec(MirrorVideoDecoder.this).release();
                    }
                    setCodec(MirrorVideoDecoder.this, null);
                    if (!(e instanceof InterruptedException)) {
                        setNeedReset(MirrorVideoDecoder.this, true);
                        continue;
                    }
                    Logger.info(getTag(MirrorVideoDecoder.this), getDeviceDescription(MirrorVideoDecoder.this) + " Decoder Thread exit ");
                    return;
                } catch (Throwable t) {
                    // Errors that are not Exceptions release the codec and are rethrown, which
                    // ends the thread.
                    if (getCodec(MirrorVideoDecoder.this) != null) {
                        getCodec(MirrorVideoDecoder.this).stop();
                        getCodec(MirrorVideoDecoder.this).release();
                    }
                    Logger.info(getTag(MirrorVideoDecoder.this), getDeviceDescription(MirrorVideoDecoder.this) + " Decoder Thread exit ");
                    throw t;
                }
            }
            // Normal exit after isRunning() turns false releases any codec still held.
            if (getCodec(MirrorVideoDecoder.this) != null) {
                getCodec(MirrorVideoDecoder.this).stop();
                getCodec(MirrorVideoDecoder.this).release();
            }
            Logger.info(getTag(MirrorVideoDecoder.this), getDeviceDescription(MirrorVideoDecoder.this) + " Decoder Thread exit ");
        }
    }

    // playback callback used to report runtime stats/messages from decoder to owner UI.
    private PlaybackListener frameListener;

    /* -------------------- Decoder state -------------------- */
    private MediaCodec codec;           // Decoder instance
    /**
     * Built during each rebuild and read back through getFormatOf while the keys are being set.
     */
    private MediaFormat format;
    /**
     * Consulted only when the named OMX.uapi decoder is not listed.
     */
    private boolean mirrorEnabled;      // if true, use the software H.264 decoder
    /**
     * Controls whether a rebuild prepares csdBuffer, and on isMtk9950 whether the lowlatency key
     * is set.
     */
    private boolean lowLatencyEnabled;
    /**
     * Read from persist.vendor.low.latency in the constructor; only the isAmlogic branch of a
     * rebuild consults it.
     */
    private boolean lowLatencyProperty = true;
    /**
     * Written under codecLock by onVideoData and tick, but the inner decode loop reads it without
     * the lock.
     */
    private boolean needReset;          // request to reinitialize decoder with new SPS/PPS

    /* -------------------- Queue & thread -------------------- */
    private MediaQuene frameQueue = new MediaQuene(500); // frame queue feeding the codec
    /**
     * Non-null only between start() and stop(); onFrame queues frames only while it is set.
     */
    private DecodeThread decodeThread;                   // background decode thread

    /**
     * Guards codec rebuilds, frame takes and onVideoData's updates to SPS/PPS, needReset and the
     * queue.
     */
    private ReentrantLock codecLock = new ReentrantLock();

    /**
     * Read only during a rebuild, so a new surface from setSurface is used at the next reset.
     */
    private Surface surface;
    private boolean started = true;

    private VideoView3.RenderHolder outputCallback;

    /* -------------------- Dump / debug -------------------- */
    private boolean dumpEnabled = false; // when enabled, write raw H.264 frames to local file for analysis
    /**
     * Set by onVideoData, so frames dumped before the first SPS/PPS have no path.
     */
    private String dumpPath;             // file path used for dump
    private int frameCount = 0;          // output frames since the last SPS/PPS, used to drop the first ones

    /* -------------------- Stats / timing -------------------- */
    private boolean firstFrameReported = false;
    private boolean logFrames = true;       // true until the first decoded frame is displayed; also logs every input frame
    private int decodedFrames = 0;          // total frames decoded since start
    /**
     * Folder for dump files, under the app's external files folder.
     */
    private String logDir;

    /* -------------------- Codec-specific state -------------------- */
    private int width, height;

    /**
     * Message codes for the main-thread handler; the codec-creation watchdog posts restartMsg as
     * the literal 1.
     */
    private final int restartMsg = 1;
    private final int stopMirrorMsg = 2;
    private final int statMsg = 3;
    private final int logMsg = 4;

    /**
     * Bound to the main looper, so its handleMessage runs on the main thread, not on the decode
     * thread.
     */
    private Handler handler;

    public  MirrorVideoDecoder(Context context, MirrorOverlayView sink, DisplayDevice device){
        this.context = context;
        this.device = device;
        this.videoSink = sink;
        width = 0;
        height = 0;
        // The handler acts on restartMsg, logMsg and stopMirrorMsg; other codes fall through the
        // switch with no action.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case restartMsg: {
                        Logger.error(MirrorVideoDecoder.getTag(MirrorVideoDecoder.this), getDevice(MirrorVideoDecoder.this).toString() + " restart airplay ");
                        // Ends the whole process through exitApp.
                        exitApp(getContext(MirrorVideoDecoder.this));
                        break;
                    }
                    case logMsg: {
                        String log = (String)msg.obj;
                        if (getFrameListener(MirrorVideoDecoder.this) != null){
                            getFrameListener(MirrorVideoDecoder.this).onMessage(log);
                        }
                        Logger.info(getTag(MirrorVideoDecoder.this), log);
                        break;
                    }
                    case stopMirrorMsg: {
                        Logger.error(MirrorVideoDecoder.getTag(MirrorVideoDecoder.this), getDevice(MirrorVideoDecoder.this).toString() + " stopMirror");
                        DeviceControl.stopMirror(getDevice(MirrorVideoDecoder.this));
                        break;
                    }
                }
            }
        };

        // Both properties come from StatsReporter.getProperty; on an exception the defaults remain
        // (low latency true, dumping off). Boolean.valueOf yields true only for "true" in any
        // letter case.
        try {
            lowLatencyProperty = Boolean.valueOf(StatsReporter.getProperty("persist.vendor.low.latency", "true"));
            dumpEnabled = TextUtils.equals(StatsReporter.getProperty("dumph264", "false"), "true");
        }catch (Exception e){
            e.printStackTrace();
        }
        logDir = context.getExternalFilesDir("") + "/Log/";
    }

    /**
     * Static accessors that take the instance let DecodeThread and the handler reach private
     * state; none of them take codecLock.
     */
    public static ByteBuffer getCsdBuffer(MirrorVideoDecoder decoder) {
        return decoder.csdBuffer;
    }

    public static Handler getHandler(MirrorVideoDecoder decoder) {
        return decoder.handler;
    }

    public static boolean isMirrorEnabled(MirrorVideoDecoder decoder) {
        return decoder.mirrorEnabled;
    }

    public static VideoView3.RenderHolder getOutputCallback(MirrorVideoDecoder decoder) {
        return decoder.outputCallback;
    }

    public static Context getContext(MirrorVideoDecoder decoder) {
        return decoder.context;
    }

    public static boolean isLogFrames(MirrorVideoDecoder decoder) {
        return decoder.logFrames;
    }

    public static MediaQuene getFrameQueue(MirrorVideoDecoder decoder) {
        return decoder.frameQueue;
    }

    public static int getDecodedFrames(MirrorVideoDecoder decoder) {
        return decoder.decodedFrames;
    }

    /**
     * Post-increment: returns the old count and stores one more, e.g. 0 is returned and the field
     * becomes 1.
     */
    public static int nextDecodedFrame(MirrorVideoDecoder decoder) {
        int value = decoder.decodedFrames;
        decoder.decodedFrames = value + 1;
        return value;
    }

    public static int getFrameCount(MirrorVideoDecoder decoder) {
        return decoder.frameCount;
    }

    /**
     * Post-increment like nextDecodedFrame; tick compares the returned value with 5 to drop early
     * buffers.
     */
    public static int nextFrameCount(MirrorVideoDecoder decoder) {
        int value = decoder.frameCount;
        decoder.frameCount = value + 1;
        return value;
    }

    public static PlaybackListener getFrameListener(MirrorVideoDecoder decoder) {
        return decoder.frameListener;
    }

    public static boolean isLowLatencyEnabled(MirrorVideoDecoder decoder) {
        return decoder.lowLatencyEnabled;
    }

    public static ReentrantLock getCodecLock(MirrorVideoDecoder decoder) {
        return decoder.codecLock;
    }

    public static boolean isNeedReset(MirrorVideoDecoder decoder) {
        return decoder.needReset;
    }

    public static Surface getSurface(MirrorVideoDecoder decoder) {
        return decoder.surface;
    }

    public static MediaCodec getCodec(MirrorVideoDecoder decoder) {
        return decoder.codec;
    }

    public static ByteBuffer getSpsBuffer(MirrorVideoDecoder decoder) {
        return decoder.spsBuffer;
    }

    /**
     * Like the other setters here, returns the value it stored.
     */
    public static MediaCodec setCodec(MirrorVideoDecoder decoder, MediaCodec codec) {
        decoder.codec = codec;
        return codec;
    }

    public static MediaFormat setFormat(MirrorVideoDecoder decoder, MediaFormat format) {
        decoder.format = format;
        return format;
    }

    public static String formatSpeed(long bytes) {
        return formatSpeedText(bytes);
    }

    public static String getTag(MirrorVideoDecoder decoder) {
        return decoder.tag;
    }

    public static ByteBuffer setCsdBuffer(MirrorVideoDecoder decoder, ByteBuffer buffer) {
        decoder.csdBuffer = buffer;
        return buffer;
    }

    /**
     * Ends the process with status 0 through System.exit.
     */
    public static void exitApp(Context context) {
        System.exit(0);
    }

    /**
     * Opens the file in append mode and closes it on every call; I/O failures become
     * RuntimeExceptions, which onFrame does not catch, so they reach onFrame's caller.
     */
    private static void writeBytesToFile(String path, byte[] data) {
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(path, true);
        } catch (IOException e) {
            throw new RuntimeException("Unable to create output file " + path, e);
        }
        try {
            fileOutputStream.write(data);
            fileOutputStream.close();
        } catch (IOException e) {
            throw new RuntimeException("failed writing data to file " + path, e);
        }
    }
    /**
     * Scans MediaCodecList for a decoder whose name matches case-insensitively; the name test sits
     * inside the type loop, so a match needs at least one supported type, and the search stops at
     * the first hit.
     */
    private boolean findCodecByName(String codecName) {
        boolean isFound = false;
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs && !isFound; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length && !isFound; j++) {
                if (!codecInfo.getName().equalsIgnoreCase(codecName)) {
                    continue;
                }
                isFound = true;
                Logger.info(tag, "find codec name " + codecInfo.getName());
            }
        }
        return isFound;
    }

    public static boolean hasCodecByName(MirrorVideoDecoder decoder, String codecName) {
        return decoder.findCodecByName(codecName);
    }

    public static boolean setLogFrames(MirrorVideoDecoder decoder, boolean enabled) {
        decoder.logFrames = enabled;
        return enabled;
    }

    public static DisplayDevice getDevice(MirrorVideoDecoder decoder) {
        return decoder.device;
    }

    private String describeDevice() {
        return device.toString();
    }
    /**
     * Uses binary units with growing decimals, e.g. 500 gives 500B/S, 1536 gives 1.5KB/S and
     * 3145728 gives 3.00MB/S; String.format uses the default locale, so the decimal separator can
     * be a comma.
     */
    private static String formatSpeedText(long value) {
        StringBuilder stringBuilder = new StringBuilder();
        if (value < 1024L) {
            stringBuilder.append(String.valueOf(value));
            stringBuilder.append("B/S");
        } else if (value < 1048576L) {
            double d = value;
            stringBuilder.append(String.format("%.1f", new Object[] { Double.valueOf(d / 1024.0D) }));
            stringBuilder.append("KB/S");
        } else if (value < 1073741824L) {
            double d = value;
            stringBuilder.append(String.format("%.2f", new Object[] { Double.valueOf(d / 1048576.0D) }));
            stringBuilder.append("MB/S");
        } else if (value < 1099511627776L) {
            double d = value;
            stringBuilder.append(String.format("%.3f", new Object[] { Double.valueOf(d / 1.073741824E9D) }));
            stringBuilder.append("GB/S");
        } else {
            double d = value;
            stringBuilder.append(String.format("%.4f", new Object[] { Double.valueOf(d / 1.099511627776E12D) }));
            stringBuilder.append("TB/S");
        }
        return stringBuilder.toString();
    }

    public static boolean setLowLatencyEnabled(MirrorVideoDecoder decoder, boolean enabled) {
        decoder.lowLatencyEnabled = enabled;
        return enabled;
    }
    // Monotonic clock in milliseconds, used for frame pacing.
    public long nowMillis() {
        // Based on nanoTime, so pacing is unaffected by wall-clock changes, unlike the
        // currentTimeMillis values used for stats.
        return System.nanoTime() / 1000000;
    }
    /**
     * Compares the stored buffers, minus their 4-byte prefix, with the incoming raw arrays; e.g. a
     * stored capacity of 24 compares 20 bytes. It returns true when either buffer is missing, and
     * resets positions to 0 so later array() and duplicate() use is unaffected.
     */
    private boolean spsPpsChanged(byte[] spsData, byte[] ppsData) {
        boolean changed = true;

        // check bounds and differences between existing SPS/PPS and incoming
        if (spsBuffer != null && ppsBuffer != null) {
            byte[] currentSps = new byte[spsBuffer.capacity() - 4];
            spsBuffer.position(4);
            spsBuffer.get(currentSps, 0, currentSps.length);
            byte[] currentPps = new byte[ppsBuffer.capacity() - 4];
            ppsBuffer.position(4);
            ppsBuffer.get(currentPps, 0, currentPps.length);
            spsBuffer.position(0);
            ppsBuffer.position(0);
            changed = !Arrays.equals(currentSps, spsData) || !Arrays.equals(currentPps, ppsData);
        }
        return changed;
    }

    public static String getDeviceDescription(MirrorVideoDecoder decoder) {
        return decoder.describeDevice();
    }

    public static boolean setNeedReset(MirrorVideoDecoder decoder, boolean needReset) {
        decoder.needReset = needReset;
        return needReset;
    }

    public static MirrorOverlayView getVideoSink(MirrorVideoDecoder decoder) {
        return decoder.videoSink;
    }

    public static MediaFormat getFormatOf(MirrorVideoDecoder decoder) {
        return decoder.format;
    }

    public static ByteBuffer getPpsBuffer(MirrorVideoDecoder decoder) {
        return decoder.ppsBuffer;
    }

    public static boolean isLowLatencyProperty(MirrorVideoDecoder decoder) {
        return decoder.lowLatencyProperty;
    }

    /* -------------------- VideoDecoder interface implementation -------------------- */
    @Override
    public void onFrame(MediaFrame mediaFrame) {
        // Frames over 200 KiB (204800 bytes) are logged even after first-frame logging ends.
        try {
            if (logFrames || mediaFrame.getDataLen() > 200 * 1024) {
                Logger.info(tag, device.toString() + " hw playVideo Frame === " + mediaFrame.getDataLen() + " vq= " + frameQueue.size());
            }

            // Frames that arrive before start() or after stop() are dropped.
            if (decodeThread != null) {
                frameQueue.putMediaFrame(mediaFrame);
            }

            if (dumpEnabled) {
                Logger.info("mirrorapp", "Enter Video frame put len: " + mediaFrame.getDataLen() + " Video Quene size:" + frameQueue.size());
                writeBytesToFile(dumpPath, mediaFrame.getData());
            }
            // When the queue hits 100 MiB or 480 frames it is emptied. For device_os 12 the stored
            // SPS/PPS are also cleared, so the next onVideoData counts as changed; otherwise
            // stopMirrorMsg is posted to end the mirror on the main thread.
            if (frameQueue.getCacheBytes() * 1 >= 100 * 1024 * 1024 || frameQueue.size() >= 480) {
                Logger.error("mirrorapp", String.format("HW Cache size >= 20M, disconnect the device quene size = %d, cache bytes = %d \n", frameQueue.size(), frameQueue.getCacheBytes()));
                if (device.device_os == 12) {
                    spsBuffer = null;
                    ppsBuffer = null;
                    frameQueue.clear();
                } else {
                    frameQueue.clear();
                    handler.sendEmptyMessage(stopMirrorMsg);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!firstFrameReported) {
            DecodeStats.setFirstFrameReceived(System.currentTimeMillis());
            firstFrameReported = true;
        }
    }

    /**
     * Called when an encoded SPS/PPS pair is available: prepare decoder input buffers,
     * Prepare or reinitialize the codec when SPS/PPS changes or resolution differs.
     */
    @Override
    public void onVideoData(byte[] spsData, byte[] ppsData) {
        // The lock is held for the whole update, so tick cannot rebuild the codec or take a frame
        // while SPS/PPS, needReset and the queue change.
        codecLock.lock();
        try {
            Logger.info(tag, device.toString() + " MirrorContext setup sps...");
            // create/copy csd config bytes and optional dump file
            if (dumpEnabled) {
                // Each call with dumping on starts a new millisecond-stamped dump file, which
                // begins with the SPS/PPS written below.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
                String ts = sdf.format(System.currentTimeMillis());
                dumpPath = String.format(this.logDir + "/play-%s.h264", ts);
            }

            // Must run before spsBuffer and ppsBuffer are replaced, since it compares against the
            // old contents.
            boolean configUpdated = spsPpsChanged(spsData, ppsData);

            spsBuffer = ByteBuffer.allocate(spsData.length + 4);
            // ByteBuffer is big-endian by default, so putInt(1) writes the 00 00 00 01 start code;
            // rewind() returns the position to 0.
            spsBuffer.putInt(1);
            spsBuffer.put(spsData);
            spsBuffer.rewind();

            ppsBuffer = ByteBuffer.allocate(ppsData.length + 4);
            ppsBuffer.putInt(1);
            ppsBuffer.put(ppsData);
            ppsBuffer.rewind();

            if (dumpEnabled) {
                writeBytesToFile(dumpPath, spsBuffer.array());
                writeBytesToFile(dumpPath, ppsBuffer.array());
            }
            // HiSilicon V560 keeps a running codec and prepends the new SPS/PPS to the next frame.
            if (configUpdated) {
                 // On isHiSiliconV560 with a running codec there is no rebuild: queued frames are
                 // dropped, the new SPS+PPS are placed ahead of the next frame, and the sink gets
                 // the new size. Without a codec, a reset is requested.
                 if (PlatformUtils.isHiSiliconV560()) {
                    if (codec != null) {
                        frameQueue.clear();
                        csdBuffer = ByteBuffer.allocate(spsBuffer.array().length + ppsBuffer.array().length);
                        csdBuffer.put(spsBuffer.duplicate());
                        csdBuffer.put(ppsBuffer.duplicate());
                        csdBuffer.rewind();
                        int[] widths = new int[1];
                        int[] heights = new int[1];
                        H264Utils.parseSpsResolution(spsBuffer.array(), widths, heights);
                        if (videoSink != null) {
                            videoSink.onVideoSizeChanged(widths[0], heights[0]);
                        }
                    }else {
                        frameQueue.clear();
                        needReset = configUpdated;
                    }
                } else {
                    // On other platforms a reset happens only when the resolution changes, e.g.
                    // 1920x1080 to 1280x720. New SPS/PPS with the same resolution keep the current
                    // codec and the queued frames, while the stored buffers are still replaced.
                    int[] widths = new int[1];
                    int[] heights = new int[1];
                    H264Utils.parseSpsResolution(spsBuffer.array(), widths, heights);
                    if (width != widths[0] || height != heights[0]) {
                        width = widths[0];
                        height = heights[0];
                        needReset = configUpdated;
                        frameQueue.clear();
                        Logger.info(tag, "resetCodec.........." + needReset);
                    } else {
                        Logger.info(tag, "resetCodec cancel.........." + needReset);
                    }
                }
                Logger.info(tag, device.toString() + " resetCodec.........." + needReset);
            }
            // Reset on every call, even when nothing changed, which restarts tick's five-buffer
            // drop window.
            frameCount = 0;
        } finally {
            codecLock.unlock();
        }
    }

    @Override
    public boolean isDecoding() {
        // Returns true whatever the decoder's state.
        return true;
    }

    @Override
    public void setListener(PlaybackListener listener) {
        frameListener = listener;
    }

    @Override
    public void setSurface(VideoView3.RenderHolder callback) {

        // Keeps the holder for the pre-configure callback and takes its surface, which is used at
        // the next codec rebuild.
        this.outputCallback = callback;
        surface = callback.getSurface();
    }
    /**
     * Read only when a codec is created, so it applies from the next rebuild.
     */
    public void setMirrorEnabled(boolean enabled) {
        this.mirrorEnabled = enabled;
    }

    /**
     * Start decoding: create the background decode thread if not present.
     */
    @Override
    public void start() {
        // Does nothing while a decode thread already exists, so repeated calls do not start a
        // second one.
        if (decodeThread == null) {
            decodeThread = new DecodeThread();
            decodeThread.startAndWait();
        }
    }

    // Stop decoding: release the device's mirror session and stop the decode thread.
    @Override
    public void stop() {
        // Session teardown comes first, then the decode thread is stopped and joined (tick
        // releases the codec as it exits), and the queue is cleared last so no frame is taken
        // after the clear.
        ConnectionManager.getInstance().disconnect(device);
        DeviceControl.stopMirror(device);
        DeviceStateManager.clearState(device);
        if (device.device_os != 2)
            AirPlayServer.closeSession(device.ipAddr, true);
        if (decodeThread != null) {
            decodeThread.stopAndJoin();
            decodeThread = null;
        }
        frameQueue.clear();
    }
}
