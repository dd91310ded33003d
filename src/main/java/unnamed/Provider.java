package unnamed;

import java.io.IOException;

// Title:       Provider
// Description: Provider Interface

public interface Provider
{
    /**
     * Callers can check this before calling getPlaylist.
     */
    boolean isAvailable();
    /**
     * Reading, parsing and service failures each surface as a separate checked exception.
     */
    Playlist getPlaylist() throws IOException, ParseException, ServiceException2;
}
