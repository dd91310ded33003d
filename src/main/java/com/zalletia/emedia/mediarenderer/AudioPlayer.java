/*
 * Plays one audio stream in a full-screen activity and exposes it through IMediaCallback, so that
 * callers outside the activity can open tracks, play, pause, seek, stop and read the duration and
 * position. onCreate binds the activity to the MediaManager callback and calls setupPlayback,
 * which builds a fresh VideoView2, wires the seek and volume bars and starts a ProgressTicker
 * thread. Background threads and callback methods do their UI work through numbered messages to
 * messageHandler or through runOnUiThread. Completion, errors and stop schedule a close 4.5
 * seconds later, and open cancels that pending close when a new track arrives.
 */
package com.zalletia.emedia.mediarenderer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalletia.eairplay.AppResources.Drawable;
import com.zalletia.eairplay.AppResources.Id;
import com.zalletia.eairplay.AppResources.Layout;
import com.zalletia.emedia.IMediaCallback;
import com.zalletia.emedia.UPnP;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.VideoView2;
import unnamed.MediaManager;

public class AudioPlayer extends Activity implements IMediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener, View.OnClickListener, IMediaCallback {
    private static final boolean DEBUG = false;
    /**
     * Message code that makes the handler rebuild the player for mediaUri and start it; open posts
     * it right after the title message 9.
     */
    private static final int MSG_URL = 12;
    private AudioManager audioManager;
    private String trackTitle;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private volatile boolean finished;
    private MediaManager mediaController;
    private VideoView2 mediaPlayer;
    private SeekBar progressBar;
    private ProgressTicker progressTicker;
    /**
     * Cleared while the user drags the progress bar or holds left/right, so the ticker's
     * once-a-second refresh does not move the bar under them; it is set again on release.
     */
    private boolean progressUpdating = true;
    private SeekBar volumeBar;
    private ImageButton forwardButton;
    private ImageButton nextButton;
    private ImageButton pauseButton;
    private ImageButton playButton;
    private ImageButton previousButton;
    private ImageButton rewindButton;
    private TextView titleView;
    private Bitmap albumArt;
    private TextView elapsedView;
    private ImageView albumArtView;
    private int pendingSeek = -1;
    private int playbackState;
    private boolean playing;
    /**
     * Both are in milliseconds and volatile because player callbacks and the handler write them
     * while the IMediaCallback getters read them.
     */
    private volatile int duration = 0;
    private volatile int position = 0;
    /**
     * Created in a field initializer, so it runs on the thread that built the activity; each what
     * code picks one action, and codes it does not list, including 1, do nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message message) {
            String str;
            switch (message.what) {
                // Progress tick: moves the bar to the player position and shows it as mm:ss, e.g.
                // 75300 ms gives 75 s, then 1 min 15 s, so "01:15"; minutes are not wrapped at 60,
                // so 3700 s shows "61:40".
                case 0:
                    progressBar.setProgress(mediaPlayer.getCurrentPosition());
                    if (elapsedView == null) {
                        elapsedView = (TextView) findViewById(Id.ELAPSED_TIME);
                    }
                    int currentPosition = mediaPlayer.getCurrentPosition() / 1000;
                    int minutes = currentPosition / 60;
                    int seconds = currentPosition % 60;
                    StringBuilder sb = new StringBuilder();
                    if (minutes < 10) {
                        str = "0" + minutes;
                    } else {
                        str = "" + minutes;
                    }
                    sb.append(str);
                    sb.append(":");
                    sb.append(seconds < 10 ? "0" + seconds : Integer.valueOf(seconds));
                    elapsedView.setText(sb.toString());
                    return;
                case 1:
                default:
                    return;
                // Shows the stored duration, e.g. 245000 ms gives 245 s, then 4 min 5 s, so
                // "04:05".
                case 2:
                    StringBuilder durationText = new StringBuilder();
                    TextView textView = (TextView) AudioPlayer.this.findViewById(Id.DURATION_TIME);
                    int totalSeconds = AudioPlayer.this.duration / 1000;
                    int durationMinutes = totalSeconds / 60;
                    int durationSeconds = totalSeconds % 60;
                    if (durationMinutes < 10) {
                        durationText.append("0");
                        durationText.append(durationMinutes);
                    } else {
                        durationText.append(durationMinutes);
                    }
                    durationText.append(":");
                    if (durationSeconds < 10) {
                        durationText.append("0");
                        durationText.append(durationSeconds);
                    } else {
                        durationText.append(durationSeconds);
                    }
                    textView.setText(durationText.toString());
                    return;
                // Code 3 shows the pause button for the playing state, and code 4 shows the play
                // button for the paused state.
                case 3:
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    return;
                case 4:
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    return;
                // Restarts mediaUri on the existing player, without the reset and rewiring that
                // message 12 does.
                case 5:
                    mediaPlayer.setVideoURI(mediaUri);
                    mediaPlayer.start();
                    return;
                case 6:
                    finish();
                    return;
                // Refreshes the cached position that getPosition returns; if the player throws,
                // the position falls back to 0.
                case 7:
                    try {
                        position = mediaPlayer.getCurrentPosition();
                        return;
                    } catch (Exception unused) {
                        position = 0;
                        return;
                    }
                // Marks the session finished and tells the player listener it stopped; completion
                // and stop post this.
                case 8:
                    finished = true;
                    if (mediaController.getPlayerListener() != null) {
                        mediaController.getPlayerListener().stop();
                        return;
                    }
                    return;
                // Title update posted by open; it does nothing until a title has arrived.
                case 9:
                    if (trackTitle == null) {
                        return;
                    }
                    titleView.setText(trackTitle);
                    return;
                // Delayed close that completion, error and stop schedule; open removes it when a
                // new track arrives.
                case 10:
                    finish();
                    return;
                // Shows the bitmap that albumArtLoader produced, or the default art when loading
                // gave null.
                case 11:
                    if (albumArt != null) {
                        albumArtView.setImageBitmap(albumArt);
                        return;
                    } else {
                        albumArtView.setImageResource(Drawable.DEFAULT_ALBUM_ART);
                        return;
                    }
                // Full reload for a track given to open: setupPlayback replaces the player, then
                // playback starts.
                case MSG_URL /* 12 */:
                    setupPlayback();
                    mediaPlayer.start();
                    return;
            }
        }
    };
    private String albumArtUri;
    private Uri mediaUri;
    /**
     * Runs on its own thread started by setupPlayback and requests albumArtUri twice, once to read
     * the size and once to decode; on a non-200 reply or a caught exception the bitmap stays null,
     * and it then stores the result and posts message 11 for the UI thread.
     */
    private Runnable albumArtLoader = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            HttpResponse execute;
            InputStream content;
            Bitmap bitmap = null;
            try {
                HttpGet httpGet = new HttpGet(albumArtUri);
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
                BitmapFactory.Options options = new BitmapFactory.Options();
                execute = defaultHttpClient.execute(httpGet);
                if (execute.getStatusLine().getStatusCode() == 200) {
                    content = execute.getEntity().getContent();
                    // First pass reads only the bounds to pick a sample size for about 250px
                    options.inJustDecodeBounds = true;
                    options.inSampleSize = 1;
                    BitmapFactory.decodeStream(content, null, options);
                    // The sample size is the larger ratio, e.g. 1000x600 gives ceil(4.0)=4 and
                    // ceil(2.4)=3, so 4 and about 250x150; an image within 250 px keeps 1.
                    int heightRatio = (int) Math.ceil(options.outHeight / 250.0f);
                    int widthRatio = (int) Math.ceil(options.outWidth / 250.0f);
                    if (heightRatio > 1 || widthRatio > 1) {
                        if (heightRatio > widthRatio) {
                            options.inSampleSize = heightRatio;
                        } else {
                            options.inSampleSize = widthRatio;
                        }
                    }
                    // Switched back so that the second request decodes pixels; if the first reply
                    // was not 200, the options keep their defaults and the second decode is not
                    // scaled.
                    options.inJustDecodeBounds = false;
                    content.close();
                    execute.getEntity().consumeContent();
                }
                // The bounds pass has used up the first stream, so the image is fetched again for
                // the real decode.
                execute = defaultHttpClient.execute(httpGet);
                if (execute.getStatusLine().getStatusCode() == 200) {
                    content = execute.getEntity().getContent();
                    bitmap = BitmapFactory.decodeStream(content, null, options);
                    content.close();
                    execute.getEntity().consumeContent();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            albumArt = bitmap;
            messageHandler.sendEmptyMessage(11);
        }
    };

    /**
     * Public wrapper for formatMillis; the progress bar listener uses it to show the position
     * while the user drags.
     */
    public static String formatTime(long millis) {
        return formatMillis(millis);
    }

    private boolean requestAudioFocus() {
        // Asks for lasting focus on the music stream. It returns true only when the request is
        // granted.
        return this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Rounds to the nearest second and leaves out the hour field when it is zero: 125400 ms gives
     * 125.9, truncated to 125, so "02:05", and 3725000 ms gives "01:02:05".
     */
    private static String formatMillis(long millis) {
        int round = (int) ((millis / 1000.0d) + 0.5d);
        int seconds = round % 60;
        int minutes = (round / 60) % 60;
        int hours = round / 3600;
        return (hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)) : String.format(Locale.US, "%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds))).toString();
    }

    /**
     * Prepares the screen for a new track and runs from onCreate and again on each message 12; it
     * releases the previous VideoView2 and cancels the previous ticker before creating new ones,
     * so the old ticker stops looping.
     */
    private void setupPlayback() {
        // The default art stays until the background loader posts its result.
        albumArtView.setImageResource(Drawable.DEFAULT_ALBUM_ART);
        if (!TextUtils.isEmpty(albumArtUri)) {
            new Thread(albumArtLoader).start();
        }
        this.position = 0;
        this.duration = 0;
        this.playbackState = 0;
        // The volume bar takes the music stream's range (stream 3), and moving it sets that
        // stream's volume directly.
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int streamMaxVolume = this.audioManager.getStreamMaxVolume(3);
        int streamVolume = this.audioManager.getStreamVolume(3);
        this.volumeBar.setMax(streamMaxVolume);
        this.volumeBar.setProgress(streamVolume);
        this.volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                audioManager.setStreamVolume(3, i, 2);
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        if (this.mediaPlayer != null) {
            this.mediaPlayer.resetPlayer();
        }
        this.mediaPlayer = new VideoView2(this);
        // Bar units become milliseconds once onPrepared sets the maximum to the duration, so the
        // released position goes straight to seekToPosition; during a drag, only changes made by
        // the user rewrite the elapsed time.
        this.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStartTrackingTouch(SeekBar seekBar) {
                progressUpdating = false;
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStopTrackingTouch(SeekBar seekBar) {
                mediaPlayer.seekToPosition(seekBar.getProgress());
                progressUpdating = true;
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                if (!z || elapsedView == null) {
                    return;
                }
                elapsedView.setText(formatTime(i));
            }
        });
        if (this.progressTicker != null) {
            this.progressTicker.cancel();
        }
        this.progressTicker = new ProgressTicker();
        new Thread(this.progressTicker).start();
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnPreparedListener2(this);
        this.mediaPlayer.setVideoURI(this.mediaUri);
    }

    /**
     * Builds the listener used for both requesting and abandoning focus: a transient loss (-2)
     * pauses, a gain (1) resumes, and a full loss (-1) pauses and gives focus up; any other change
     * is ignored.
     */
    private void registerFocusListener() {
        this.focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override // android.media.AudioManager.OnAudioFocusChangeListener
            public void onAudioFocusChange(int i) {
                int i2;
                Handler handler;
                if (i == -2) {
                    mediaPlayer.pause();
                    handler = messageHandler;
                    i2 = 4;
                } else if (i != 1) {
                    if (i == -1) {
                        messageHandler.sendEmptyMessage(4);
                        audioManager.abandonAudioFocus(focusListener);
                        mediaPlayer.pause();
                        return;
                    }
                    return;
                } else {
                    mediaPlayer.start();
                    handler = messageHandler;
                    i2 = 3;
                }
                handler.sendEmptyMessage(i2);
            }
        };
    }

    /**
     * Handles remote-control keys. On key down (action 0), centre (23) or enter (66) toggles by
     * clicking the button for the current state, left/right (21/22) stop the progress refresh, and
     * volume (24/25) reports the volume. On key up (action 1), left/right seek to the bar position
     * and start playback if it was paused, back (4) broadcasts a disconnect and closes, and every
     * key up turns the refresh back on.
     */
    @Override // android.app.Activity
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() != 0) {
            if (keyEvent.getAction() == 1) {
                if (21 == keyEvent.getKeyCode() || 22 == keyEvent.getKeyCode()) {
                    int progress = this.progressBar.getProgress();
                    Log.d("examplecast", "seekPos: " + progress);
                    if (this.mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
                        this.mediaPlayer.start();
                    }
                    this.mediaPlayer.seekToPosition(progress);
                }
                if (4 == keyEvent.getKeyCode()) {
                    sendBroadcast(new Intent("com.belnenex.emedia_disconnect_device"));
                    finish();
                }
                this.progressUpdating = true;
            }
            return super.dispatchKeyEvent(keyEvent);
        } else if (this.mediaPlayer != null) {
            if (23 == keyEvent.getKeyCode() || 66 == keyEvent.getKeyCode()) {
                onClick(findViewById(this.mediaPlayer.isPlaying() ? Id.PAUSE_BUTTON : Id.PLAY_BUTTON));
                return true;
            } else if (21 != keyEvent.getKeyCode() && 22 != keyEvent.getKeyCode()) {
                if (24 != keyEvent.getKeyCode() && 25 != keyEvent.getKeyCode()) {
                    return super.dispatchKeyEvent(keyEvent);
                }
                if (this.mediaController.getPlayerListener() != null) {
                    // The percent is read before the event is passed to super, so it gives the
                    // level from before this press.
                    this.mediaController.getPlayerListener().setLastChange("Volume channel=\"Master\"", getVolumePercent());
                    return super.dispatchKeyEvent(keyEvent);
                }
                return super.dispatchKeyEvent(keyEvent);
            } else {
                this.progressUpdating = false;
                return super.dispatchKeyEvent(keyEvent);
            }
        } else {
            return super.dispatchKeyEvent(keyEvent);
        }
    }

    /**
     * Reached from onPause, handler codes 6 and 10, and the back key; it stops the ticker and
     * gives up focus. Only while this activity is still the callback's binder does it stop the
     * player listener and clear the binder, so a newer player bound in its place stays bound.
     */
    @Override // android.app.Activity
    public void finish() {
        this.finished = true;
        this.playbackState = -3;
        this.audioManager.abandonAudioFocus(this.focusListener);
        if (this.progressTicker != null) {
            this.progressTicker.cancel();
        }
        if (this.mediaController.getMediaCallback() != null && this.mediaController.getMediaCallback().getBinder() == this) {
            if (this.mediaController.getPlayerListener() != null) {
                this.mediaController.getPlayerListener().stop();
            }
            if (this.mediaController.getMediaCallback() != null) {
                this.mediaController.getMediaCallback().setBinder(null);
            }
        }
        super.finish();
    }

    /**
     * Converts to whole seconds by truncation, e.g. 245900 ms gives 245, before UPnP formatting.
     */
    @Override // com.zalletia.emedia.IMediaCallback
    public String getDuration() {
        return UPnP.formatTime(this.duration / 1000);
    }

    /**
     * Posts message 7 to refresh the position but returns the stored value at once, so the answer
     * comes from the last refresh or from seek, whichever wrote last.
     */
    @Override // com.zalletia.emedia.IMediaCallback
    public String getPosition() {
        this.messageHandler.sendEmptyMessage(7);
        return UPnP.formatTime(this.position / 1000);
    }

    @Override // com.zalletia.emedia.IMediaCallback
    public String getType() {
        return "audio";
    }

    /**
     * Integer percent of the music stream, truncated: volume 7 of 15 gives 700/15, which is 46.
     */
    public synchronized String getVolumePercent() {
        AudioManager audioManager;
        int streamVolume;
        int streamMaxVolume;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        streamVolume = audioManager.getStreamVolume(3);
        streamMaxVolume = audioManager.getStreamMaxVolume(3);
        return "" + ((streamVolume * 100) / streamMaxVolume);
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        super.onBackPressed();
        sendBroadcast(new Intent("com.belnenex.emedia_disconnect_device"));
    }

    /**
     * Serves both taps and the key handler's play/pause toggle. Pause gives up focus before
     * pausing and play asks for focus first; both swap the buttons and tell the player listener.
     * Rewind and forward move 10 s only while playing, clamped to 0 and to the duration, e.g. 4000
     * ms rewinds to 0. Next and previous only set playbackState.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        if (id == Id.PAUSE_BUTTON) {
            this.audioManager.abandonAudioFocus(this.focusListener);
            this.mediaPlayer.pause();
            this.playButton.setVisibility(View.VISIBLE);
            this.pauseButton.setVisibility(View.GONE);
            if (this.mediaController.getPlayerListener() != null) {
                this.mediaController.getPlayerListener().pause();
            }
        } else if (id == Id.PLAY_BUTTON) {
            requestAudioFocus();
            this.mediaPlayer.start();
            this.playButton.setVisibility(View.GONE);
            this.pauseButton.setVisibility(View.VISIBLE);
            if (this.mediaController.getPlayerListener() != null) {
                this.mediaController.getPlayerListener().play();
            }
        } else if (id == Id.REWIND_BUTTON) {
            if (this.mediaPlayer == null || !this.mediaPlayer.isPlaying()) {
                return;
            }
            int i = this.mediaPlayer.getCurrentPosition() - 10000;
            if (i < 0) {
                i = 0;
            }
            this.mediaPlayer.seekToPosition(i);
        } else if (id == Id.FORWARD_BUTTON) {
            if (this.mediaPlayer == null || !this.mediaPlayer.isPlaying()) {
                return;
            }
            int currentPosition = this.mediaPlayer.getCurrentPosition() + 10000;
            if (currentPosition > this.mediaPlayer.getDuration()) {
                currentPosition = this.mediaPlayer.getDuration();
            }
            this.mediaPlayer.seekToPosition(currentPosition);
        } else if (id == Id.NEXT_BUTTON) {
            this.playbackState = -4;
        } else if (id == Id.PREVIOUS_BUTTON) {
            this.playbackState = -2;
        }
    }

    /**
     * Clears the timing, posts the stop notice, and replaces any pending close with a new one 4.5
     * s from now, so the screen closes unless open brings a new track first.
     */
    @Override // tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        this.playbackState = -2;
        this.position = 0;
        this.duration = 0;
        this.messageHandler.sendEmptyMessage(8);
        this.messageHandler.removeMessages(10);
        this.messageHandler.sendEmptyMessageDelayed(10, 4500L);
        if (this.progressTicker != null) {
            this.progressTicker.cancel();
        }
    }

    /**
     * Reads the URI, the "file_title" extra and the "albumArtURI" extra from the intent, keeps the
     * screen on (window flag 128), fixes the orientation to landscape (0) and binds this activity
     * to the MediaManager callback. Every view must be found before setupPlayback, which uses
     * them.
     */
    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mediaUri = getIntent().getData();
        this.playbackState = 0;
        getWindow().setFlags(128, 128);
        setContentView(Layout.AUDIO_PLAYER);
        this.mediaController = MediaManager.getInstance(getApplicationContext());
        if (this.mediaController.getMediaCallback() != null) {
            this.mediaController.getMediaCallback().setBinder(this);
        }
        this.titleView = (TextView) findViewById(Id.TITLE);
        this.volumeBar = (SeekBar) findViewById(Id.VOLUME_BAR);
        setRequestedOrientation(0);
        this.progressBar = (SeekBar) findViewById(Id.PROGRESS_BAR);
        this.pauseButton = (ImageButton) findViewById(Id.PAUSE_BUTTON);
        this.playButton = (ImageButton) findViewById(Id.PLAY_BUTTON);
        this.rewindButton = (ImageButton) findViewById(Id.REWIND_BUTTON);
        this.forwardButton = (ImageButton) findViewById(Id.FORWARD_BUTTON);
        this.nextButton = (ImageButton) findViewById(Id.NEXT_BUTTON);
        this.previousButton = (ImageButton) findViewById(Id.PREVIOUS_BUTTON);
        this.albumArtView = (ImageView) findViewById(Id.ALBUM_ART);
        this.titleView.setText(getIntent().getStringExtra("file_title"));
        this.albumArtUri = getIntent().getStringExtra("albumArtURI");
        setupPlayback();
    }

    /**
     * Stops the ticker, tells the listener and schedules the close; unlike onCompletion, it does
     * not remove a close that is already pending.
     */
    @Override // tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        this.playbackState = -1;
        this.messageHandler.sendEmptyMessageDelayed(10, 4500L);
        if (this.progressTicker != null) {
            this.progressTicker.cancel();
        }
        if (this.mediaController.getPlayerListener() != null) {
            this.mediaController.getPlayerListener().stop();
        }
        return true;
    }

    /**
     * Leaving the foreground ends the session: playback stops and finish follows, and exceptions
     * while stopping are ignored so that finish still runs.
     */
    @Override // android.app.Activity
    public void onPause() {
        this.finished = true;
        try {
            this.mediaPlayer.stopPlayback();
            this.playButton.setVisibility(View.GONE);
            this.pauseButton.setVisibility(View.VISIBLE);
        } catch (Exception unused) {
        }
        super.onPause();
        finish();
    }

    /**
     * The duration in ms becomes the progress bar maximum, which keeps the bar in ms for seeking;
     * the listener gets the new duration, and message 2 shows it.
     */
    @Override // tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        this.duration = (int) iMediaPlayer.getDuration();
        if (this.mediaController.getPlayerListener() != null) {
            this.mediaController.getPlayerListener().onDurationChanged(this.duration);
        }
        this.progressBar.setMax(this.duration);
        this.progressBar.setProgress((int) iMediaPlayer.getCurrentPosition());
        this.messageHandler.sendEmptyMessage(2);
    }

    /**
     * Builds a new focus listener before asking for focus, so the abandon calls in onClick, finish
     * and the loss case use the same instance that was registered.
     */
    @Override // android.app.Activity
    public void onResume() {
        registerFocusListener();
        requestAudioFocus();
        if (this.pendingSeek >= 0) {
            this.mediaPlayer.seekToPosition(this.pendingSeek);
            this.pendingSeek = -1;
        }
        super.onResume();
    }

    /**
     * Starts playback each time the activity becomes visible, including right after onCreate, and
     * shows the pause button.
     */
    @Override // android.app.Activity
    public void onStart() {
        this.mediaPlayer.start();
        this.messageHandler.sendEmptyMessage(3);
        super.onStart();
    }

    /**
     * Stores the track and posts work instead of touching views. The pending stop notice (8) and
     * delayed close (10) are dropped so that a track arriving after completion keeps the screen
     * open, then the title (9) and reload (12) messages run in that order.
     */
    @Override // com.zalletia.emedia.IMediaCallback
    public void open(String url, String title, String artUri) {
        this.albumArtUri = artUri;
        this.mediaUri = Uri.parse(url);
        this.messageHandler.removeMessages(8);
        this.messageHandler.removeMessages(10);
        this.trackTitle = title;
        this.messageHandler.sendEmptyMessage(9);
        this.messageHandler.sendEmptyMessage(MSG_URL);
    }

    /**
     * Pauses on the UI thread, then shows the play button and tells the player listener.
     */
    @Override // com.zalletia.emedia.IMediaCallback
    public void pause() {
        runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                mediaPlayer.pause();
                messageHandler.sendEmptyMessage(4);
                if (mediaController.getPlayerListener() != null) {
                    mediaController.getPlayerListener().pause();
                }
            }
        });
    }

    /**
     * On the UI thread, asks for focus before starting, then shows the pause button and tells the
     * player listener.
     */
    @Override // com.zalletia.emedia.IMediaCallback
    public void play() {
        runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                requestAudioFocus();
                mediaPlayer.start();
                messageHandler.sendEmptyMessage(3);
                if (mediaController.getPlayerListener() != null) {
                    mediaController.getPlayerListener().play();
                }
            }
        });
    }

    @Override // com.zalletia.emedia.IMediaCallback
    public void seek(String str) {
        // The parsed time is treated as seconds and scaled to ms. The position is written at once,
        // so getPosition reports the target before the next refresh; the seek itself runs on the
        // UI thread, and only when the player can seek in at least one direction.
        final int i = this.position = UPnP.parseTime(str) * 1000;
        runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    if (mediaPlayer.canSeekForward() || mediaPlayer.canSeekBackward()) {
                        mediaPlayer.seekToPosition(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override // com.zalletia.emedia.IMediaCallback
    public void setPlayMode(String str) {

    }

    /**
     * Stops playback on the UI thread, then posts the stop notice and a close 4.5 s later, which
     * open cancels if a new track comes.
     */
    @Override // com.zalletia.emedia.IMediaCallback
    public void stop() {
        runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                mediaPlayer.stopPlayback();
            }
        });
        this.playing = false;
        this.messageHandler.sendEmptyMessage(8);
        this.messageHandler.sendEmptyMessageDelayed(10, 4500L);
    }

    /**
     * Posts message 0 once a second while progressUpdating is set, until cancel is called. The
     * flag is checked only at the top of the loop, so a tick that is already sleeping may still
     * post once after cancel; an interrupt is printed and the loop goes on.
     */
    public class ProgressTicker implements Runnable {
        private volatile boolean cancelled;

        public void cancel() {
            this.cancelled = true;
        }

        @Override // java.lang.Runnable
        public void run() {
            while (!this.cancelled) {
                try {
                    Thread.sleep(1000L);
                    if (progressUpdating) {
                        try {
                            messageHandler.sendEmptyMessage(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
