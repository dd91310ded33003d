// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (native player, not served by any
// registry): the same calls handed off to android.media.MediaPlayer through AndroidMediaPlayer.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer extends AndroidMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private static String libraryPath;
    private final java.util.Map<String, Long> options = new java.util.HashMap<>();

    /** Where the native libraries would be loaded from; the platform player needs none. */
    public static void setLoadlibraryPath(String path) {
        libraryPath = path;
    }

    /** Options are kept by category and name; the platform player has no matching knobs. */
    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }
}
