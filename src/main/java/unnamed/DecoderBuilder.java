/*
 * Collects an input source, an optional decoder, an executor and an enabled flag, then hands all
 * of them to the source's createTask in build(). Each source setter replaces the source chosen by
 * any earlier one, so only the last call counts. build() throws NullPointerException until some
 * source setter has run. Decoder and executor stay null unless set, and enabled starts true.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class DecoderBuilder {
    /**
     * Null unless setDecoder is called; it is passed to createTask as it stands.
     */
    private GifFileDrawable decoder;
    /**
     * setThreadCount and setExecutor both write this field, so whichever is called later wins.
     */
    private ScheduledThreadPoolExecutor executor;
    private GifSource source;
    private boolean enabled = true;

    public GifFileDrawable build() throws IOException {
        if (source == null) {
            throw new NullPointerException("Source is not set");
        }
        // createTask gets the current decoder, executor and flag, including any that are still
        // null.
        return source.createTask(this.decoder, this.executor, enabled);
    }

    public DecoderBuilder setThreadCount(int count) {
        // Makes a new pool with count core threads on each call; this builder does not shut down
        // an executor it replaces.
        this.executor = new ScheduledThreadPoolExecutor(count);
        return this;
    }

    public DecoderBuilder setContentSource(ContentResolver resolver, Uri uri) {
        source = new GifSource.ContentSource(resolver,uri);
        return this;
    }

    public DecoderBuilder setAssetDescriptor(AssetFileDescriptor afd) {
        source = new GifSource.AssetFdSource(afd);
        return this;
    }

    public DecoderBuilder setAssetPath(AssetManager assets, String assetPath) {
        source = new GifSource.AssetSource(assets,assetPath);
        return this;
    }

    public DecoderBuilder setResourceId(Resources object, int res) {
        source = new GifSource.ResourceSource(object,res);
        return this;
    }

    public DecoderBuilder setDecoder(GifFileDrawable decoder) {
        this.decoder = decoder;
        return this;
    }

    public DecoderBuilder setFile(File file) {
        // Same PathSource type as setFilePath, but built from a File instead of a String.
        source = new GifSource.PathSource(file);
        return this;
    }

    public DecoderBuilder setFileDescriptor(FileDescriptor descriptor) {
        source = new GifSource.FileDescriptorSource(descriptor);
        return this;
    }

    public DecoderBuilder setInputStream(InputStream object) {
        source = new GifSource.StreamSource(object);
        return this;
    }

    public DecoderBuilder setFilePath(String path) {
        source = new GifSource.PathSource(path);
        return this;
    }

    public DecoderBuilder setByteBuffer(ByteBuffer object) {
        source = new GifSource.ByteBufferSource(object);
        return this;
    }

    public DecoderBuilder setExecutor(ScheduledThreadPoolExecutor executor) {
        this.executor = executor;
        return this;
    }

    public DecoderBuilder setEnabled(boolean on) {
        this.enabled = on;
        return this;
    }

    public DecoderBuilder setByteArray(byte[] array) {
        source = new GifSource.ByteArraySource(array);
        return this;
    }
}
