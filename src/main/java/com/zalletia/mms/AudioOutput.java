package com.zalletia.mms;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays PCM16 on its own thread: takes batches from readSamples() (which leaves them in
 * currentBuffer) and writes them to an AudioTrack until stopped or a batch is empty.
 */
public abstract class AudioOutput implements Runnable {

    protected final int sampleRate;
    protected final int channels;
    protected final int bufferSizeInBytes;
    protected final PlayerListener listener;
    protected volatile boolean stopped;
    protected short[] currentBuffer;

    protected AudioOutput(int sampleRate, int channels, int bufferSizeInBytes, PlayerListener listener) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bufferSizeInBytes = bufferSizeInBytes;
        this.listener = listener;
    }

    /** Blocks for the next batch, leaves it in currentBuffer and returns its sample count. */
    protected abstract int readSamples();

    protected abstract void onStop();

    @Override
    public void run() {
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes, AudioTrack.MODE_STREAM);
        try {
            track.play();
            if (listener != null) {
                listener.onStart();
            }
            int n;
            while (!stopped && (n = readSamples()) > 0) {
                track.write(currentBuffer, 0, n);
            }
            track.stop();
        } finally {
            track.release();
            onStop();
        }
    }

    public synchronized void stop() {
        stopped = true;
        notifyAll();
    }

    /** AudioTrack buffer in bytes for capacityMs of PCM16, never below the device minimum. */
    public static int computeOutputBufferSize(int capacityMs, int sampleRate, int channels) {
        int size = (int) ((long) sampleRate * channels * 2 * capacityMs / 1000);
        int min = AudioTrack.getMinBufferSize(sampleRate,
                channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        return Math.max(size, min);
    }

    /** Samples (all channels) in one decode batch of capacityMs. */
    public static int computeDecodeBufferSize(int capacityMs, int sampleRate, int channels) {
        return (int) ((long) sampleRate * channels * capacityMs / 1000);
    }
}
