package unnamed;

/**
 * Kinds of playlist validation failures.
 */
public enum HlsParseError {
    NO_MASTER_OR_MEDIA,
    TRACK_MISSING_URI,
    MISSING_TARGET_DURATION,
    TRACK_EXCEEDS_TARGET_DURATION,
    VARIANT_MISSING_URI,
    VARIANT_MISSING_STREAM_INFO
}
