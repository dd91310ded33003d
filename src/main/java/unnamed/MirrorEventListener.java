package unnamed;

import com.belnenex.airplay.widget.GridLayout;
import com.zalletia.display.DisplayDevice;
import com.zalletia.display.MediaFrame;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;

/**
 * One mirrored device's context on the mirror screen (MirrorActivity keeps one per device): its
 * view in the grid, the stream data routed to it, and the screen's controls. Events a context does
 * not handle are ignored.
 */
public interface MirrorEventListener {
    DisplayDevice getDevice();

    void createView(GridLayout gridLayout);

    void destroyView(GridLayout gridLayout);

    void onFrame(MediaFrame frame);

    void onVideoData(byte[] csd0, byte[] csd1);

    void onStreamAdded(String ip, MediaStream stream, EglBase.Context eglContext);

    default void onRawData(int type, int width, int height, int rotate, int size, byte[] cb, byte[] yuv, byte[] data) {
    }

    default void setBottomMenuVisible(boolean visible) {
    }

    default void setTouchEnabled(boolean enable) {
    }

    default boolean isDecoding() {
        return false;
    }

    default boolean isFullscreenEnabled() {
        return false;
    }

    default void onStart() {
    }

    default void onStop() {
    }

    default void onStateChanged(int state, boolean isIdle) {
    }

    default void onDeviceConnected(DisplayDevice device) {
    }

    default void onDeviceDisconnected(DisplayDevice device) {
    }

    default void onAudioFrame(byte[] data) {
    }

    default void onAudioData(String ip, byte[] data, int offset, int length, boolean isAvc) {
    }

    default void onExtraData(byte[] data) {
    }

    default void onOrientationChanged(int degree) {
    }

    default void onRotate(int degree) {
    }

    default void setRotation(int rotate) {
    }

    default void setMuted(boolean mute) {
    }

    default void setVolume(int value) {
    }

    default void updateParam(int value) {
    }

    default void exitFullscreen() {
    }

    default void onFullscreenChanged(int index, boolean fullscreen) {
    }

    default void refreshViews() {
    }

    default void setScale(int scale) {
    }

    default void setContentScale(int scale) {
    }

    default void setMirrorScale(int scale) {
    }

    default void setOverlayPanelVisible(boolean visible) {
    }

    default void setBoxightMacRemoteMode(int mode) {
    }

    default void showPreviewImage(String key, byte[] sprite, int offset, int limit, boolean keepAlive) {
    }

    default void updateDevice(DisplayDevice device) {
    }

    default void updateHdmiStatus(DisplayDevice device) {
    }
}
