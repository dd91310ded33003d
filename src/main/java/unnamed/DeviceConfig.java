package unnamed;

/**
 * Link statistics of the current mirror sender (delay, loss, bitrate, ping...). A new instance
 * holds all zeros.
 */
public class DeviceConfig {
    private int delay;
    private int avf;
    private int speed;
    private int ping;
    private int frameRate;
    private int lossRate;
    private int bitrateKbps;

    public int getDelay() {
        return delay;
    }

    public int getAvf() {
        return avf;
    }

    public int getSpeed() {
        return speed;
    }

    public int getPing() {
        return ping;
    }

    public int getPingMs() {
        return ping;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getLossRate() {
        return lossRate;
    }

    public int getBitrateKbps() {
        return bitrateKbps;
    }

    /** The network receive rate (KB/s) measured while pinging the sender. */
    public void setRate(int rate) {
        this.bitrateKbps = rate;
    }

    /** The frame rate counted for the pinged sender. */
    public void setIndex(int index) {
        this.frameRate = index;
    }

    /** The average ping time (ms) to the sender. */
    public void setLatency(int latency) {
        this.ping = latency;
    }

    @Override
    public String toString() {
        return "delay=" + delay + " avf=" + avf + " speed=" + speed + " ping=" + ping + " fps=" + frameRate
                + " loss=" + lossRate + " kbps=" + bitrateKbps;
    }
}
