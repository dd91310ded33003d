package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the photo or slide show on screen: the key of the picture shown (a PhotoStore key), the
 * slide images in arrival order and the photo screens that display them. The StateListener gets
 * state 0 when a show starts and 1 when it ends (PlayActivity shows and hides its photo part).
 */
public class SlideShowController {
    private final AirPlayCore.StateListener listener;
    private final List<AirPlayCore.PhotoListener> photoListeners = new CopyOnWriteArrayList<>();
    private final List<String> images = new ArrayList<>();
    private String currentKey;
    private String theme;
    private int duration;
    private boolean showing;
    private boolean slideShow;

    public SlideShowController(AirPlayCore.StateListener listener) {
        this.listener = listener;
    }

    public synchronized boolean isShowing() {
        return showing;
    }

    public synchronized void startSlideShow(String theme, int duration) {
        this.theme = theme;
        this.duration = duration;
        images.clear();
        slideShow = true;
        begin(null);
    }

    public synchronized void showPhoto(String key) {
        slideShow = false;
        begin(key);
    }

    /** A slide arrived: during a slide show it becomes the picture shown. */
    public synchronized void addImage(int timestamp, String key) {
        images.add(key);
        if (showing && slideShow) {
            currentKey = key;
            for (AirPlayCore.PhotoListener l : photoListeners) {
                l.onKey(images.size() - 1);
            }
        }
    }

    public synchronized void stopPhoto() {
        if (showing && !slideShow) {
            end();
        }
    }

    public synchronized void stopSlideShow() {
        if (showing && slideShow) {
            end();
        }
    }

    public synchronized void stopAll() {
        if (showing) {
            end();
        }
    }

    public synchronized void fillShowParams(AirPlayCore.ShowParams params) {
        params.title = currentKey;
        params.state = showing ? 0 : 1;
        params.duration = duration;
        params.position = images.indexOf(currentKey);
        params.percent = 0;
        params.flags = slideShow ? 1 : 0;
    }

    public void addPhotoListener(AirPlayCore.PhotoListener l) {
        photoListeners.add(l);
    }

    public void removePhotoListener(AirPlayCore.PhotoListener l) {
        photoListeners.remove(l);
    }

    private void begin(String key) {
        currentKey = key;
        showing = true;
        Logger.info("belnenex", "show photo " + key + (slideShow ? " slideshow " + theme : ""));
        listener.onStateCode(0);
        if (key != null) {
            for (AirPlayCore.PhotoListener l : photoListeners) {
                l.onKey(0);
            }
        }
    }

    private void end() {
        showing = false;
        slideShow = false;
        currentKey = null;
        for (AirPlayCore.PhotoListener l : photoListeners) {
            l.close();
        }
        listener.onStateCode(1);
    }
}
