/*
 * Computes the size a video view should take from its measure specs, the video dimensions and the
 * rotation, and stores the result for getMeasuredWidth and getMeasuredHeight. Callers set the
 * video size and rotation first, then call measure with the view's specs. Resize mode 1 takes the
 * spec sizes as they are. Any other mode keeps the video aspect ratio, with separate rules for
 * bounded, exact, width-exact, height-exact and other specs. The view is held weakly.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public final class VideoSizeHelper {

    //1. 用自身的宽高来显示视频；
    //2. 根据本身的宽高，缩放显示对应的视频宽高；
    private int resizeMode = 2;

    /**
     * Video size in pixels; if either is not positive, measure skips the aspect logic and keeps
     * the getDefaultSize result.
     */
    private int videoWidth, videoHeight;
    private int measuredWidth, measuredHeight;
    private int sarNum, sarDen;
    private int videoRotation;
    /**
     * getView returns null once the view has been collected.
     */
    private WeakReference<View> viewRef;

    public VideoSizeHelper(View view) {
        viewRef = new WeakReference<>(view);
    }

    @NonNull
    public static String getLabel(Context context, int resizeMode) {
        return "";
    }

    public int getMeasuredHeight() {
        return this.measuredHeight;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = widthMeasureSpec;
        int height = heightMeasureSpec;
        // For quarter turns the specs are swapped so the video is fitted into the rotated box; the
        // stored result stays in that swapped orientation.
        if (this.videoRotation == 90 || this.videoRotation == 270) {
            width = heightMeasureSpec;
            height = widthMeasureSpec;
        }

        // Fallback: the spec size when the mode is AT_MOST or EXACTLY, otherwise the video
        // dimension.
        int finalWidth = View.getDefaultSize(videoWidth, width);
        int finalHeight = View.getDefaultSize(videoHeight, height);
        // Mode 1 stretches to the spec sizes even when the video size is unknown.
        if (resizeMode == 1) {
            finalWidth = View.MeasureSpec.getSize(width);
            finalHeight = View.MeasureSpec.getSize(height);
        }
        // 全屏自适应宽高
        else if (videoWidth > 0 && videoHeight > 0) {
            int widthMode = View.MeasureSpec.getMode(width);
            int widthSize = View.MeasureSpec.getSize(width);
            int heightMode = View.MeasureSpec.getMode(height);
            int heightSize = View.MeasureSpec.getSize(height);
            // Both bounded: if the aspect ratios differ by at most 0.01, fill the box; otherwise
            // fit inside it. Example: box 1920x1080, video 640x480: widthScale = 3.0, heightScale =
            // 2.25, result 1440x1080.
            if (widthMode == View.MeasureSpec.AT_MOST && heightMode == View.MeasureSpec.AT_MOST) {
                boolean isSame = false;
                if (heightSize > 0 && videoHeight > 0) {
                    float specRatio = 1.0f * widthSize / heightSize;
                    float videoRatio = 1.0f * videoWidth / videoHeight;
                    float abs = Math.abs(specRatio - videoRatio);
                    if (abs <= 0.01) {
                        isSame = true;
                    }
                }

                if (resizeMode == 1 || isSame) {
                    finalWidth = widthSize;
                    finalHeight = heightSize;
                } else {
                    float widthScale = 1.0f * widthSize / videoWidth;
                    float heightScale = 1.0f * heightSize / videoHeight;
                    // The smaller scale wins so the video fits inside: a relatively wider box
                    // scales by height, otherwise by width.
                    if (widthScale > heightScale) {
                        finalWidth = (int) (videoWidth * heightScale);
                        finalHeight = heightSize;
                    } else {
                        finalWidth = widthSize;
                        finalHeight = (int) (videoHeight * widthScale);
                    }
                }
            } else if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {
                // Ratios are compared by cross-multiplying ints. For example, box 1280x720 and
                // video 640x480 give 640*720 = 460800 < 1280*480 = 614400, so the width becomes
                // 460800/480 = 960 and the height 720.
                int specAspectRatioLeft = this.videoWidth * heightSize;
                int specAspectRatioRight = widthSize * this.videoHeight;
                if (specAspectRatioLeft < specAspectRatioRight) {
                    finalWidth = specAspectRatioLeft / this.videoHeight;
                    finalHeight = heightSize;
                } else if (specAspectRatioLeft > specAspectRatioRight) {
                    finalWidth = widthSize;
                    finalHeight = specAspectRatioRight / this.videoWidth;
                } else {
                    finalWidth = widthSize;
                    finalHeight = heightSize;
                }
            }
            // 宽
            else if (widthMode == View.MeasureSpec.EXACTLY) {
                // The width is fixed and the height follows the ratio, capped by an AT_MOST
                // height; for example, width 1280 with video 640x480 gives height 960.
                finalWidth = widthSize;
                finalHeight = videoHeight * finalWidth / videoWidth;
                if (heightMode == View.MeasureSpec.AT_MOST && finalHeight > heightSize) {
                    finalHeight = heightSize;
                }
            }
            // 高
            else if (heightMode == View.MeasureSpec.EXACTLY) {
                // The height is fixed and the width follows the ratio, capped by an AT_MOST width;
                // for example, height 720 with video 640x480 gives width 960.
                finalHeight = heightSize;
                finalWidth = this.videoWidth * finalHeight / this.videoHeight;
                if (widthMode == View.MeasureSpec.AT_MOST && finalWidth > widthSize) {
                    finalWidth = widthSize;
                }
            }
            // other
            else {
                // Starts from the video's own size, shrinks to an AT_MOST height, then to an
                // AT_MOST width, keeping the ratio each time. For example, video 1920x1080 with an
                // AT_MOST width of 1280 and an unspecified height gives 1280x720.
                int widthFactor = this.videoWidth;
                int heightFactor = this.videoHeight;
                if (heightMode == View.MeasureSpec.AT_MOST && heightFactor > heightSize) {
                    finalHeight = heightSize;
                    finalWidth = widthFactor * finalHeight / heightFactor;
                } else {
                    finalWidth = widthFactor;
                    finalHeight = heightFactor;
                }
                if (widthMode == View.MeasureSpec.AT_MOST && finalWidth > widthSize) {
                    finalWidth = widthSize;
                    finalHeight = heightFactor * finalWidth / widthFactor;
                }
            }
        }
        // These values persist until the next measure call.
        this.measuredWidth = finalWidth;
        this.measuredHeight = finalHeight;
    }

    public int getMeasuredWidth() {
        return this.measuredWidth;
    }

    public void setVideoRotation(int degree) {
        this.videoRotation = degree;
    }

    public void setSampleAspectRatio(int num, int den) {
        sarNum = num;
        sarDen = den;
    }

    public View getView() {
        return viewRef == null ? null : this.viewRef.get();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }
}
