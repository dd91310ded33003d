package unnamed;

import java.util.List;

public final class ChannelHelper {

    /** The default reaction to denied permissions: none. */
    public static void onDenied(ChannelEntry channel, List<String> permissions, boolean never) {
    }

}
