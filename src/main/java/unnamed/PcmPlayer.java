/*
 * A dedicated thread reads frames from a FrameSource and pushes each one to AirPlayCore for one
 * display device. A frame is sent either as raw bytes or, when soft volume is on, unpacked to
 * samples, resampled toward the clock-sync rate and volume-scaled with dither. start4 creates the
 * thread once, and halt sets stopped and interrupts it. seek records a sync base and target that
 * run uses to set AvSync audio timestamps for AAC. setVolume writes the 16.16 fixed-point factor
 * that dither reads.
 */
package unnamed;

import android.os.SystemClock;

import com.zalletia.display.DisplayDevice;
import com.zalletia.display.MediaFrame;

/**
 * Plays stereo 16-bit PCM frames from a FrameSource on its own thread and sends them to
 * AirPlayCore for one device.
 */
public class PcmPlayer extends BasePlayer implements Runnable {
    private Thread playerThread;
    private volatile boolean stopped;
    private AnnounceInfo config;
    private FrameSource source;
    private DisplayDevice device;
    private long startTime;
    private long sampleCount;
    private double ratio;
    private double baseTime;
    private final Object lock;
    private boolean seekPending;
    private long syncBase;
    private long syncTarget;
    public double volume;
    private short ditherNoise;
    private short prevDitherNoise;
    private volatile long volumeScale;
    private boolean needsDelay;

    public PcmPlayer(DisplayDevice displayDevice, final AirPlayStream airPlayStream, AnnounceInfo config, FrameSource frameSource) {
        super(airPlayStream);
        // 65536 is unity gain in 16.16 fixed point.
        this.volumeScale = 65536L;
        this.stopped = false;
        this.startTime = 0L;
        this.ratio = 0.0;
        this.lock = new Object();
        this.seekPending = false;
        this.syncBase = 0L;
        this.syncTarget = 0L;
        this.needsDelay = false;
        this.config = config;
        this.source = frameSource;
        this.device = displayDevice;

        // Only device_os values 2 and 5 make run discard frames read during its first 1500 ms.
        switch (displayDevice.device_os) {
            case 5:
            case 2:
                this.needsDelay = true;
                break;
        }
    }

    // Randomly drops or inserts one stereo sample so that playback drifts towards the given rate.
    private int resample(final double rate, final int[] input, final int[] output) {
        int frameCount = this.config.samplesPerFrame();
        // This is the chance that at least one of samplesPerFrame samples is off by the rate
        // error. With rate 1.001 and 352 samples it is 1 - 0.999^352, about 0.30.
        final double adjustChance = 1.0 - Math.pow(1.0 - Math.abs(rate - 1.0), this.config.samplesPerFrame());
        final double roll = Math.random();
        final int noAdjust = 0;
        int step;
        int adjust;
        if (roll < adjustChance) {
            // A rate above 1 drops one frame and a rate below 1 inserts one.
            if (rate > 1.0) {
                step = -1;
            }
            else {
                step = 1;
            }
            adjust = step;
            // Adjustment point, 1 to samplesPerFrame - 3 frames in.
            frameCount = 1 + (int)(Math.random() * (this.config.samplesPerFrame() - 3));
        }
        else {
            adjust = noAdjust;
        }
        int outIndex = 0;
        int inIndex = 0;
        int framesCopied = 0;
        while (framesCopied < frameCount) {
            output[outIndex] = this.dither(input[inIndex]);
            output[outIndex + 1] = this.dither(input[inIndex + 1]);
            outIndex += 2;
            inIndex += 2;
            ++framesCopied;
        }
        if (adjust != 0) {
            if (adjust == 1) {
                // Precedence makes this (a + b) >> 1, the mean of the previous and current frames
                // per channel.
                output[outIndex] = this.dither(input[inIndex - 2] + input[inIndex] >> 1);
                ++outIndex;
                output[outIndex] = this.dither(input[inIndex - 1] + input[inIndex + 1] >> 1);
                ++outIndex;
            }
            else if (adjust == -1) {
                // Rewinding one frame makes the output one frame shorter than samplesPerFrame.
                inIndex -= 2;
            }
            // This fills the rest of the output up to samplesPerFrame + adjust frames.
            while (frameCount < this.config.samplesPerFrame() + adjust) {
                output[outIndex] = this.dither(input[inIndex]);
                output[outIndex + 1] = this.dither(input[inIndex + 1]);
                outIndex += 2;
                inIndex += 2;
                ++frameCount;
            }
        }
        // The result is a frame count, so the caller doubles it to get the number of samples.
        return this.config.samplesPerFrame() + adjust;
    }

    // Scales a sample by the volume, adding triangular dither noise when attenuated.
    private short dither(final int sample) {
        this.prevDitherNoise = this.ditherNoise;
        // Narrowing from double wraps values above 32767 to negatives. The difference of two such
        // draws gives triangular noise.
        this.ditherNoise = (short)(Math.random() * 65535.0);
        final long scaled = sample * this.volumeScale;
        // Noise is added only below unity, then the 16-bit shift applies the scale. At a scale of
        // 32768, a sample of 1000 becomes 500.
        final short result = (short)(((this.volumeScale < 65536L) ? (scaled + this.ditherNoise - this.prevDitherNoise) : scaled) >> 16);
        return result;
    }

