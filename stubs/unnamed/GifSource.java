package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.ImageDecoder;
import android.net.Uri;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/*
 * Stand-in for the GIF library's input sources (android-gif-drawable's InputSource under other
 * names; the library is served only as an AAR whose decoder is native code for Android devices,
 * and its build step is package-private). Each source here opens its input as a platform
 * ImageDecoder source, and createTask decodes it into a GifFileDrawable. The platform decoder
 * schedules its own frames, so the executor and the always-render flag are not used; a previous
 * drawable handed in is stopped, since the new one replaces it.
 */
public abstract class GifSource {
    abstract ImageDecoder.Source open() throws IOException;

    public GifFileDrawable createTask(GifFileDrawable previous, ScheduledThreadPoolExecutor executor, boolean enabled)
            throws IOException {
        if (previous != null) {
            previous.stop();
        }
        return new GifFileDrawable(open());
    }

    private static ImageDecoder.Source readAll(InputStream in) throws IOException {
        return ImageDecoder.createSource(ByteBuffer.wrap(in.readAllBytes()));
    }

    public static class ContentSource extends GifSource {
        private final ContentResolver resolver;
        private final Uri uri;

        public ContentSource(ContentResolver resolver, Uri uri) {
            this.resolver = resolver;
            this.uri = uri;
        }

        ImageDecoder.Source open() {
            return ImageDecoder.createSource(resolver, uri);
        }
    }

    public static class AssetFdSource extends GifSource {
        private final AssetFileDescriptor afd;

        public AssetFdSource(AssetFileDescriptor afd) {
            this.afd = afd;
        }

        ImageDecoder.Source open() throws IOException {
            try (InputStream in = afd.createInputStream()) {
                return readAll(in);
            }
        }
    }

    public static class AssetSource extends GifSource {
        private final AssetManager assets;
        private final String path;

        public AssetSource(AssetManager assets, String path) {
            this.assets = assets;
            this.path = path;
        }

        ImageDecoder.Source open() {
            return ImageDecoder.createSource(assets, path);
        }
    }

    public static class ResourceSource extends GifSource {
        private final Resources resources;
        private final int id;

        public ResourceSource(Resources resources, int id) {
            this.resources = resources;
            this.id = id;
        }

        ImageDecoder.Source open() {
            return ImageDecoder.createSource(resources, id);
        }
    }

    public static class PathSource extends GifSource {
        private final File file;

        public PathSource(File file) {
            this.file = file;
        }

        public PathSource(String path) {
            this(new File(path));
        }

        ImageDecoder.Source open() {
            return ImageDecoder.createSource(file);
        }
    }

    public static class FileDescriptorSource extends GifSource {
        private final FileDescriptor descriptor;

        public FileDescriptorSource(FileDescriptor descriptor) {
            this.descriptor = descriptor;
        }

        ImageDecoder.Source open() throws IOException {
            // Not closed here: the descriptor stays the caller's.
            return readAll(new FileInputStream(descriptor));
        }
    }

    public static class StreamSource extends GifSource {
        private final InputStream stream;

        public StreamSource(InputStream stream) {
            this.stream = stream;
        }

        ImageDecoder.Source open() throws IOException {
            return readAll(stream);
        }
    }

    public static class ByteBufferSource extends GifSource {
        private final ByteBuffer buffer;

        public ByteBufferSource(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        ImageDecoder.Source open() {
            return ImageDecoder.createSource(buffer);
        }
    }

    public static class ByteArraySource extends GifSource {
        private final byte[] bytes;

        public ByteArraySource(byte[] bytes) {
            this.bytes = bytes;
        }

        ImageDecoder.Source open() {
            return ImageDecoder.createSource(ByteBuffer.wrap(bytes));
        }
    }
}
