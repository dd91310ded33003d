package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * A media playlist: its tracks and the playlist-wide tags.
 */
public class MediaPlaylist {
    private final List<TrackData> tracks;
    private final List<String> extraTags;
    private final int targetDuration;
    private final int mediaSequenceNumber;
    private final boolean iframesOnly;
    private final Config startData;
    private final PlaylistType playlistType;
    private final boolean endList;

    private MediaPlaylist(Builder b) {
        tracks = CollectionUtils.copyOf(b.tracks);
        extraTags = CollectionUtils.copyOf(b.extraTags);
        targetDuration = b.targetDuration;
        mediaSequenceNumber = b.mediaSequenceNumber;
        iframesOnly = b.iframesOnly;
        startData = b.startData;
        playlistType = b.playlistType;
        endList = b.endList;
    }

    public List<TrackData> getTracks() {
        return tracks;
    }

    public int getTargetDuration() {
        return targetDuration;
    }

    public int getMediaSequenceNumber() {
        return mediaSequenceNumber;
    }

    public boolean isIframesOnly() {
        return iframesOnly;
    }

    public boolean hasStartData() {
        return startData != null;
    }

    public Config getStartData() {
        return startData;
    }

    public PlaylistType getPlaylistType() {
        return playlistType;
    }

    /**
     * Whether the playlist is finished (it holds #EXT-X-ENDLIST), as opposed to an ongoing one.
     */
    public boolean hasEndList() {
        return endList;
    }

    public boolean hasExtraTags() {
        return !extraTags.isEmpty();
    }

    public Iterable<String> getExtraTags() {
        return extraTags;
    }

    public static class Builder {
        private List<TrackData> tracks = Collections.emptyList();
        private List<String> extraTags;
        private int targetDuration;
        private int mediaSequenceNumber;
        private boolean iframesOnly;
        private Config startData;
        private PlaylistType playlistType;
        private boolean endList;

        public Builder withTracks(List<TrackData> tracks) {
            this.tracks = tracks;
            return this;
        }

        public Builder withExtraTags(List<String> extraTags) {
            this.extraTags = extraTags;
            return this;
        }

        public Builder withTargetDuration(int targetDuration) {
            this.targetDuration = targetDuration;
            return this;
        }

        public Builder withMediaSequenceNumber(int mediaSequenceNumber) {
            this.mediaSequenceNumber = mediaSequenceNumber;
            return this;
        }

        public Builder withIframesOnly(boolean iframesOnly) {
            this.iframesOnly = iframesOnly;
            return this;
        }

        public Builder withStartData(Config startData) {
            this.startData = startData;
            return this;
        }

        public Builder withPlaylistType(PlaylistType playlistType) {
            this.playlistType = playlistType;
            return this;
        }

        public Builder withEndList(boolean endList) {
            this.endList = endList;
            return this;
        }

        public MediaPlaylist build() {
            return new MediaPlaylist(this);
        }
    }
}
