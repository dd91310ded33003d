package unnamed;

import java.util.List;

public final class ChannelHelper {

    public static void dispatch(ChannelEntry channel, List<ChannelEntry> channels, boolean acCallback) {
    }

}
