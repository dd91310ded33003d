package com.zalletia.emedia.mediarenderer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalletia.eairplay.AppResources;
import com.zalletia.emedia.IMediaCallback;
import com.zalletia.emedia.UPnP;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.MediaController;
import tv.danmaku.ijk.media.widget.VideoView;

import unnamed.AppConfig2;
import unnamed.MediaManager;

/**
 * Activity that plays one video URI and acts as the media callback's binder, so remote pause,
 * play, seek and stop commands reach this player. Pausing the activity always finishes it.
 */
public class VideoPlayer extends Activity implements IMediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnBufferingUpdateListener, IMediaCallback {

    /** Reset by the share server's control session when it opens a file (InputHandler). */
    public static int playState;
    private Uri videoUri;
    private VideoView videoView;
    private MediaController mediaController;
    private int pendingSeek = -1;
    private int seekPosition;
    private ProgressBar loadingBar;
    private static final int MSG_SEEK_TO = 0;
    private static final int MSG_HIDE_LOADING = 3;
    private static final int MSG_SHOW_LOADING = 4;
    private static final int MSG_HIDE_TITLE = 6;
    private MediaManager connectionManager;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private TextView titleView;
    private int finishReason;
    private volatile boolean finishing;
    private volatile int duration = 0;
    private volatile int currentPosition = 0;
    /**
     * All view changes from player and key callbacks go through this handler, so they run on the
     * UI thread.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEEK_TO:
                    // seekPosition is in milliseconds; it is set by seek() and applied here once
                    // the player is prepared.
                    VideoPlayer.this.videoView.seekTo(VideoPlayer.this.seekPosition);
                    break;
                case MSG_HIDE_LOADING:
                    VideoPlayer.this.loadingBar.setVisibility(View.GONE);
                    break;
                case MSG_SHOW_LOADING:
                    VideoPlayer.this.loadingBar.setVisibility(View.VISIBLE);
                    break;
                case MSG_HIDE_TITLE:
                    VideoPlayer.this.titleView.setVisibility(View.GONE);
                    break;
            }

        }
    };

    public interface PlaybackCallback {
        void onPlay();

        void onStop();
    }

    /**
     * The binder and player listener are cleared only while the callback still points at this
     * instance, so a newer player that already replaced the binder is left alone.
     */
    public void finish() {
        this.messageHandler.sendEmptyMessage(MSG_HIDE_LOADING);
        this.finishReason = -3;
        finishing = true;
        if (this.connectionManager.getMediaCallback() != null) {
            if (this.connectionManager.getMediaCallback().getBinder() == this) {
                if (this.connectionManager.getPlayerListener() != null) {
                    this.connectionManager.getPlayerListener().stop();
                }
                if (this.connectionManager.getMediaCallback() != null) {
                    this.connectionManager.getMediaCallback().setBinder(null);
                }
            }
        }

        super.finish();
    }

    public String getDuration() {
        // Milliseconds are truncated to whole seconds before formatting, e.g. 125400 ms gives 125
        // s.
        return UPnP.formatTime((this.videoView != null ? this.videoView.getDuration() : 0) / 1000);
    }

    public String getPosition() {
        return UPnP.formatTime((this.videoView != null ? this.videoView.getCurrentPosition() : 0) / 1000);
    }

    public String getType() {
        return "video";
    }

