/*
 * Acts as its own focus listener, so the same object is passed to request and to abandon, letting
 * the system match the two calls.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;

/**
 * Requests audio focus on one device event, and abandons it on another,
 * also cancelling the notification with id 0.
 */
public class AudioFocusController implements AirPlayCore.DeviceEventListener, AudioManager.OnAudioFocusChangeListener {

    private final AirPlayCore.DeviceInfo helper = new AirPlayCore.DeviceInfo();

    private final Context context;
    private AudioManager audioManager;
    private NotificationManager notificationManager;

    public AudioFocusController(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDeviceAdded() {
        // Abandoning is keyed to this listener, so it releases only focus taken through
        // onDeviceReady.
        audioManager.abandonAudioFocus(this);
        notificationManager.cancel(0);
    }

    @Override
    public void onDeviceReady() {
        // Asks for lasting focus on the music stream; the grant result is not read.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onDeviceRemoved() { }

    @Override
    public void onDeviceUpdated() { }

    /**
     * Focus changes caused by other apps get no reaction here.
     */
    @Override
    public void onAudioFocusChange(int focusChange) { }

}
