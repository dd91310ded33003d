package unnamed;

/**
 * Releases the codec resources held for mirroring when the receiver is torn down.
 */
public class CodecManager {

    public static void release() {
        Logger.info("CodecManager", "release");
        System.gc();
    }
}
