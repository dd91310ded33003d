package unnamed;

/**
 * Kinds of playlist parse failures.
 */
public enum PlaylistErrorType {
    UNKNOWN_PLAYLIST_TYPE("unable to determine playlist type"),
    UNSUPPORTED_EXT_TAG_DETECTED("unsupported ext tag detected"),
    WHITESPACE_IN_TRACK("whitespace was found surrounding a track"),
    MEDIA_IN_MASTER("master playlist tag found in media playlist"),
    MASTER_IN_MEDIA("media playlist tag found in master playlist"),
    MULTIPLE_EXT_TAG_INSTANCES("multiple instances of a tag that must appear at most once"),
    REQUIRES_PROTOCOL_VERSION_4_OR_HIGHER("tag requires protocol version 4 or higher"),
    MISSING_ENCRYPTION_URI("EXT-X-KEY with a method other than NONE must have a URI"),
    INVALID_ENCRYPTION_METHOD("invalid encryption method"),
    INVALID_IV_SIZE("IV must be 128 or 256 bits"),
    INVALID_KEY_FORMAT_VERSIONS("invalid KEYFORMATVERSIONS"),
    MISSING_EXT_TAG_SEPARATOR("missing ':' after the tag name"),
    BAD_EXT_TAG_FORMAT("bad tag format"),
    NOT_JAVA_INTEGER("not a valid integer"),
    NOT_JAVA_FLOAT("not a valid float"),
    NOT_JAVA_ENUM("not a valid value"),
    NOT_YES_OR_NO("not YES or NO"),
    INVALID_HEXADECIMAL_STRING("not a valid hexadecimal string"),
    INVALID_QUOTED_STRING("not a valid quoted string"),
    INVALID_RESOLUTION_FORMAT("resolution must be WIDTHxHEIGHT"),
    MISSING_ATTRIBUTE_SEPARATOR("attribute is missing its '='"),
    MISSING_ATTRIBUTE_NAME("attribute has no name"),
    MULTIPLE_ATTRIBUTE_NAME_INSTANCES("attribute name appears more than once");

    private final String message;

    PlaylistErrorType(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
