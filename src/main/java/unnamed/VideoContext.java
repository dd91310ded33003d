/*
 * Wraps one IMediaPlayer that plays a single URI on a Surface and reports its state to an
 * AirPlayCore.PositionListener as integer codes. setDataSource stores the URI and sets state 0,
 * and it starts the player at once only if a surface is already known; otherwise play() supplies
 * the surface and starts it. startPlayer releases any old player, builds an Android or ijk player,
 * registers this object for all six player callbacks and calls prepareAsync. onPrepared then
 * starts playback and seeks. stop, onCompletion and onError release the player and end in state 3.
 * All public methods except equals and three listener callbacks are synchronized on this object.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.HashMap;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoContext implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnInfoListener {
    private final String logTag = "VideoContext";
    private IMediaPlayer player;
    private Uri sourceUri;
    /**
     * Set only by onPrepared and cleared by setDataSource; position, duration and seek calls are
     * skipped while it is false.
     */
    private boolean prepared = false;
    /**
     * Copied from combineFlag by setDataSource; pause sets it to 0 and resume sets it to 1.
     */
    private int resumeFlag = 0;
    // 0 preparing, 1 playing, 2 paused, 3 stopped, 6 error
    private int state = 3;
    /**
     * Set while startPlayer builds a player; a call that finds it set returns without touching the
     * player.
     */
    private volatile boolean preparing = false;
    private float seekFraction = 0.0f;
    private final AirPlayCore.PositionListener callback;

    public VideoContext(AirPlayCore.PositionListener callback) {
        this.callback = callback;
    }

    /**
     * Given by play() and cleared on stop, on error or on a failed start; startPlayer returns at
     * once while it is null.
     */
    private Surface surface;

    private synchronized void startPlayer(Context context) {
        if (surface == null)
            return;

        try {
            if (preparing)
                return; // Player is initializing
            preparing = true;

            // Any earlier player is stopped and released before a new one replaces it.
            if (player != null) {
                player.stop();
                player.release();
            }

            // Index 0 selects AndroidMediaPlayer and any other value selects IjkMediaPlayer. URIs
            // matched by isUnsupportedUri are forced to 1, which is the ijk player with mediacodec
            // set to 1.
            int index = AirPlayConfig.instance.getDefaultVideoPlayer();
            boolean unsupporteds = isUnsupportedUri(sourceUri);
            if (unsupporteds) {
                index = 1;
            }

            Logger.debug("belnenex", "video player use: " + index);

            if (index == 0) {
                player = new AndroidMediaPlayer();
            } else {
                IjkMediaPlayer ijkPlayer;
                if (sourceUri != null) {
                    ijkPlayer = new IjkMediaPlayer();
                    ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
                    ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format",
                            IjkMediaPlayer.SDL_FCC_RV32);
                    ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 12);
                    ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
                    ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
                    ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
                    ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48); // 优化开关
                    if (index == 1) {
                        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1); // 启用硬解码
                    } else {
                        ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0); // 强制使用软件解码
                    }
                } else {
                    ijkPlayer = null;
                }
                player = ijkPlayer;
            }

            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
            player.setOnPreparedListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnVideoSizeChangedListener(this);
            player.setSurface(surface);
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("X-tv-PlayerType", "STAGEFRIGHT_PLAYER");
            player.setDataSource(context, sourceUri, headers);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync returns at once and onPrepared finishes the start, so state 0 here
            // means prepare is still pending.
            player.prepareAsync();
            state = 0;
            preparing = false;
            Logger.debug("belnenex", "videoplayer init over " + resumeFlag);
        } catch (Exception e) {
            // On any failure the player and surface are dropped and state goes to 3. play() then
            // returns early, so only a new setDataSource can retry.
            e.printStackTrace();
            if (player != null) {
                player.stop();
                player.setDisplay(null);
                player.release();
            }
            player = null;
            surface = null;
            state = 3;
            preparing = false;
        }
        // Reports 0 after a successful prepareAsync call or 3 after a failure; the early returns
        // above skip this report.
        callback.onPosition(state);
    }

    private boolean isUnsupportedUri(Uri uri) {
        String path = uri.toString();
        return path.endsWith("youtube.m3u8") || path.toLowerCase().endsWith(".mov") || path.indexOf(":7001") > 0
                || path.toLowerCase().endsWith(".mov");
    }

    /**
     * The playback position in ms; 0 until the player is prepared.
     */
    public synchronized int getProgress() {
        return player != null && prepared ? (int) player.getCurrentPosition() : 0;
    }

    public synchronized int getState() {
        return this.state;
    }

    /**
     * The fraction is multiplied by 1000 and passed to the player as milliseconds, so 12.5 becomes
     * 12500. The call is ignored before prepare or when the duration is not positive, and the
     * current state is returned either way.
     */
    public synchronized int seekTo(float fraction) {
        if (player != null && prepared && player.getDuration() > 0) {
            player.seekTo((int) (fraction * 1000));
        }

        return state;
    }

    public synchronized int setDataSource(Context context, String uri, float fraction, int combineFlag) {
        if (uri.startsWith("RTDATA://")) {
            uri = uri.replace("RTDATA://", "http://");
        }
        sourceUri = Uri.parse(uri);
        this.seekFraction = fraction;
        this.state = 0;
        this.prepared = false;
        this.resumeFlag = combineFlag;
        this.callback.onPosition(0);
        if (this.surface != null)
            this.startPlayer(context);

        return this.state;
    }

    public synchronized void setDisplay(SurfaceHolder holder) {
    }

    /**
     * Equal when the other context's URI equals this one's; any object of another type compares
     * unequal.
     */
    public boolean equals(Object o) {
        if (o instanceof VideoContext) {
            return ((VideoContext) o).sourceUri.equals(this.sourceUri);
        }
        return super.equals(o);
    }

    /**
     * Writes the state code into mediaWidth, the duration into mediaHeight and the position into
     * mediaFlags, both in ms and both 0 before prepare. Without a player it reports state 3 and a
     * null uri.
     */
    public synchronized void fillStatus(AirPlayCore.MediaInfo status) { // stop
                                                                             // auto
                                                                             // when
                                                                             // advertise
                                                                             // is
                                                                             // end
        status.mediaWidth = state;

        if (player != null) {
            status.uri = sourceUri;
            if (prepared) {
                status.mediaHeight = (int) player.getDuration();
                status.mediaFlags = (int) player.getCurrentPosition();

            } else {
                status.mediaHeight = 0;
                status.mediaFlags = 0;

            }
        } else {
            status.mediaWidth = 3;
            status.uri = null;
            status.mediaHeight = 0;
            status.mediaFlags = 0;
        }

        // Stops once the position is within 2000 ms of a known duration. With duration 30000 and
        // position 28500, 30500 >= 30000, so stop() runs; zero values never trigger it.
        if (status.mediaFlags + 2000 >= status.mediaHeight && status.mediaFlags > 0 && status.mediaHeight > 0) {
            Logger.debug("belnenex", "Advertisement is completed,play film...");
            stop();
        }
    }

    /**
     * A context in state 3, whether fresh or stopped, ignores the call but still returns true.
     * Otherwise the surface is stored and a start is attempted.
     */
    public synchronized boolean play(Context context, Surface surface) {
        if (state == 3) {
            Logger.debug("belnenex", "cancel play Video");
            return true;
        }
        this.surface = surface;
        startPlayer(context);
        return true;
    }

    public synchronized boolean isActive() {
        return this.state != 3;
    }

    /**
     * Pauses only while playing and at least 5000 ms in. At 3000 ms nothing happens, yet
     * resumeFlag becomes 0 and 2 is returned regardless.
     */
    public synchronized int pause() {
        if (player != null && state == 1
                && (int) player.getCurrentPosition() >= 5000) {
            player.pause();
            state = 2;
            this.callback.onPosition(state);
        }
        resumeFlag = 0;
        return 2;
    }

    /**
     * Uses the same 5000 ms rule as pause. It returns the resulting state, which stays unchanged
     * when the conditions fail.
     */
    public synchronized int resume() {
        if (player != null && state == 2
                && (int) player.getCurrentPosition() >= 5000) {
            player.start();
            state = 1;
            this.callback.onPosition(state);
        }
        resumeFlag = 1;
        return state;
    }

    /**
     * Only logs when already at 3. Otherwise it releases the player, clears the surface and
     * reports 3, logging and swallowing any exception from the release. It always returns 3.
     */
    public synchronized int stop() {
        if (state != 3)
            try {
                Logger.debug("belnenex", "stop video context..............");
                if (player != null) {
                    player.stop();
                    player.reset();
                    player.release();
                    surface = null;
                    player = null;
                }
                state = 3;
                this.callback.onPosition(state);
                Logger.debug("belnenex", "stop real..............over");
            } catch (Exception e) {
                Logger.debug("belnenex", "stop video exception");
            }

        Logger.debug("belnenex", "stop video over...................");

        return 3;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // While paused the listener gets state 2 instead of the buffering percent; in every other
        // state the percent goes to onPositionReset.
        if (state == 2)
            this.callback.onPosition(2);
        else
            this.callback.onPositionReset(percent);
    }

    @Override
    synchronized public void onCompletion(IMediaPlayer mp) {
        stop();
    }

    @Override
    synchronized public boolean onError(IMediaPlayer mp, int what, int extra) {
        Logger.debug("belnenex", " --------------------------play onError...........");
        if (player != null) {
            try {
                player.stop();
                player.reset();
                player.release();
                surface = null;
                player = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Reports 6 and then 3, so the listener sees the error before the stopped state; the
        // stored state ends at 3.
        state = 6;
        this.callback.onPosition(state);
        state = 3;
        this.callback.onPosition(state);
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Buffering start is sent as 4, or as 2 while paused. Buffering end is sent as 5, and the
        // first rendered video frame as 5 followed by 1. Other codes are ignored.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                this.callback.onPosition(state == 2 ? 2 : 4);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                this.callback.onPosition(5);
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                this.callback.onPosition(5);
                this.callback.onPosition(1);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    synchronized public void onPrepared(IMediaPlayer mp) {
        this.prepared = true;
        // Playback starts only if the state is still 0, the state setDataSource left.
        if (state == 0) {
            // The target is the stored fraction of the duration: 0.25 of 600000 ms gives 150000,
            // and since 155000 < 600000 the seek runs. A target within 5000 ms of the end, for
            // example 0.999 giving 599400, is only logged, and playback continues from the start.
            int position = (int) (player.getDuration() * seekFraction);
            player.start();

            if (position > 0) {
                if (position + 5000 < player.getDuration()) {
                    player.seekTo(position);
                } else {
                    Logger.warn("belnenex", "target postion is >= duration!!!!");
                }
            }
            this.state = 1;
            this.prepared = true;

            Logger.debug("belnenex", " player start................" + position + " " + player.getDuration() + " " + seekFraction);
            this.callback.onPosition(state);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        // Forwards the new width and height to onPositionRange; the sample aspect values are not
        // passed on.
        callback.onPositionRange(width, height);
    }
}
