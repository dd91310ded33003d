package unnamed;

/**
 * TYPE of an EXT-X-MEDIA rendition.
 */
public enum MediaType {
    AUDIO("AUDIO"),
    VIDEO("VIDEO"),
    SUBTITLES("SUBTITLES"),
    CLOSED_CAPTIONS("CLOSED-CAPTIONS");

    private final String value;

    MediaType(String value) {
        this.value = value;
    }

    public static MediaType fromValue(String value) {
        for (MediaType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }
}
