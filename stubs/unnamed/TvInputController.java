package unnamed;

/*
 * Stand-in for the TV vendor's input-source control (TvCommonManager). It keeps the current input source the
 * app sets, as the TV would switch to it.
 */
public class TvInputController {
    private static final TvInputController instance = new TvInputController();
    private volatile int inputSource;

    public static TvInputController getInstance() {
        return instance;
    }

    public int getCurrentInputSource() {
        return inputSource;
    }

    public void setInputSource(int source) {
        Logger.info("TvInputController", "setInputSource " + source);
        inputSource = source;
    }
}
