// Stand-in for the vendor TV SDK's service locator: it hands out the DVB channel service it holds.
package unnamed;

public class TvServiceLocator {
    private static TvServiceLocator instance;
    public DvbChannelService dvbChannelService;

    public static synchronized TvServiceLocator getInstance() {
        if (instance == null) {
            instance = new TvServiceLocator();
        }
        return instance;
    }

    public DvbChannelService getDvbChannelService() {
        return dvbChannelService;
    }
}
