package unnamed;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Checks a parsed playlist: tracks need a URI and, when they have a duration, a target duration
 * that covers it; variant streams need a URI and their EXT-X-STREAM-INF.
 */
public class PlaylistValidation {
    private final Set<HlsParseError> errors;

    private PlaylistValidation(Set<HlsParseError> errors) {
        this.errors = Collections.unmodifiableSet(errors);
    }

    public boolean isValid() {
        return errors.isEmpty();
    }

    public Set<HlsParseError> getErrors() {
        return errors;
    }

    public static PlaylistValidation validate(Playlist playlist, RequestOptions options) {
        return from(playlist);
    }

    public static PlaylistValidation from(Playlist playlist) {
        Set<HlsParseError> errors = EnumSet.noneOf(HlsParseError.class);
        if (playlist.hasMediaPlaylist()) {
            MediaPlaylist media = playlist.getMediaPlaylist();
            for (TrackData track : media.getTracks()) {
                if (track.getUri() == null || track.getUri().isEmpty()) {
                    errors.add(HlsParseError.TRACK_MISSING_URI);
                }
                if (track.hasTrackInfo()) {
                    if (media.getTargetDuration() <= 0) {
                        errors.add(HlsParseError.MISSING_TARGET_DURATION);
                    } else if (Math.round(track.getTrackInfo().value) > media.getTargetDuration()) {
                        errors.add(HlsParseError.TRACK_EXCEEDS_TARGET_DURATION);
                    }
                }
            }
        } else if (playlist.hasMasterPlaylist()) {
            for (PlaylistData variant : playlist.getMaster().getVariantList()) {
                if (variant.getUri() == null || variant.getUri().isEmpty()) {
                    errors.add(HlsParseError.VARIANT_MISSING_URI);
                }
                if (!variant.hasStreamInfo()) {
                    errors.add(HlsParseError.VARIANT_MISSING_STREAM_INFO);
                }
            }
        } else {
            errors.add(HlsParseError.NO_MASTER_OR_MEDIA);
        }
        return new PlaylistValidation(errors);
    }
}
