package unnamed;

import com.zalletia.display.DisplayDevice;
import com.zalletia.display.MediaFrame;

/**
 * A destination for the frames of one display device.
 */
public interface DisplaySink {
    DisplayDevice getDisplay();

    boolean onFrame(MediaFrame frame);
}
