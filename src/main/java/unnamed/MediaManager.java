/*
 * Holds the current MediaCallback and PlayerListener in a single lazily created instance that
 * getInstance returns. Both fields stay null until their setters are called.
 */
package unnamed;

import android.content.Context;

import com.zalletia.emedia.MediaCallback;

public class MediaManager {

    private MediaCallback mediaCallback;
    private static MediaManager instance;
    private PlayerListener playerListener;

    private MediaManager(Context context) {
    }

    public static MediaManager getInstance(Context context) {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (MediaManager.class) {
                if (instance == null) {
                    instance = new MediaManager(context);
                }
            }
        }

        return instance;
    }


    public MediaCallback getMediaCallback() {
        return mediaCallback;
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public void setMediaCallback(MediaCallback mediaCallback) {
        this.mediaCallback = mediaCallback;
    }

    public PlayerListener getPlayerListener() {
        return playerListener;
    }
}
