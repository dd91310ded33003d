package unnamed;

import java.util.List;

/**
 * Stream attributes of an I-frame stream.
 */
public interface TrackInfo {
    boolean hasIndex();

    int getIndex();

    int getTrackId();

    boolean hasRate();

    float getRate();

    boolean hasLabel();

    String getLabel();

    boolean hasFormat();

    IntPair getFormat();

    boolean hasTags();

    List<String> getTags();
}
