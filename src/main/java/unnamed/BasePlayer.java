package unnamed;

/**
 * A player fed by an AirPlayStream.
 */
public abstract class BasePlayer {
    protected final AirPlayStream stream;

    public BasePlayer(AirPlayStream stream) {
        this.stream = stream;
    }

    public abstract void stop();

    public abstract void setStartTime(long startTime);

    public abstract void writeData(long timestamp, int sequence, byte[] b, int off, int len);

    public abstract void seek(long syncBase, long syncTarget);

    public abstract void setVolume(double scale);

    public abstract void start4(long time);
}
