package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Photos and slide-show images sent by senders, kept as files named by their key in the app's photo folder.
 */
public class PhotoStore {
    private static final String TAG = "PhotoStore";

    public static File getFile(Context context, String key) {
        File dir = new File(context.getFilesDir(), "photos");
        dir.mkdirs();
        return new File(dir, key);
    }

    public static boolean save(Context context, String key, ByteBuffer buffer) {
        ByteBuffer data = buffer.duplicate();
        try (FileOutputStream out = new FileOutputStream(getFile(context, key))) {
            out.getChannel().write(data);
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "save " + key + ": " + e);
            return false;
        }
    }
}
