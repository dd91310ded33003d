package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/*
 * Stand-in for the video player library's abstract player (the base that AndroidMediaPlayer2
 * extends; ijkplayer-style, with int positions and a three-argument video size callback): the
 * player calls, its listener types, and the fields the subclass keeps its listeners in.
 */
public abstract class MediaPlayerBase {
    protected OnBufferingUpdateListener onBufferingUpdateListener;
    protected OnCompletionListener onCompletionListener;
    protected OnErrorListener onErrorListener;
    protected OnInfoListener onInfoListener;
    protected OnPreparedListener onPreparedListener;
    protected OnSeekCompleteListener onSeekCompleteListener;
    protected OnVideoSizeChangedListener onVideoSizeChangedListener;

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract void seekTo(int msec) throws IllegalStateException;

    public abstract void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    public abstract void setDisplay(SurfaceHolder sh);

    public abstract void setAudioStreamType(int streamType);

    public abstract void prepareAsync() throws IllegalStateException;

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void reset();

    public abstract void release();

    public abstract void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    public abstract void setOnCompletionListener(OnCompletionListener listener);

    public abstract void setOnErrorListener(OnErrorListener listener);

    public abstract void setOnInfoListener(OnInfoListener listener);

    public abstract void setOnPreparedListener(OnPreparedListener listener);

    public abstract void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    public abstract void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayerBase mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayerBase mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayerBase mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayerBase mp, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayerBase mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayerBase mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayerBase mp, int width, int height);
    }
}
