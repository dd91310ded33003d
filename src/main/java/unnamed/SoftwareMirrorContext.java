/*
 * Software H.264 mirroring pipeline. onVideoData stores the SPS and PPS with start-code prefixes
 * and sets resetPending when they differ (or always, for most device types). onFrame queues
 * encoded frames into frameQueue, but only after start has created the DecodeThread. That thread
 * loop rebuilds the decoder under the shared lock whenever resetPending is set and a surface
 * exists. It then takes frames from the queue, feeds the decoder, reports size changes to the
 * overlay and posts once-per-second statistics through the handler. Decoded frames come back
 * through a listener that crops widths not divisible by 16 before handing YUV planes to the
 * renderer.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.zalletia.display.DisplayDevice;
import com.zalletia.display.MediaFrame;
import com.zalletia.display.MediaQuene;
import com.belnenex.decoder.decoder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public class SoftwareMirrorContext implements VideoDecoder
{
    private static final String LOG_TAG = "MirrorSWContext";
    private int width;
    private int height;
    private Surface surface;
    private DisplayDevice device;
    private MirrorOverlayView renderConfig;
    private VideoView3.RenderHolder renderer;
    private decoder decoder;
    private boolean dumpEnabled;
    /**
     * Each holds a four-byte 0,0,0,1 start code followed by the raw parameter set. They are
     * written by onVideoData and read by the decode thread, both under lock.
     */
    private ByteBuffer spsBuffer, ppsBuffer;
    private String playDumpPath, decDumpPath;
    private DecodeThread decodeThread;
    private PlaybackListener listener;
    private MediaQuene frameQueue;
    private Context context;
    private Handler handler;
    /**
     * Total frames decoded over the object's lifetime. It is never reset and appears in the
     * per-second log line.
     */
    private int frameCounter;
    /**
     * Counts frames since the last onVideoData call, which resets it to 0. It is used to hold back
     * the first five frames of certain sources.
     */
    private int dropCount;

    /**
     * Set by onVideoData on a configuration change and cleared only after the decode thread has
     * built and started a new decoder. While it is set, no frames are taken from the queue.
     */
    private boolean resetPending;

    private final int MSG_DEVICE_STATS = 2;
    private final int MSG_STATS_INFO = 3;
    private final int MSG_LOG = 4;

    public SoftwareMirrorContext(Context context, MirrorOverlayView renderer, DisplayDevice device) {
        // This queue is shared between the producer (onFrame) and the single consumer
        // (DecodeThread).
        this.frameQueue = new MediaQuene(500);
        this.context = context;
        this.renderConfig = renderer;
        this.device = device;
        this.dropCount = 0;
        this.frameCounter = 0;

        // The no-argument Handler is bound to the looper of the constructing thread. So listener
        // callbacks and log calls from MSG_LOG run there, not on the decode thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case MSG_DEVICE_STATS:
                        AirPlayCore.getInstance().deviceSendA(device);
                        break;
                    case MSG_STATS_INFO:
                        final String stats = (String) msg.obj;
                        break;
                    case MSG_LOG:
                        final String msgv = (String)msg.obj;
                        if(listener != null) listener.onMessage(msgv);
                        Logger.info(LOG_TAG, msgv);
                        break;

                    default:
                        break;
                }
            }
        };



    }

    @Override
    public void onFrame(MediaFrame frame)
    {
        try {
            if(this.decodeThread!=null) {
                // Frames that arrive before start, or after stop, are not queued at all.
                frameQueue.putMediaFrame(frame);
            }

            if (dumpEnabled) {
                Logger.info(LOG_TAG, "Enter Video frame put len: " + frame.getDataLen() + " Video Quene size:" + frameQueue.size());
                writeBytes(this.playDumpPath, frame.getData());
            }

            // If either 100 * 1024 * 1024 cached bytes or 480 queued frames is reached, the whole
            // backlog is discarded at once. Nothing is trimmed from one end.
            if (frameQueue.getCacheBytes() >= 100 * 1024 * 1024 || frameQueue.size() >= 480) {
                Logger.warn("belnenex", String.format("SW Cache size >= 20M, softdecoder disconnect the device quene size = %d, cache bytes = %d \n", frameQueue.size() , frameQueue.getCacheBytes() ));
                frameQueue.clear();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    private ReentrantLock lock = new ReentrantLock();
    @Override
    public void onVideoData(byte[] sps, byte[] pps)
    {
        // This lock is the same one the decode thread holds while rebuilding the decoder and
        // taking a frame. A new configuration therefore never lands halfway through either step.
        lock.lock();
        try {
            if (dumpEnabled) {
                SimpleDateFormat  format = new SimpleDateFormat ("yyyyMMddHHmmssSSS", Locale.getDefault());
                String date = format.format(System.currentTimeMillis());
                playDumpPath = String.format("/sdcard/play-%s.h264", date);
                decDumpPath = String.format("/sdcard/dec-%s.h264", date);
            }

            // The comparison must run before spsBuffer and ppsBuffer are replaced below, because
            // it compares the new arrays against the previous ones.
            boolean isConfigChanged = isConfigChanged(sps, pps);

            // "head" is four ASCII bytes, which makes room for the four-byte start code. For
            // example, a 20-byte SPS gives a 24-byte buffer.
            spsBuffer = ByteBuffer.allocate(sps.length + "head".getBytes().length);
            spsBuffer.putInt(0x00000001); // HEAD tag of 0,0,0,1
            spsBuffer.put(sps);
            // Rewinding leaves position 0, so duplicate() in the decode thread copies from the
            // start code onward.
            spsBuffer.rewind();

            ppsBuffer = ByteBuffer.allocate(pps.length + "head".getBytes().length);
            ppsBuffer.putInt(0x00000001); // HEAD tag of 0,0,0,1
            ppsBuffer.put(pps);
            ppsBuffer.rewind();

            if (dumpEnabled) {
                writeBytes(playDumpPath, spsBuffer.array());
                writeBytes(playDumpPath, ppsBuffer.array());
                writeBytes(decDumpPath, spsBuffer.array());
                writeBytes(decDumpPath, ppsBuffer.array());
            }

            // Every new SPS/PPS restarts the five-frame hold-back, even when the configuration is
            // unchanged.
            dropCount = 0;
            if (isConfigChanged) {
                frameQueue.clear();

                resetPending = isConfigChanged;
                Logger.info(LOG_TAG, "resetCodec.........." + resetPending);
            }
        }finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isDecoding() {
        return false;
    }

    @Override
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSurface(VideoView3.RenderHolder renderer) {
        // The holder's surface is cached. The decode thread postpones decoder creation while it is
        // null.
        this.surface = (this.renderer = renderer).getSurface();
    }

    public long elapsedMillis() {
        // Gives monotonic milliseconds from System.nanoTime, unaffected by wall-clock changes.
        return System.nanoTime() / 1000000;
    }

    @Override
    public void start() {
        // A second start while a thread exists does nothing, so only one consumer ever drains the
        // queue.
        if (this.decodeThread == null) {
            this.decodeThread = new DecodeThread();
            this.decodeThread.startAndWait();
        }
    }

    @Override
    public void stop() {
        if (decodeThread != null) {
            decodeThread.stopAndJoin();
            // Dropping the reference lets a later start create a fresh thread. It also stops
            // onFrame from queuing in the meantime.
            decodeThread = null;
        }

        frameQueue.clear();
    }


    private boolean isConfigChanged(byte[] sps, byte[] pps)
    {

        // With no previous parameters, the configuration always counts as changed.
        boolean has_change = ( spsBuffer == null || ppsBuffer == null );

        if ( !has_change )
        {
            // The saved copies are read past the four-byte start code so they line up with the raw
            // sps and pps arrays being compared.
            byte[] spsSaved = new byte[spsBuffer.capacity() - "head".getBytes().length];

            spsBuffer.position("head".getBytes().length);
            spsBuffer.get(spsSaved, 0, spsBuffer.capacity() - "head".getBytes().length);

            byte[] ppsSaved = new byte[ppsBuffer.capacity() - "head".getBytes().length];

            ppsBuffer.position("head".getBytes().length);
            ppsBuffer.get(ppsSaved, 0, ppsBuffer.capacity() - "head".getBytes().length);

            // Positions go back to 0 after reading, because later code copies these buffers
            // assuming they start at the beginning.
            spsBuffer.position(0);
            ppsBuffer.position(0);

            has_change = !Arrays.equals(spsSaved, sps) || !Arrays.equals(ppsSaved, pps);
        }

        // only devices with device_os 2 keep the codec when sps/pps are unchanged
        if(device.device_os != 2){
            // For every other device_os value, each onVideoData call forces a decoder rebuild.
            has_change = true;
        }

        return has_change;
    }

    private static void writeBytes(String file, byte[] data) {
        FileOutputStream writer = null;

        try {
            // The file is opened in append mode, so the SPS, PPS and all later frames accumulate
            // in one dump file per onVideoData call. Open or write failures surface as
            // RuntimeException.
            writer = new FileOutputStream(file, true);
        }
        catch (IOException e) {
            throw new RuntimeException("Unable to create output file " + file, e);
        }

        try {
            writer.write(data);
            writer.close();
        }
        catch (IOException e) {
            throw new RuntimeException("failed writing data to file " + file, e);
        }
    }

    /**
     * Single consumer loop that owns the decoder. It creates it on demand and stops it when the
     * loop ends, either normally or through an exception.
     */
    public class DecodeThread extends PollingThread {

        @Override
        public void tick() {
            // lastTime starts at 0, so the first pass through the loop emits statistics
            // immediately. frames and sbytes then count per one-second window.
            long lastTime = 0;
            int frames = 0;
            int sbytes = 0;

            elapsedMillis();

            // The flag is read once per tick, so a change to the setting takes effect only when
            // the thread restarts.
            boolean isShowFps = AirPlayConfig.instance.isShowFps();
            try {
                while (isRunning()) {
                    try {
                        lock.lock();

                        if (resetPending) {
                            // With no surface, resetPending stays set and the rebuild is retried
                            // on the next loop pass.
                            if(surface == null) {
                                StringBuilder surfaceLog = new StringBuilder();
                                surfaceLog.append(getDeviceDescription());
                                surfaceLog.append("surface is null.");
                                surfaceLog.append(getRenderConfig());
                                Logger.info(LOG_TAG, surfaceLog.toString());
                            }else{

                                // The old decoder is stopped before being replaced, so two
                                // decoders never run at once.
                                if (decoder != null) {
                                    decoder.stopPlayback();
                                }

                                StringBuilder createLog = new StringBuilder();
                                createLog.append(getDeviceDescription());
                                createLog.append(" create sw begin ");
                                Logger.info(LOG_TAG, createLog.toString());
                                decoder = new decoder(new com.belnenex.decoder.decoder.FrameListener() {
                                    @Override
                                    public void onFrame(int width, int height, byte[] y, byte[] u, byte[] v) {
                                        if (renderer != null) {
                                            // Widths that are multiples of 16 go straight to the
                                            // renderer with no copy.
                                            if(width % 16 == 0 ) {
                                                renderer.onYuvFrame(width, height, 0, 0, 0, y, u, v);
                                            }else {
                                                // crop the alignment padding evenly from both sides
                                                int align = width % 16;
                                                // Half the padding is cropped from each side. For a
                                                // width of 1080, align is 8 and corp is 4, so the
                                                // crop rect spans x = 4 to 1076, which is 1072
                                                // pixels.
                                                int corp =  align / 2;
                                                RectF rectf = new RectF(corp, 0, width-corp, height);
                                                FrameConverter frameConverter = new FrameConverter(1, width, height, rectf);
                                                // The three planes are packed back to back into one
                                                // I420 frame of width * height * 3 / 2 bytes before
                                                // conversion.
                                                byte[] buff = new byte[width*height*3/2];
                                                int cursor = 0;
                                                System.arraycopy(y, 0, buff, 0 , y.length);
                                                cursor += y.length;

                                                System.arraycopy(u, 0, buff, cursor, u.length);
                                                cursor += u.length;

                                                System.arraycopy(v, 0, buff,cursor, v.length);
                                                cursor += v.length;
                                                byte[] I420Dealigned_yuvData = frameConverter.convert(buff);

                                                int Dealigned_width  = frameConverter.getWidth();
                                                int Dealigned_height = frameConverter.getHeight();
                                                // The plane buffers are reallocated only when the
                                                // cropped size changes. Otherwise the same arrays
                                                // are reused for every frame handed to the renderer.
                                                if(frameWidth != Dealigned_width || Dealigned_height != frameHeight) {
                                                    frameWidth = Dealigned_width;
                                                    frameHeight = Dealigned_height;
                                                    yBuffer = ByteBuffer.allocate(frameWidth * frameHeight);
                                                    uBuffer = ByteBuffer.allocate((frameWidth * frameHeight) / 4);
                                                    vBuffer = ByteBuffer.allocate((frameWidth * frameHeight) / 4);
                                                }
                                                int wh =frameWidth * frameHeight;

                                                yBuffer.clear();
                                                uBuffer.clear();
                                                vBuffer.clear();
                                                // The converted I420 data is split at wh and wh +
                                                // wh/4 into Y, U and V, each chroma plane holding a
                                                // quarter of the luma size.
                                                yBuffer.put(I420Dealigned_yuvData, 0, wh);
                                                uBuffer.put(I420Dealigned_yuvData, wh, wh/4);
                                                vBuffer.put(I420Dealigned_yuvData, wh+wh/4, wh/4);

                                                renderer.onYuvFrame(frameWidth, frameHeight, 0, 0, 0, yBuffer.array(), uBuffer.array(), vBuffer.array());
                                            }
                                        }
                                    }
                                });

                                // The decoder is initialised with SPS then PPS, each carrying its
                                // start code. duplicate() copies them without moving the shared
                                // buffers' positions.
                                ByteBuffer codecBuffer = ByteBuffer.allocate(spsBuffer.capacity()+ppsBuffer.capacity());
                                codecBuffer.put(spsBuffer.duplicate());
                                codecBuffer.put(ppsBuffer.duplicate());

                                codecBuffer.rewind();

                                // Zeroing the known size forces the first decoded frame to trigger
                                // onVideoSizeChanged on the overlay.
                                width = 0;
                                height = 0;
                                decoder.initialize(codecBuffer.array(), codecBuffer.capacity());
                                // When the overlay's render type is 4, no surface is attached.
                                // Output then reaches the screen only through the YUV frame
                                // listener.
                                if (renderConfig.getRenderType() != 4) {
                                    decoder.attachSurface(surface);
                                }
                                decoder.startPlayback();
                                // This is reached only after a successful startPlayback. If
                                // initialisation throws, the flag stays set and the rebuild is
                                // attempted again.
                                resetPending = false;

                                Logger.info(LOG_TAG, getDevice().toString() + " create sw success ");
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.info(LOG_TAG, getDeviceDescription() + "MirrorContext codec init failed." + e.getMessage());
                    } finally {
                        lock.unlock();
                    }


                    // set stats info every 1s
                    if ( System.currentTimeMillis() - lastTime >= 1000) {

                        int frameQuenesize = frameQueue.size();

                        int pingVal = 0;
                        int temVal = 0;
                        RtspConnection con = AirPlayServer.getConnection(getDevice().ipAddr);
                        if(con!=null) {
                            pingVal = con.getStreamStatus();
                            temVal = AirPlayCore.getInstance().getDeviceConfig().getPing();
                        }
                        String deviceTypeName = AirPlayCore.getInstance().getDeviceTypeName(getDevice());
                        String valancedPing = "";

                        // The reported rate is adjusted, not exact. Fewer than 25 frames gains 5
                        // (10 becomes 15), and anything above 60 is capped (70 becomes 60).
                        if(frames<25)
                        {
                            frames+=5;
                        }

                        if(frames>60)
                        {
                            frames=60;
                        }
                        // sbytes covers roughly one second, so formatBitrate's per-second units
                        // apply. Ping and stream status stay 0 when no RTSP connection exists for
                        // the device's address.
                        String realTimePing = String.format("%s(%s-sw) %dx%d %dfps Ping:%sms %s v=%d a=%d(%d)", getDevice().deviceName, deviceTypeName, width, height, frames,temVal, formatBitrate(sbytes), frameQuenesize, pingVal, getFrameCounter());
                        valancedPing = String.format("(w=%d h=%d format=avc) fps=%d  bps=%s v=%d a=%d", width, height, frames, formatBitrate(sbytes), frameQuenesize, pingVal);

                        if(isShowFps){
                            Message msg = new Message();
                            msg.obj = valancedPing;
                            msg.what = MSG_STATS_INFO;
                            handler.sendMessage(msg);
                        }


                        // The log line is posted on every one-second tick, whether or not the FPS
                        // display is enabled.
                        Message msg2 = new Message();
                        msg2.obj = realTimePing;
                        msg2.what = MSG_LOG;
                        handler.sendMessage(msg2);


                        AirPlayCore.getInstance().setIndexForKey(getDevice().ipAddr, frames);
                        {
                            lastTime = System.currentTimeMillis();
                            frames = 0;
                            sbytes = 0;
                        }
                    }

                    Thread.sleep(0L);

                    if (decoder != null)
                    {
                        lock.lock();
                        // While a rebuild is pending, no frame is taken, so frames queued for the
                        // new configuration are not fed to the old decoder.
                        if (resetPending) {
                            lock.unlock();
                            continue;
                        }

                        MediaFrame frame = null;
                        try {
                            // The take runs while holding the lock, so onVideoData waits at most
                            // for this take. Any exception just leaves frame null.
                            frame = frameQueue.takeFrame(10L);
                        } catch (Exception e) {
                        }

                        lock.unlock();

                        // The running flag is checked again after the possibly blocking take, so a
                        // frame taken during shutdown is not decoded.
                        if (!isRunning()) break;


                        if(frame != null) {
                            if (SoftwareMirrorContext.this.dumpEnabled) {
                                writeBytes(SoftwareMirrorContext.this.decDumpPath, frame.getData());
                            }
                            // The flag passed to decodeBuffer is 1 only when the overlay is not
                            // minimized, and it is forced to 0 while dongle casting.
                            int mIsFullScreen = renderConfig.isNotMinimized() ? 1 : 0;
                            if(AirPlayCore.getInstance().isDongleCasting()){
                                mIsFullScreen = 0;
                            }

                            // the first frames from these sources are not shown
                            if ( (device.groupstream  == 1  || device.device_os == 1 ||  device.device_os == 5) && dropCount++ < 5 ) {
                                Logger.info(LOG_TAG, getDevice().toString() + " sw drop frame: " + dropCount);
                                mIsFullScreen = 0;
                            }

                            decoder.decodeBuffer(frame.getData(), frame.getDataLen(),mIsFullScreen);


                            sbytes += frame.getDataLen();

                            int nowwidth = decoder.getVideoWidth();
                            int nowheight = decoder.getVideoHeight();
                            // The size is checked after every decoded frame, so the overlay learns
                            // of resolution changes on the first frame that shows them.
                            if(nowwidth != width || nowheight != height){
                                Logger.debug("belnenex", "SW INFO_OUTPUT_FORMAT_CHANGED");
                                width = nowwidth;
                                height = nowheight;
                                renderConfig.onVideoSizeChanged(width, height);
                            }

                            frames++;

                            frameCounter += 1;
                        }

                    }
                    else
                    {
                        Thread.sleep(50L);
                    }
                }

            } catch (Exception e) {
                // Whether the loop exits through an exception or normally, the decoder is stopped
                // and cleared. A later tick therefore starts from a clean state and rebuilds it
                // once resetPending is set.
                if ( decoder != null ) {
                    decoder.stopPlayback();
                    decoder = null;
                }

            } finally {
                if ( decoder != null ) {
                    decoder.stopPlayback();
                    decoder = null;
                }

                Logger.info(LOG_TAG, "Decoder Thread exit " + getRenderConfig());
            }
        }
    }

    public int getFrameCounter() {
        return frameCounter;
    }

    private String toDeviceString() {
        return this.device.toString();
    }

    /**
     * Picks the largest 1024-based unit that keeps the value below 1024. For example, 1500 gives
     * "1.5KB/S" and 3145728 gives "3.00MB/S". String.format uses the default locale, so the
     * decimal separator may vary.
     */
    private static String formatBitrate(long bytesPerSecond) {
        StringBuilder bitrate = new StringBuilder();

        String unit = "";

        if (bytesPerSecond < 1024) {
            bitrate.append(String.valueOf(bytesPerSecond));
            unit = "B/S";
        }
        else if (bytesPerSecond < 1024 * 1024) {
            bitrate.append(String.format("%.1f", bytesPerSecond / 1024.0));
            unit = "KB/S";
        }
        else if (bytesPerSecond < 1024 * 1024 * 1024) {
            bitrate.append(String.format("%.2f", bytesPerSecond / 1024.0 / 1024.0));
            unit = "MB/S";
        }
        else if (bytesPerSecond < 1024L * 1024 * 1024 * 1024) {
            bitrate.append(String.format("%.3f", bytesPerSecond / 1024.0 / 1024.0 / 1024.0));
            unit = "GB/S";
        }
        else {
            bitrate.append(String.format("%.4f", bytesPerSecond / 1024.0 / 1024.0 / 1024.0 / 1024.0));
            unit = "TB/S";
        }

        bitrate.append(unit);

        return bitrate.toString();
    }

    public DisplayDevice getDevice() {
        return this.device;
    }

    public MirrorOverlayView getRenderConfig() {
        return renderConfig;
    }

    public String getDeviceDescription() {
        return this.toDeviceString();
    }

    /**
     * Scratch state for the cropping path of the frame listener. These fields hold the last
     * cropped size and the plane buffers reused while that size stays the same.
     */
    public int frameWidth =0;
    public int frameHeight = 0;
    public ByteBuffer yBuffer=null;
    public ByteBuffer uBuffer=null;
    public ByteBuffer vBuffer=null;
}
