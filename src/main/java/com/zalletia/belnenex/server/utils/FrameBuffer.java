/*
 * Holds at most one encoded image frame at a time. putFrame copies the bytes in and clears ready,
 * and takeBitmap decodes them and empties the buffer again, so each frame is decoded at most once.
 * The dirty flag is separate and changes only through setDirty.
 */
package com.zalletia.belnenex.server.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class FrameBuffer {
    private ExpandableByteStream buffer;
    private boolean ready;
    private int frameId;
    private boolean dirty;

    public FrameBuffer() {
        ready = true;
        buffer = new ExpandableByteStream(512000);
    }

    public void putFrame(int id, byte[] data, int offset, int len) {
        ready = false;
        frameId = id;
        buffer.reset();
        buffer.write(data, offset, len);
    }

    public void reset() {
        ready = true;
        buffer.reset();
    }

    public Bitmap takeBitmap() {
        Bitmap bitmap = null;
        // Returns null when no frame is held or when BitmapFactory can't decode the bytes; only
        // the first size() bytes of the backing array are read, and the buffer is emptied either
        // way.
        if (!ready)
            bitmap = BitmapFactory.decodeByteArray(buffer.getBuffer(), 0, buffer.size());
        buffer.reset();
        ready = true;
        return bitmap;
    }

    public int getFrameId() {
        return frameId;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
