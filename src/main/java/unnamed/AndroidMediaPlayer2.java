/*
 * Adapts the platform MediaPlayer to MediaPlayerBase. Control calls such as start, seekTo and
 * release are forwarded to one wrapped player. The platform's callbacks arrive at this object and
 * are passed on to the listeners stored in the base-class fields, with this wrapper as the source
 * instead of the inner player. The listener setters only store references; the platform callbacks
 * are wired up in setDataSource. So no event is delivered before a data source has been set
 * successfully.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

public class AndroidMediaPlayer2
        extends MediaPlayerBase
        implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnSeekCompleteListener {
    /**
     * Created eagerly, one per wrapper; after release the platform player cannot be used again.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    public AndroidMediaPlayer2(final Context context) {

    }

    /**
     * Routes all seven platform callbacks to this object, which forwards them.
     */
    private void registerListeners() {
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(final int msec) throws IllegalStateException {
        mediaPlayer.seekTo(msec);
    }

    @Override
    public void setDataSource(final Context context, final Uri uri, final Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(context, uri, headers);
        // Registration comes after setDataSource, so if that call throws, no callbacks are
        // attached.
        registerListeners();
    }

    @Override
    public void setDisplay(final SurfaceHolder sh) {
        mediaPlayer.setDisplay(sh);
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        // Each dispatch method reads its field at event time, so replacing a listener takes effect
        // from the next event; null silences that event.
        this.onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        this.onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        this.onVideoSizeChangedListener = listener;
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void setAudioStreamType(final int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
        if (onBufferingUpdateListener != null)
            this.onBufferingUpdateListener.onBufferingUpdate(this, percent);
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        if (onCompletionListener != null)
            this.onCompletionListener.onCompletion(this);
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        if (onErrorListener != null)
            this.onErrorListener.onError(this, what, extra);
        // Returning false, whatever the listener did, makes the platform player go on to report
        // completion, which reaches onCompletion here.
        return false;
    }

    @Override
    public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
        if (onInfoListener != null)
            this.onInfoListener.onInfo(this, what, extra);
        // The forwarded listener's own return value is discarded.
        return false;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        if (onPreparedListener != null)
            this.onPreparedListener.onPrepared(this);
    }

    @Override
    public void onSeekComplete(final MediaPlayer mp) {
        if (onSeekCompleteListener != null)
            this.onSeekCompleteListener.onSeekComplete(this);
    }

    @Override
    public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
        if (onVideoSizeChangedListener != null)
            this.onVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
    }

    @Override
    public void release() {
        mediaPlayer.release();
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }
}
