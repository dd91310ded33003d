package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Parse state of a media playlist: the tracks read so far and the tags that apply to the next
 * track or to the whole playlist.
 */
public class MasterPlaylist {
    public final List<TrackData> tracks = new ArrayList<TrackData>();
    public final List<String> extraTags = new ArrayList<String>();
    public LabeledValue trackInfo;
    public MediaRequest encryptionData;
    public boolean discontinuity;
    public boolean endList;
    public Boolean locked;
    public PlaylistType playlistType;
    public Integer targetDuration;
    public Integer mediaSequenceNumber;
    public Config startData;

    public MediaPlaylist build() {
        return new MediaPlaylist.Builder()
                .withTracks(tracks)
                .withExtraTags(extraTags)
                .withTargetDuration(targetDuration == null ? 0 : targetDuration)
                .withMediaSequenceNumber(mediaSequenceNumber == null ? 0 : mediaSequenceNumber)
                .withIframesOnly(locked != null && locked)
                .withStartData(startData)
                .withPlaylistType(playlistType)
                .withEndList(endList)
                .build();
    }
}