    public void onBackPressed() {
        super.onBackPressed();
        sendBroadcast(new Intent("com.belnenex.emedia_disconnect_device"));
    }

    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
        // Only a buffer report of 100 percent hides the loading bar; lower values leave it as it
        // is.
        if (i == 100) {
            messageHandler.sendEmptyMessage(MSG_HIDE_LOADING);
        }
    }

    public void onCompletion(IMediaPlayer iMediaPlayer) {
        this.finishReason = -3;
        finish();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.videoUri = getIntent().getData();
        String fileTitle = getIntent().getStringExtra("file_title");
        this.finishReason = 0;
        this.connectionManager = MediaManager.getInstance(getApplicationContext());
        // Registered before the view is set up, so remote commands can reach this activity from
        // the start.
        if (this.connectionManager.getMediaCallback() != null) {
            this.connectionManager.getMediaCallback().setBinder(this);
        }
        // 128 is FLAG_KEEP_SCREEN_ON and 1024 (below) is FLAG_FULLSCREEN.
        getWindow().setFlags(128, 128);
        setContentView(AppResources.Layout.video_player);
        this.audioManager = (AudioManager) getSystemService("audio");
        this.audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int i) {
                // -2 is a transient focus loss, 1 is focus gain and -1 is a permanent loss; on a
                // permanent loss playback is not paused here.
                if (i == -2) {
                    VideoPlayer.this.videoView.pause();
                } else if (i == 1) {
                    VideoPlayer.this.videoView.start();
                } else if (i == -1) {
                    VideoPlayer.this.audioManager.abandonAudioFocus(VideoPlayer.this.audioFocusListener);
                }
            }
        };
        requestAudioFocus();
        seekPosition = 0;
        getWindow().setFlags(1024, 1024);
        this.titleView = findViewById(AppResources.Id.title_text);
        this.titleView.setText(fileTitle);
        this.videoView = findViewById(AppResources.Id.video_view);
        int playerCode = AppConfig2.getInstance("/system/ecloud/eeshare_settings.xml").getPlayerCodec();
        Log.d("mediacast", "Dlna player : " + playerCode);
        this.videoView.setUsePlayer(playerCode);
        String useragent = "AppleCoreMedia/1.0.0.7B367 (iPad; U; CPU OS 4_3_3 like Mac OS X)!";
        this.videoView.setUserAgent(useragent);
        this.loadingBar = findViewById(AppResources.Id.loading_bar);
        this.loadingBar.setVisibility(View.VISIBLE);
        this.videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i2) {
                // 701 and 702 mark buffering start and end; returning true marks the info as
                // handled.
                if (i == 701) {
                    VideoPlayer.this.messageHandler.sendEmptyMessage(MSG_SHOW_LOADING);
                } else if (i == 702) {
                    VideoPlayer.this.messageHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                }
                return true;
            }
        });
        this.mediaController = new MediaController(this);
        this.videoView.setMediaController(this.mediaController);
        this.videoView.setOnCompletionListener(this);
        this.videoView.setOnErrorListener(this);
        this.videoView.setOnPreparedListener(this);
        this.videoView.setVideoURI(this.videoUri);
        // Shows the title now; it hides again after three seconds.
        showTitleTemporarily();
        if (this.connectionManager.getPlayerListener() != null) {
            this.connectionManager.getPlayerListener().play();
        }
    }

    private void showTitleTemporarily() {
        this.titleView.setVisibility(View.VISIBLE);
        // Removing the pending hide first restarts the three second timer on every call, so
        // repeated key presses keep the title visible.
        this.messageHandler.removeMessages(MSG_HIDE_TITLE);
        this.messageHandler.sendEmptyMessageDelayed(MSG_HIDE_TITLE, 3000);
    }

    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i2) {
        this.finishReason = -1;
        finish();
        return true;
    }

    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Acts only on key-down (action 0); key-up events fall through and return false.
        if (keyEvent.getAction() == 0 && this.videoView != null) {
            int videoDuration;
            if (KeyEvent.KEYCODE_DPAD_CENTER == keyEvent.getKeyCode() || KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()) {
                showTitleTemporarily();
                if (this.videoView.isPlaying()) {
                    pause();
                } else {
                    play();
                }
                return true;
            } else if (KeyEvent.KEYCODE_DPAD_LEFT == keyEvent.getKeyCode()) {
                showTitleTemporarily();
                if (this.videoView.isPlaying()) {
                    videoDuration = this.videoView.getDuration();
                    // Steps back 10 s and clamps at 0, e.g. 4000 becomes 0.
                    this.currentPosition = this.videoView.getCurrentPosition() - 10000;
                    if (this.currentPosition <= 0) {
                        this.currentPosition = 0;
                    }
                    this.videoView.seekTo(this.currentPosition);
                    return true;
                }
            } else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyEvent.getKeyCode()) {
                showTitleTemporarily();
                if (this.videoView.isPlaying()) {
                    videoDuration = this.videoView.getDuration();
                    // Steps forward 10 s. Reaching or passing the end moves back to 10 s before
                    // the end, e.g. duration 60000 and position 55000 give 65000, then 50000.
                    this.currentPosition = this.videoView.getCurrentPosition() + 10000;
                    if (videoDuration > 0 && this.currentPosition >= videoDuration) {
                        this.currentPosition = Math.max(0, videoDuration - 10000);
                    }
                    this.videoView.seekTo(this.currentPosition);
                    Log.d("mediacast", "Position  " + this.currentPosition);
                    return true;
                }
            } else if (KeyEvent.KEYCODE_BACK == keyEvent.getKeyCode()) {
                // Returns false after finishing, so the default back handling still runs.
                sendBroadcast(new Intent("com.belnenex.emedia_disconnect_device"));
                finish();
            } else if (KeyEvent.KEYCODE_VOLUME_UP == keyEvent.getKeyCode() || KeyEvent.KEYCODE_VOLUME_DOWN == keyEvent.getKeyCode()) {
                // The key is not consumed, so the system still applies the volume change.
                if (this.connectionManager.getPlayerListener() != null) {
                    this.connectionManager.getPlayerListener().setLastChange("Volume channel=\"Master\"", getVolumePercent());
                }
            }
        }
        return false;
    }

    public synchronized String getVolumePercent() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Integer percent of the music stream, e.g. volume 7 of a maximum of 15 gives 46.
        return (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + "";
    }

    public void onPause() {
        this.audioManager.abandonAudioFocus(this.audioFocusListener);
        try {
            this.videoView.N();
        } catch (Exception e) {
        }
        // Drops pending seek and hide messages so none reach the views after teardown.
        this.messageHandler.removeCallbacksAndMessages(null);
        super.onPause();
        finish();
    }

    public void onPrepared(IMediaPlayer iMediaPlayer) {
        this.duration = (int) iMediaPlayer.getDuration();
        this.messageHandler.sendEmptyMessage(MSG_HIDE_LOADING);
        // These listeners are attached to the prepared player instance, not through the VideoView.
        iMediaPlayer.setOnSeekCompleteListener(this);
        iMediaPlayer.setOnBufferingUpdateListener(this);
        if (this.connectionManager.getPlayerListener() != null) {
            this.connectionManager.getPlayerListener().onDurationChanged(this.duration);
        }
        // A remote seek that arrived before preparation is replayed now; 0 means no seek is
        // pending.
        if (this.seekPosition > 0) {
            this.messageHandler.sendEmptyMessage(MSG_SEEK_TO);
        }
    }

    public void onResume() {
        // -1 means no seek is pending; the value is reset after use so it is applied only once.
        if (this.pendingSeek >= 0) {
            this.videoView.seekTo(this.pendingSeek);
            this.pendingSeek = -1;
        }
        super.onResume();
    }

    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        try {
            // Any completed seek resumes playback, even if the video was paused.
            if (!this.videoView.isPlaying()) {
                this.videoView.start();
            }
        } catch (Exception e) {
        }
    }

    public void onStart() {
        this.videoView.start();
        super.onStart();
    }

    public void open(String str, String str2, String str3) {
    }

    public void pause() {
        // runOnUiThread makes the player call happen on the UI thread, whichever thread invokes
        // this.
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    VideoPlayer.this.videoView.pause();
                } catch (Exception e) {
                }
                if (VideoPlayer.this.connectionManager.getPlayerListener() != null) {
                    VideoPlayer.this.connectionManager.getPlayerListener().pause();
                }
            }
        });
    }

    public void play() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    VideoPlayer.this.videoView.start();
                } catch (Exception e) {
                }
                if (VideoPlayer.this.connectionManager.getPlayerListener() != null) {
                    VideoPlayer.this.connectionManager.getPlayerListener().play();
                }
            }
        });
    }

    public void seek(final String str) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                // The parsed time is scaled by 1000 into milliseconds for seekTo.
                int targetPosition = UPnP.parseTime(str) * 1000;
                // Stored even when the seek cannot run yet, so onPrepared can apply it later.
                VideoPlayer.this.seekPosition = targetPosition;
                try {
                    // Seeks at once only when the duration is known and the stream allows seeking
                    // in at least one direction.
                    if (VideoPlayer.this.videoView.getDuration() > 0) {
                        if (VideoPlayer.this.videoView.canSeekForward() || VideoPlayer.this.videoView.canSeekBackward()) {
                            VideoPlayer.this.videoView.seekTo(targetPosition);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setPlayMode(String str) {
    }

    public void stop() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    VideoPlayer.this.videoView.N();
                    VideoPlayer.this.finish();
                } catch (Exception e) {
                }

            }
        });
    }

    private boolean requestAudioFocus() {
        // Requests full focus on the music stream; the result is true only when granted.
        return this.audioManager.requestAudioFocus(this.audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