    @Override
    public void stop() {
        this.halt();
    }

    @Override
    public void setStartTime(final long startTime) {
        this.startTime = startTime;
        this.baseTime = Clock.now();
    }

    @Override
    public void writeData(final long timestamp, final int sequence, final byte[] b, final int off, final int len) {
    }

    @Override
    public void seek(final long syncBase, final long syncTarget) {
        synchronized (this.lock) {
            // run clears seekPending once it applies a non-zero syncTarget.
            this.seekPending = true;
            this.syncBase = syncBase;
            this.syncTarget = syncTarget;
        }
    }

    @Override
    public void setVolume(final double scale) {
        // The caller passes an already fixed-point scale, and the fractional part is truncated.
        this.volumeScale = (long)scale;
    }

    @Override
    public void start4(final long time) {
        if (this.playerThread == null) {
            // A thread is created only when none is running.
            this.playerThread = new Thread((Runnable)this);
            this.playerThread.start();
        }
    }

    public synchronized void halt() {
        this.stopped = true;
        if (this.playerThread != null) {
            this.playerThread.interrupt();
            this.playerThread = null;
        }
    }

    @Override
    public void run() {
        // -16 is Android's urgent-audio priority.
        android.os.Process.setThreadPriority(-16);
        Logger.log("belnenex", this.device.toString() + " pcm player start...");
        boolean unsynced = false;
        final int[] samples = new int[this.config.bufferSize()];
        final int[] resampled = new int[this.config.bufferSize()];
        final short[] output = new short[this.config.bufferSize()];
        if (this.config.codec == AnnounceInfo.AudioCodec.AAC) {
            // AAC sources are prepared before the first read.
            this.source.prepare();
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        while (!this.stopped) {
            try {
                final byte[] data = this.source.read();
                if (data != null) {
                    // This counts from the start of run, so frames read early are dropped instead
                    // of being delayed.
                    if (this.needsDelay && SystemClock.uptimeMillis() - uptimeMillis <= 1500L) {
                        continue;
                    }
                    if (this.config.codec == AnnounceInfo.AudioCodec.AAC) {
                        final long timestamp = this.source.timestamp();
                        final long syncTarget = this.syncTarget;
                        // Before any seek the raw timestamp is used, and unsynced disables soft
                        // volume.
                        if (0L == syncTarget) {
                            AvSync.setAudioTimestamp(timestamp);
                            unsynced = true;
                        }
                        else {
                            // The offset is scaled by 1000/44100, so 44100 ticks past syncBase
                            // gives 1000; then syncTarget and 100 are added.
                            AvSync.setAudioTimestamp((timestamp - this.syncBase) * 10L / 441L + syncTarget + 100L);
                            unsynced = false;
                            this.seekPending = false;
                        }
                    }
                    boolean useSoftVolume = false;
                    // Soft volume applies only when the config enables it and audio is synced.
                    if (AirPlayConfig.instance.isSoftVolumeEnabled() && !unsynced) {
                        useSoftVolume = true;
                    }
                    if (useSoftVolume) {
                        // Little-endian 16-bit PCM bytes to signed samples
                        for (int i = 0, s = 0; i < this.config.samplesPerFrame() * 4; i += 2, ++s) {
                            samples[s] = (short)((data[i + 1] & 0xFF) << 8 | (data[i] & 0xFF));
                        }
                        final int count = this.resample(this.config.clockSync().rate, samples, resampled);
                        // The whole buffer is copied, but only count * 2 samples are declared
                        // valid.
                        for (int j = 0; j < output.length; ++j) {
                            output[j] = (short)resampled[j];
                        }
                        // The format code is 2 for AAC and 5 otherwise.
                        AirPlayCore.getInstance().pushDeviceFrame(this.device, new MediaFrame(output, count * 2, (this.config.codec == AnnounceInfo.AudioCodec.AAC) ? 2 : 5, this.source.timestamp()));
                    }
                    else {
                        // The raw path passes the bytes unchanged, with a length in bytes rather
                        // than samples.
                        AirPlayCore.getInstance().pushDeviceFrame(this.device, new MediaFrame(data, this.config.samplesPerFrame() * 4, (this.config.codec == AnnounceInfo.AudioCodec.AAC) ? 2 : 5, this.source.timestamp()));
                    }
                    // This counts nominal frames, not the resampled count.
                    sampleCount += this.config.samplesPerFrame();
                }
            }
            catch (Exception ex) {
                // Errors are printed and the loop continues, so only the stopped flag ends it.
                ex.printStackTrace();
            }
        }
        Logger.log("belnenex", this.device.toString() + " pcm player exit..");
    }
}
