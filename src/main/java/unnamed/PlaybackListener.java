/*
 * Callback interface receiving text messages and a progress value with its maximum.
 */
package unnamed;

public interface PlaybackListener {
    void onMessage(String msg);
    void onProgress(int progress,int max);
}
