/*
 * Collects parser state for one playlist and get() assembles it into a Playlist. The state is
 * either a Headers object or a MasterPlaylist, plus a sequence number and an ended flag.
 * ensureMediaPlaylist throws if MasterPlaylist state exists, and markMasterLocked throws if
 * Headers state exists.
 */
package unnamed;

public class PlaylistBuilder implements ThrowingSupplier<Playlist> {

    private Headers mediaPlaylist;
    private MasterPlaylist masterPlaylist;
    final public TextEncoding settings;

    public PlaylistBuilder(TextEncoding settings) {
        this.settings = settings;
    }

    /**
     * Starts as NOT_SET, which get() replaces with 1; a caller passing -1 to setSequence gets that
     * same default.
     */
    private int sequence = NOT_SET;
    private boolean ended;
    private boolean locked;

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public Playlist get() throws ParseException {
        Playlist.Builder builder = new Playlist.Builder();
        // The master state (Headers) is checked first, so it wins if both exist. With neither,
        // get() fails with UNKNOWN_PLAYLIST_TYPE.
        if (hasMediaPlaylist()) {
            // Headers state goes to withMasterPlaylist here and the MasterPlaylist state to
            // withMediaPlaylist below; only the second branch carries the ended flag.
            builder.withMasterPlaylist(mediaPlaylist.build());
        } else if (hasMasterPlaylist()) {
            builder.withMediaPlaylist(masterPlaylist.build()).withEnded(ended);
        } else {
            throw new ParseException(PlaylistErrorType.UNKNOWN_PLAYLIST_TYPE);
        }
        // For example, without setSequence the result has sequence 1; after setSequence(7) it has
        // 7.
        return builder.withSequence(this.sequence == NOT_SET ? 1 : this.sequence).build();
    }

    public int getSequence() {
        return sequence;
    }

    public Headers getMediaPlaylist() {
        return mediaPlaylist;
    }

    public MasterPlaylist getMasterPlaylist() {
        return masterPlaylist;
    }

    public boolean isEnded() {
        return ended;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean hasMediaPlaylist() {
        return mediaPlaylist != null;
    }

    public boolean hasMasterPlaylist() {
        return masterPlaylist != null;
    }

    public void markEnded() {
        this.ended = true;
    }

    /**
     * Requires ensureMasterPlaylist to have run first, since it writes locked on the
     * MasterPlaylist object; the builder's own locked field is not touched.
     */
    public void markMasterLocked() throws ParseException {
        if (hasMediaPlaylist()) {
            throw new ParseException(PlaylistErrorType.MEDIA_IN_MASTER);
        }
        this.getMasterPlaylist().locked = Boolean.TRUE;
    }

    public void ensureMediaPlaylist() throws ParseException {
        if (hasMasterPlaylist()) {
            throw new ParseException(PlaylistErrorType.MASTER_IN_MEDIA);
        }
        // Repeated calls keep the first Headers object, so earlier state is not replaced.
        if (mediaPlaylist == null) mediaPlaylist = new Headers();
    }

    public void ensureMasterPlaylist() throws ParseException {
        if (masterPlaylist == null) masterPlaylist = new MasterPlaylist();
    }

    public static final int NOT_SET = -1;
}
