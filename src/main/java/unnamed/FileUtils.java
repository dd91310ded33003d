package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small file helpers: whole-file reads, appends, renames and deletes. Failures are logged.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    public static String readFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.error(TAG, "readFile " + file + ": " + e);
            return null;
        }
    }

    public static String readFileToString(String path) {
        return readFile(new File(path));
    }

    public static boolean appendBytes(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "appendBytes " + path + ": " + e);
            return false;
        }
    }

    public static boolean renameFile(String origin, String newName) {
        File to = new File(newName);
        if (to.exists()) {
            to.delete();
        }
        return new File(origin).renameTo(to);
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
