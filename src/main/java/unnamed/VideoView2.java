/*
 * Drives one IjkMediaPlayer through a prepare-then-play cycle. It tracks where the player is
 * (currentState) apart from where the caller wants it to be (targetState). setVideoURI and reload
 * build a new player and start asynchronous preparation; start, pause and seek calls made before
 * preparation ends are only recorded, and the internal prepared listener applies them. The
 * internal listeners also pass prepared, completion and error events on to the caller's listeners.
 * A static field remembers the last view constructed, so close() can stop it.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.widget.MediaController;

public class VideoView2 implements MediaController.d {

    /**
     * isInPlaybackState treats PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED as usable; ERROR,
     * IDLE and PREPARING block direct player calls.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PREPARING = 1;

    private Context context;
    private int currentState = STATE_IDLE;

    private IMediaPlayer.OnErrorListener errorListener;
    /**
     * Pending seek in milliseconds, applied in onPrepared; 0 means no seek is pending.
     */
    private int seekWhenPrepared;
    private boolean canPause;
    private boolean canSeekBackward;
    private boolean canSeekForward;

    private String tag = "MyVideoView";

    private int bufferPercentage;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private int duration;
    private Map<String, String> headers;
    private Uri uri;
    /**
     * The state the caller asked for. It survives release(false), so a reopened player that
     * finishes preparing resumes playing if this was PLAYING.
     */
    private int targetState = STATE_IDLE;
    private IjkMediaPlayer mediaPlayer = null;

    public IMediaPlayer.OnPreparedListener internalPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // The state must be PREPARED before the seek and start below, because both use
            // isInPlaybackState; the caller's listener runs before either of them.
            currentState = STATE_PREPARED;
            canPause = canSeekBackward = canSeekForward = true;
            if (preparedListener != null)
            {
                preparedListener.onPrepared(mediaPlayer);
            }
            // For example, seekToPosition(5000) during PREPARING leaves 5000 here, and the seek
            // happens now; a pending 0 is skipped.
            int position = seekWhenPrepared;
            if (position != 0)
            {
                seekToPosition(position);
            }
            if (targetState == STATE_PLAYING)
            {
                start();
            }
        }
    };

    private IMediaPlayer.OnCompletionListener internalCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            currentState = STATE_PLAYBACK_COMPLETED;
            // Both states become COMPLETED, which still counts as a playback state, so a later
            // start() restarts the existing player.
            targetState = STATE_PLAYBACK_COMPLETED;
            if (completionListener != null)
            {
                completionListener.onCompletion(mediaPlayer);
            }
        }
    };

    private IMediaPlayer.OnErrorListener internalErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int type, int param) {
            Log.d(tag, "Error: " + type + "," + param);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (errorListener != null)
            {
                errorListener.onError(mediaPlayer, type, param);
            }
            // Returns true whatever the caller's listener returns, so the error is always reported
            // as handled.
            return true;

        }
    };

    private IMediaPlayer.OnBufferingUpdateListener internalBufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            bufferPercentage = percent;
        }
    };

    /**
     * Overwritten by every constructor call, so close() only reaches the last view created.
     */
    private static VideoView2 current;

    public VideoView2(Context context)
    {
        this.context = context;
        initVideoView();
        // No player exists yet; one is created only once a URI is set.
        current = this;
    }

    /** Stops the playback of the player made last, if any. */
    public static void close()
    {
        VideoView2 view = current;
        if (view != null) {
            view.stopPlayback();
        }
    }

    /**
     * reset comes before release; with clear_target_state false, a pending start request survives
     * for the next openVideo.
     */
    private void release(boolean clear_target_state){
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clear_target_state) {
                targetState = STATE_IDLE;
            }
        }
    }

    private void initVideoView()
    {
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    private boolean isInPlaybackState()
    {
        return (mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING);
    }

    private void openVideo()
    {
        if (uri == null) {
            return;
        }
        // Any previous player is torn down first, keeping targetState, so only one player exists
        // per view.
        release(false);
        try {
            mediaPlayer = new IjkMediaPlayer();
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            // Makes getDuration fetch the length again from the new player instead of returning
            // the old cached value.
            duration = -1;
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
            bufferPercentage = 0;
            mediaPlayer.setDataSource(context, uri, headers);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // The state becomes PREPARING only after prepareAsync returns; if an earlier step
            // throws, one of the catch blocks decides the state.
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (IOException ex) {
            Log.w(tag, "Unable to open content: " + uri, ex);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // Goes through the internal listener, so the caller's error listener is told as well;
            // the states are then ERROR again.
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalArgumentException ex) {
            Log.w(tag, "Unable to open content: " + uri, ex);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalStateException ex){
            Log.w(tag, "IllegalStateException Unable to open content: " + uri, ex);
            // Only logged; the states are left as they were before this call.
            return;
        } catch (Exception ex) {

        }
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            // Uses stop instead of reset and clears both states, so unlike release(false) no later
            // prepare restarts playback.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }
    public void releaseWithoutStop() {
        release(false);
    }


    public int getAudioSessionId()
    {
        return 0;
    }

    @Override
    public boolean canPause()
    {
        return canPause;
    }

    @Override
    public boolean canSeekBackward()
    {
        return canSeekBackward;
    }

    @Override
    public boolean canSeekForward()
    {
        return canSeekForward;
    }

    public void seekToPosition(int positionMs)
    {
        // When playable, seeks at once and clears the pending value; otherwise the position is
        // stored for onPrepared.
        if (isInPlaybackState())
        {
            mediaPlayer.seekTo(positionMs);
            positionMs = 0;
        }
        this.seekWhenPrepared = positionMs;
    }

    public void setVideoURI(Uri videoUri)
    {
        setVideoURI(videoUri, null);
    }

    public void setVideoURI(Uri videoUri, Map<String, String> requestHeaders)
    {
        uri = videoUri;
        headers = requestHeaders;
        // Clears any pending seek from the previous source before opening the new one right away.
        seekWhenPrepared = 0;
        openVideo();
    }

    public void setVideoPath(String path)
    {
        setVideoURI(Uri.parse(path));
    }

    @Override
    public int getBufferPercentage()
    {
        // Returns the last percent reported by the buffering listener; it drops back to 0 when a
        // new player opens.
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    @Override
    public int getCurrentPosition()
    {
        if (isInPlaybackState())
        {
            return (int)mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration()
    {
        if (isInPlaybackState())
        {
            // A positive length is cached. For example, after one fetch of 120000, later calls
            // return 120000 without asking the player; a value of 0 or less is fetched again on
            // every call.
            if (this.duration > 0)
            {
                return this.duration;
            }
            this.duration = (int)mediaPlayer.getDuration();
            return this.duration;
        }
        // In any state that is not a playback state, the cache is cleared and -1 is returned.
        this.duration = -1;
        return this.duration;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener)
    {
        this.completionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener)
    {
        this.errorListener = listener;
    }

    @Override
    public boolean isPlaying()
    {
        // Checks the state first so that isPlaying is never called on a null or unprepared player.
        return (isInPlaybackState()) && (mediaPlayer.isPlaying());
    }

    public void setOnPreparedListener2(IMediaPlayer.OnPreparedListener listener)
    {
        this.preparedListener = listener;
    }

    public void pause()
    {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        // Recorded even when nothing is playing, so a pause before preparation ends stops
        // onPrepared from starting playback.
        targetState = STATE_PAUSED;
    }

    @Override
    public void seekTo(long positionMs)
    {
        if (isInPlaybackState())
        {
            mediaPlayer.seekTo(positionMs);
            positionMs = 0L;
        }
        // Same rule as seekToPosition; the pending value is narrowed to int when stored.
        this.seekWhenPrepared = ((int)positionMs);
    }

    public void start()
    {
        if (isInPlaybackState())
        {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        // Before preparation ends, only the target is set, and onPrepared calls start again once
        // the player is ready.
        targetState = STATE_PLAYING;
    }

    /**
     * Same steps as releaseWithoutStop, so a later reload resumes playback if the target was
     * PLAYING.
     */
    public void resetPlayer() {
        // reset and release the player, keeping the target state
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
        }
    }
    public void reload() {
        // Reopens the same URI and headers, keeping seekWhenPrepared and targetState, so a pending
        // seek and start are applied after preparation.
        openVideo();
    }
}
