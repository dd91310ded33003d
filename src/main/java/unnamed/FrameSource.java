package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Decoded PCM frames of an audio stream, in arrival order, with the RTP timestamp of the frame
 * last read.
 */
public class FrameSource {
    private final LinkedBlockingQueue<Object[]> frames = new LinkedBlockingQueue<Object[]>(512);
    private long timestamp;

    public void prepare() {
        frames.clear();
    }

    public void write(long rtpTime, byte[] pcm) {
        frames.offer(new Object[]{rtpTime, pcm});
    }

    /** The next frame, or null when none comes within 100 ms. */
    public byte[] read() throws InterruptedException {
        Object[] frame = frames.poll(100, TimeUnit.MILLISECONDS);
        if (frame == null) {
            return null;
        }
        timestamp = (Long) frame[0];
        return (byte[]) frame[1];
    }

    /** Frames waiting to be played. */
    public int size() {
        return frames.size();
    }

    public long timestamp() {
        return timestamp;
    }
}
