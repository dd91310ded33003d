package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Parse state of a master playlist: the variant streams read so far, and the stream info that
 * applies to the next variant URI.
 */
public class Headers {
    public final List<PlaylistData> entries = new ArrayList<PlaylistData>();
    public final List<MediaData> media = new ArrayList<MediaData>();
    public final List<MediaTrack> iframes = new ArrayList<MediaTrack>();
    public final List<String> extraTags = new ArrayList<String>();
    public VideoConfig streamInfo;

    public VariantPlaylist build() {
        return new VariantPlaylist(entries, media, iframes, extraTags);
    }
}
