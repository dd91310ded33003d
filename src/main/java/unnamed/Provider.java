package unnamed;

import java.io.IOException;

// Title:       Provider
// Description: Provider Interface

public interface Provider
{
    /**
     * Callers can check this before calling parse.
     */
    boolean isAvailable();
    /**
     * Reading, parsing and service failures each surface as a separate checked exception.
     */
    Playlist parse() throws IOException, ParseException, ServiceException2;
}
