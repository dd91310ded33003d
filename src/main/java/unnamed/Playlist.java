package unnamed;

/**
 * A parsed playlist: either a media playlist (tracks) or a master playlist (variant streams),
 * with its protocol version.
 */
public class Playlist {
    private final MediaPlaylist mediaPlaylist;
    private final VariantPlaylist masterPlaylist;
    private final boolean ended;
    private final int compatibilityVersion;

    private Playlist(MediaPlaylist mediaPlaylist, VariantPlaylist masterPlaylist, boolean ended, int compatibilityVersion) {
        this.mediaPlaylist = mediaPlaylist;
        this.masterPlaylist = masterPlaylist;
        this.ended = ended;
        this.compatibilityVersion = compatibilityVersion;
    }

    public boolean hasMediaPlaylist() {
        return mediaPlaylist != null;
    }

    public MediaPlaylist getMediaPlaylist() {
        return mediaPlaylist;
    }

    public boolean hasMasterPlaylist() {
        return masterPlaylist != null;
    }

    public VariantPlaylist getMaster() {
        return masterPlaylist;
    }

    /**
     * Whether the playlist began with #EXTM3U.
     */
    public boolean isEnded() {
        return ended;
    }

    public int getCompatibilityVersion() {
        return compatibilityVersion;
    }

    public static class Builder {
        private MediaPlaylist mediaPlaylist;
        private VariantPlaylist masterPlaylist;
        private boolean ended;
        private int compatibilityVersion = 1;

        public Builder withMediaPlaylist(MediaPlaylist mediaPlaylist) {
            this.mediaPlaylist = mediaPlaylist;
            return this;
        }

        public Builder withMasterPlaylist(VariantPlaylist masterPlaylist) {
            this.masterPlaylist = masterPlaylist;
            return this;
        }

        public Builder withEnded(boolean ended) {
            this.ended = ended;
            return this;
        }

        public Builder withSequence(int compatibilityVersion) {
            this.compatibilityVersion = compatibilityVersion;
            return this;
        }

        public Playlist build() {
            return new Playlist(mediaPlaylist, masterPlaylist, ended, compatibilityVersion);
        }
    }
}
