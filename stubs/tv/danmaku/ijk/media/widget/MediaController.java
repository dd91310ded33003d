// Stand-in for ijkplayer's tv.danmaku.ijk.media.widget.MediaController (not served by any registry):
// the on-screen play/pause and seek bar, handed off to android.widget.MediaController.
package tv.danmaku.ijk.media.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {
    public MediaController(Context context) {
        super(context);
    }

    /** The player a MediaController drives (ijkplayer's obfuscated MediaPlayerControl). */
    public interface d {
        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        int getBufferPercentage();

        int getCurrentPosition();

        int getDuration();

        boolean isPlaying();

        void seekTo(long msec);
    }
}
