// Stand-in for ijkplayer's tv.danmaku.ijk.media.widget.VideoView (not served by any registry): a SurfaceView,
// inflatable from XML, that plays a URI through AndroidMediaPlayer (android.media.MediaPlayer).
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {
    private AndroidMediaPlayer player;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int seekWhenPrepared = -1;
    private int playerType;
    private String userAgent;
    private SurfaceHolder surfaceHolder;
    private MediaController mediaController;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (player != null)
                    player.setDisplay(holder);
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (player != null)
                    player.setDisplay(null);
            }
        });
    }

    /** Picks the decoder kind; this stand-in always decodes with android.media.MediaPlayer. */
    public void setUsePlayer(int type) {
        this.playerType = type;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        this.onPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        this.onCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        this.onErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        this.onInfoListener = l;
    }

    public void setMediaController(MediaController controller) {
        if (mediaController != null)
            mediaController.hide();
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
        }
    }

    public void setVideoURI(Uri uri) {
        release();
        player = new AndroidMediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (onPreparedListener != null)
                onPreparedListener.onPrepared(mp);
            if (seekWhenPrepared >= 0) {
                player.seekTo(seekWhenPrepared);
                seekWhenPrepared = -1;
            }
            if (startWhenPrepared)
                player.start();
        });
        player.setOnCompletionListener(mp -> {
            startWhenPrepared = false;
            if (onCompletionListener != null)
                onCompletionListener.onCompletion(mp);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            startWhenPrepared = false;
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        });
        player.setOnInfoListener((mp, what, extra) -> onInfoListener != null && onInfoListener.onInfo(mp, what, extra));
        try {
            Map<String, String> headers = new HashMap<>();
            if (userAgent != null)
                headers.put("User-Agent", userAgent);
            player.setDataSource(getContext(), uri, headers);
            if (surfaceHolder != null)
                player.setDisplay(surfaceHolder);
            player.prepareAsync();
        } catch (Exception e) {
            if (onErrorListener != null)
                onErrorListener.onError(player, 1, 0);
        }
    }

    public void start() {
        if (player != null && prepared)
            player.start();
        startWhenPrepared = true;
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying())
            player.pause();
        startWhenPrepared = false;
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public int getDuration() {
        return player != null && prepared ? (int) player.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return player != null && prepared ? (int) player.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        if (player != null && prepared)
            player.seekTo(msec);
        else
            seekWhenPrepared = msec;
    }

    public int getBufferPercentage() {
        return 0;
    }

    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    public int getAudioSessionId() {
        return 0;
    }

    /** Stops playback and releases the player (stopPlayback). */
    public void N() {
        if (player != null && prepared)
            player.stop();
        release();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        startWhenPrepared = false;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mediaController != null && prepared) {
            if (mediaController.isShowing())
                mediaController.hide();
            else
                mediaController.show();
        }
        return true;
    }
}
