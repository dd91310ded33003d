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

    @Override
    public String toString() {
        return "delay=" + delay + " avf=" + avf + " speed=" + speed + " ping=" + ping + " fps=" + frameRate
                + " loss=" + lossRate + " kbps=" + bitrateKbps;
    }
}
