/*
 * Computes the size a video view should take from Android measure specs, the video's pixel size,
 * its sample aspect ratio, a rotation and one of six scale modes. Callers set these through the
 * setters, call measure from the view's onMeasure, then read getMeasuredWidth and
 * getMeasuredHeight back. The setters only store values, so a change shows up on the next measure
 * call. The view is held weakly, so getView answers null once the view has been collected.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

public final class AspectRatioMeasurer {

    public static final int SCALE_FIT = 0;
    public static final int SCALE_CROP = 1;
    public static final int SCALE_FILL = 2;
    public static final int SCALE_ORIGINAL = 3;
    public static final int SCALE_16_9 = 4;
    public static final int SCALE_4_3 = 5;

    private WeakReference<View> viewRef;
    private int sarNum;
    private int sarDen;
    /**
     * Zero until setVideoSize is called; while either dimension is zero, measure skips all aspect
     * math and keeps the default sizes.
     */
    private int videoWidth;
    private int videoHeight;
    private int scaleMode = SCALE_FIT;
    private int rotation;
    private int measuredWidth;
    private int measuredHeight;

    public AspectRatioMeasurer(View view) {
        viewRef = new WeakReference<>(view);
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // For 90 or 270 the specs trade places, so every later step works in the video's unrotated
        // orientation and the stored result keeps that orientation: measuredWidth then answers the
        // parent's height spec.
        if (rotation == 90 || rotation == 270) {
            int tempSize = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempSize;
        }
        // getDefaultSize gives the video size under UNSPECIFIED and the spec size under AT_MOST or
        // EXACTLY; these values stand whenever no branch below replaces them.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (scaleMode == SCALE_ORIGINAL) {
            // the measure specs themselves are kept as the size
            width = widthMeasureSpec;
            height = heightMeasureSpec;
        } else if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

            if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
                float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
                float displayAspectRatio;
                switch (scaleMode) {
                    case SCALE_16_9:
                        // The forced ratio flips with rotation so it matches the specs that were
                        // swapped above.
                        displayAspectRatio = (rotation == 90 || rotation == 270) ? (9f / 16f) : (16f / 9f);
                        break;
                    case SCALE_4_3:
                        displayAspectRatio = (rotation == 90 || rotation == 270) ? (3f / 4f) : (4f / 3f);
                        break;
                    default:
                        displayAspectRatio = (float) videoWidth / (float) videoHeight;
                        // The sample aspect ratio stretches the pixel ratio: 720x576 with 16:15
                        // gives 1.25 * 16 / 15 = 1.333. A zero or negative part leaves the pixel
                        // ratio as it is.
                        if (sarNum > 0 && sarDen > 0) {
                            displayAspectRatio = (displayAspectRatio * sarNum) / sarDen;
                        }
                        break;
                }
                boolean shouldBeWider = displayAspectRatio > specAspectRatio;
                switch (scaleMode) {
                    case SCALE_FIT:
                    case SCALE_16_9:
                    case SCALE_4_3:
                        // Fit keeps the whole picture inside the box: a 4:3 video in 1920x1080 is
                        // not wider, so height stays 1080 and width becomes (int) (1080 * 1.333) =
                        // 1440.
                        if (shouldBeWider) {
                            // too wide, fix width
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        } else {
                            // too high, fix height
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                    case SCALE_CROP:
                        // Crop fills the box and lets the other side overflow: the same 4:3 video
                        // in 1920x1080 takes width 1920 and height (int) (1920 / 1.333) = 1440.
                        if (shouldBeWider) {
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        } else {
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        }
                        break;
                    case SCALE_FILL:
                    default:
                        // Fill caps the fixed side at the video's own pixel size, so it never
                        // scales up: a 640x480 video in 1920x1080 gets height min(480, 1080) = 480
                        // and width 640. Any unknown mode lands here too.
                        if (shouldBeWider) {
                            width = Math.min(videoWidth, widthSpecSize);
                            height = (int) (width / displayAspectRatio);
                        } else {
                            height = Math.min(videoHeight, heightSpecSize);
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                // the size is fixed
                width = widthSpecSize;
                height = heightSpecSize;

                // adjust size based on aspect ratio
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                // Height follows the exact width at the video's ratio. Only an AT_MOST limit
                // clamps it; UNSPECIFIED leaves it unbounded. The clamp does not narrow the width
                // back, so the ratio no longer holds once it triggers.
                height = videoHeight * widthSpecSize / videoWidth;

                // clamp height to the limit
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                }
                width = widthSpecSize;
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                width = videoWidth * heightSpecSize / videoHeight;

                // clamp width to the limit
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                }
                height = heightSpecSize;
            } else {
                // neither dimension is exact
                int widthTarget = videoWidth;
                int heightTarget = videoHeight;

                // fit within the height limit
                if (heightSpecMode == View.MeasureSpec.AT_MOST && heightTarget > heightSpecSize) {
                    widthTarget = heightSpecSize * videoWidth / videoHeight;
                    heightTarget = heightSpecSize;
                }

                // fit within the width limit
                if (widthSpecMode == View.MeasureSpec.AT_MOST && widthTarget > widthSpecSize) {
                    width = widthSpecSize;
                    height = widthSpecSize * videoHeight / videoWidth;
                } else {
                    width = widthTarget;
                    height = heightTarget;
                }
            }
        }
        measuredWidth = width;
        measuredHeight = height;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSampleAspectRatio(int sarNum, int sarDen) {
        this.sarNum = sarNum;
        this.sarDen = sarDen;
    }

    public View getView() {
        if (viewRef == null) {
            return null;
        }
        return viewRef.get();
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }
}
