package com.zalletia.mms;

/**
 * An audio decoder. Info describes the stream (sample rate, channels) after start and, after each
 * decode call, how many samples that call produced.
 */
public abstract class Decoder {

    public static final class Info {
        private int sampleRate;
        private int channels;
        private int roundSamples;

        public Info(int sampleRate, int channels, int roundSamples) {
            this.sampleRate = sampleRate;
            this.channels = channels;
            this.roundSamples = roundSamples;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getChannels() {
            return channels;
        }

        /** Samples (all channels together) that the last decode call wrote. */
        public int getRoundSamples() {
            return roundSamples;
        }
    }

    public abstract void stop();
}
