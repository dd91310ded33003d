package com.zalletia.mms;

import java.io.InputStream;

/**
 * Base of the stream players: keeps the listener, the buffer sizes (in milliseconds of audio) and
 * the stop flag that play() polls.
 */
public abstract class BasePlayer {

    /** Stream rate assumed when the caller does not know it (kbit/s). */
    private static final int DEFAULT_KBIT_RATE = 640;

    protected PlayerListener listener;
    protected int decodeBufferCapacity;
    protected int outputBufferCapacity;
    protected volatile boolean stopped;
    protected SampleChannel output;

    protected BasePlayer(PlayerListener listener, int decodeBufferCapacity, int outputBufferCapacity) {
        this.listener = listener;
        this.decodeBufferCapacity = decodeBufferCapacity;
        this.outputBufferCapacity = outputBufferCapacity;
    }

    /** Plays the stream; expectedKBitRate sizes the read-ahead (0 or less: unknown). */
    protected abstract void play(InputStream stream, int expectedKBitRate) throws Exception;

    public void stop() {
        stopped = true;
        if (output != null) {
            output.stop();
        }
    }

    /** Bytes of a stream at kbitRate kbit/s that fill durationMs milliseconds. */
    protected static int computeReaderBufferSize(int kbitRate, int durationMs) {
        if (kbitRate <= 0) {
            kbitRate = DEFAULT_KBIT_RATE;
        }
        return kbitRate * durationMs / 8;
    }
}
