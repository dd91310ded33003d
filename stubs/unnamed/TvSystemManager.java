// Stand-in for the vendor TV SDK's TV system manager: it reports the TV system type it holds
// (7 and 8 are the ATSC and ISDB systems, any other a DVB one).
package unnamed;

public class TvSystemManager {
    private static TvSystemManager instance;
    public int tvSystemType;

    public static synchronized TvSystemManager getInstance() {
        if (instance == null) {
            instance = new TvSystemManager();
        }
        return instance;
    }

    public int getTvSystemType() {
        return tvSystemType;
    }
}
