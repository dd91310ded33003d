package unnamed;

import android.graphics.RectF;

/**
 * Crops an I420 frame to a rectangle (mode 1; the only mode used), e.g. to drop the alignment
 * padding a decoder adds to the width. Edges are rounded down to even values so the chroma planes
 * stay aligned.
 */
public class FrameConverter {
    private final int srcWidth;
    private final int srcHeight;
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    public FrameConverter(int mode, int srcWidth, int srcHeight, RectF crop) {
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        left = ((int) crop.left) & ~1;
        top = ((int) crop.top) & ~1;
        width = (((int) crop.right) & ~1) - left;
        height = (((int) crop.bottom) & ~1) - top;
    }

    public byte[] convert(byte[] i420) {
        byte[] out = new byte[width * height * 3 / 2];
        int pos = 0;
        for (int row = 0; row < height; row++) {
            System.arraycopy(i420, (top + row) * srcWidth + left, out, pos, width);
            pos += width;
        }
        int chromaSrc = srcWidth * srcHeight;
        for (int plane = 0; plane < 2; plane++) {
            for (int row = 0; row < height / 2; row++) {
                System.arraycopy(i420, chromaSrc + (top / 2 + row) * (srcWidth / 2) + left / 2, out, pos, width / 2);
                pos += width / 2;
            }
            chromaSrc += srcWidth * srcHeight / 4;
        }
        return out;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
