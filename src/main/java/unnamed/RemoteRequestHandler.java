package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The web page of the web file server: the page data that the main screen's update check downloads
 * (app file "data"), served at "/" and "/data.js".
 */
public class RemoteRequestHandler {

    public static RemoteRequestHandler instance;

    private final Context context;

    private byte[] basePage;

    public RemoteRequestHandler(Context context) {
        this.context = context;
        reloadBasePage();
        instance = this;
    }

    /** Reads the page data again (after an update was downloaded). */
    public synchronized void reloadBasePage() {
        try {
            InputStream in = context.openFileInput("data");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            basePage = out.toByteArray();
        } catch (Exception e) {
            basePage = null;
        }
    }

    /** The page for path, or null when the path is not the page or there is none. */
    public synchronized byte[] getPage(String path) {
        if ("/".equals(path) || "/data.js".equals(path)) {
            return basePage;
        }
        return null;
    }
}
