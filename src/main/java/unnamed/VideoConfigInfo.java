package unnamed;

import java.util.List;

/**
 * Stream attributes shared by variant streams.
 */
public interface VideoConfigInfo {
    boolean hasType();

    int getType();

    int getMode();

    boolean hasList();

    List<String> getList();

    boolean hasDetails();

    IntPair getDetails();

    boolean hasAspect();

    float getAspect();

    boolean hasUrl();

    String getUrl();
}
