// Stand-in for the vendor TV SDK's common TV manager: it reports the current TV system it holds
// (8 is the ISDB system).
package unnamed;

public class CommonTvManager {
    private static CommonTvManager instance;
    public int currentTvSystem;

    public static synchronized CommonTvManager getInstance() {
        if (instance == null) {
            instance = new CommonTvManager();
        }
        return instance;
    }

    public int getCurrentTvSystem() {
        return currentTvSystem;
    }
}
