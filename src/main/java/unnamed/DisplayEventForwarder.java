/*
 * Receives mirroring callbacks through AirPlayCore.MirrorListener and passes some of them on to a
 * ScreenMirrorController built from the given Context. Device selection, connection, state
 * changes, media frames and extra data go to that controller with their arguments unchanged. The
 * audio, stream, raw video frame, volume, stop and byte callbacks return without doing anything,
 * and onCheckDevice always answers false.
 */
package unnamed;

import android.content.Context;

import com.zalletia.display.DisplayDevice;
import com.zalletia.display.MediaFrame;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;

public class DisplayEventForwarder implements AirPlayCore.MirrorListener {

    private Context context;
    /**
     * The controller is created once in the constructor and is public, so callers can reach the
     * same instance that receives every forwarded callback.
     */
    public ScreenMirrorController handler;

    public DisplayEventForwarder(Context context) {
        this.context = context;
        handler = new ScreenMirrorController(context);
    }

    @Override
    public void onDeviceSelected(DisplayDevice displayDevice) {
        handler.onDeviceSelected(displayDevice);
    }

    @Override
    public void onAudio(String ip, byte[] pcmData, int sessionType, int msgType, boolean isAes) {

    }

    @Override
    public void onDeviceStopped(DisplayDevice displayDevice) {

    }

    @Override
    public void onStream(String ip, MediaStream stream, EglBase.Context context) {

    }

    @Override
    public void onDeviceConnected(DisplayDevice displayDevice) {
        handler.onDeviceConnected(displayDevice);
    }

    @Override
    public void onStopVideo(DisplayDevice displayDevice, int i) {

    }

    @Override
    public void onVideoFrame(String ip, int format, int width, int height, int rowYStride, int rowUVStride, byte[] bufferY, byte[] bufferU, byte[] bufferV) {

    }

    @Override
    public void onDeviceState(DisplayDevice displayDevice, int state) {
        handler.onDeviceState(displayDevice, state);
    }

    @Override
    public void onDeviceVolume(DisplayDevice displayDevice, int volume) {

    }

    @Override
    public void onMediaFrame(String ip, MediaFrame mediaFrame) {
        handler.onMediaFrame(ip, mediaFrame);
    }

    @Override
    public boolean onCheckDevice(DisplayDevice displayDevice) {
        // Answers false for every device and does not consult the controller.
        return false;
    }

    @Override
    public void onBytes(String ip, byte[] data) {

    }

    @Override
    public void onExtraData(String ip, byte[] extra, byte[] extra2) {
        handler.onExtraData(ip, extra, extra2);
    }

}
