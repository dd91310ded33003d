package unnamed;

import java.util.List;

/**
 * Result callback of a permission request: onGranted gets the granted permissions and whether all
 * were granted; onDenied the denied ones and whether they are denied for good.
 */
public interface ChannelEntry {
    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
        ChannelHelper.onDenied(this, permissions, never);
    }
}
