package unnamed;

import java.io.IOException;

/**
 * A playlist tag the writer knows: its name and how it writes itself for a playlist.
 */
public interface TagConstant {
    String getTagName();

    void writeTag(PropertyWriter writer, Playlist playlist) throws IOException, ParseException;
}
