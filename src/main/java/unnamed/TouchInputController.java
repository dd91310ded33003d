package unnamed;

import android.content.Context;

import com.zalletia.display.DisplayDevice;

/**
 * Back-control of a Mac sender when the receiver is set to touch-input mode: touches go to the
 * sender as the same 16-byte Point4 packets MacRemoteControlHandler sends.
 */
public class TouchInputController extends MacRemoteControlHandler {

    public TouchInputController(Context context, DisplayDevice device) {
        super(context, device);
    }
}
