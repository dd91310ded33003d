/*
 * Measures how many dark, nearly colorless columns border a YUV 4:2:0 frame on both its left and
 * right edges. It samples 15 rows, keeps the smallest run found and returns that run rounded down
 * to a multiple of 16, or 0 when there is no usable border.
 */
package unnamed;

public class BlackBarDetector {

    private static final int LUMA_THRESHOLD = 0x1A; // 26
    private static final int CHROMA_THRESHOLD = 0x0A; // 10
    private static final int CHROMA_THRESHOLD_ALT = 0x0A;
    private static final int ROW_COUNT = 15;
    private static final int MIN_CROP_PX = 80;

    /**
     * Rounds down to a multiple of 16 with a floor of 16, but a value that reaches limit returns
     * limit: 75 gives 64, and 10 gives 16.
     */
    private static int alignDown16(int value, int limit) {
        int result = (int) (value / 16.0F) * 16;
        if (result < 16) {
            result = 16;
        }
        if (value >= limit) {
            result = limit;
        }
        return result;
    }

    public static int detectCropHeight(byte[] yuv, int width, int height, int maxCropPx) {
        int[] cropOffsets = new int[ROW_COUNT];
        // Rows start at 10 and are rowStep apart: for height 1080, rowStep is 70 and the sampled
        // rows are 10, 80, ..., 990.
        int rowStep = (height - 20) / ROW_COUNT;

        for (int i = 0; i < ROW_COUNT; i++) {
            cropOffsets[i] = 0;
            int lumaRow = i * rowStep + 0xA;
            if (lumaRow >= height) {
                break;
            }

            int lumaOffset = width * lumaRow;
            // The chroma plane follows the width*height luma plane and holds one width-byte row
            // for every two luma rows; the array must be large enough to hold both planes.
            int chromaOffset = height * width + (width * (lumaRow / 2));
            int rightLuma = lumaOffset + width - 1;
            int rightChroma = chromaOffset + width - 1;
            int col;

            // A column counts as border only while both edges pass both tests. The first failing
            // column ends the run, so cropOffsets[i] is the run length, capped at maxCropPx.
            for (col = 0; col < maxCropPx; col++) {
                int leftDiffY = Math.abs((yuv[lumaOffset + col] & 0xFF) - 0);
                int rightDiffY = Math.abs((yuv[rightLuma - col] & 0xFF) - 0);
                int leftDiffUV = Math.abs(Math.abs(yuv[chromaOffset + (col / 2)]) - 128);
                int rightDiffUV = Math.abs(Math.abs(yuv[rightChroma - (col / 2)]) - 128);

                if (leftDiffY >= LUMA_THRESHOLD || leftDiffUV >= CHROMA_THRESHOLD ||
                        rightDiffY >= LUMA_THRESHOLD || rightDiffUV >= CHROMA_THRESHOLD_ALT) {
                    break;
                }
            }
            cropOffsets[i] = col;
        }

        int maxGroupSize = 0;
        // The loop keeps the smallest run, so a single sampled row with a run of 0 makes the whole
        // result 0.
        int minCrop = maxCropPx;
        int minIndex = 0;

        for (int i = 0; i < cropOffsets.length; i++) {
            int groupSize = 0;
            int value = cropOffsets[i];
            for (int j = 0; j < cropOffsets.length; j++) {
                if (value == cropOffsets[j]) {
                    groupSize++;
                }
            }
            if (groupSize > maxGroupSize) {
                maxGroupSize = groupSize;
            }
            if (value < minCrop) {
                minCrop = value;
                minIndex = i;
            }
        }

        if (cropOffsets[minIndex] < minCrop) {
            minCrop = cropOffsets[minIndex];
        }
        // A run within 80 pixels of the full width, such as 1850 of 1920, is reported as 0.
        if (Math.abs(minCrop - width) < MIN_CROP_PX) {
            minCrop = 0;
        }
        return minCrop > 0 ? alignDown16(minCrop, width) : 0;
    }
}
