package unnamed;

/**
 * Times (ms) of the steps to the first mirrored frame: session start, codec creation, first frame
 * received and rendered. reportFirstFrame logs how long each step took.
 */
public class DecodeStats {
    private static long startTime;
    private static long codecCreateStart;
    private static long codecCreateEnd;
    private static long firstFrameReceived;
    private static long firstFrameRendered;

    public static void setStartTime(long time) {
        startTime = time;
    }

    public static void setCodecCreateStart(long time) {
        codecCreateStart = time;
    }

    public static void setCodecCreateEnd(long time) {
        codecCreateEnd = time;
    }

    public static void setFirstFrameReceived(long time) {
        firstFrameReceived = time;
    }

    public static void setFirstFrameRendered(long time) {
        firstFrameRendered = time;
    }

    public static void reportFirstFrame(String ip) {
        Logger.info("belnenex", ip + " first frame: codec " + (codecCreateEnd - codecCreateStart)
                + " ms, received after " + (firstFrameReceived - startTime)
                + " ms, rendered after " + (firstFrameRendered - startTime) + " ms");
    }
}
