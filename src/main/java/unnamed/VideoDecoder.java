package unnamed;

import com.zalletia.display.MediaFrame;

/**
 * Decodes one device's mirror stream onto a render surface: codec data first, then frames.
 */
public interface VideoDecoder {
    void onVideoData(byte[] sps, byte[] pps);

    void onFrame(MediaFrame frame);

    boolean isDecoding();

    void setListener(PlaybackListener listener);

    void setSurface(VideoView3.RenderHolder surface);

    void start();

    void stop();
}
