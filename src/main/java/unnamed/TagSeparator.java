package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Separators, defaults and line patterns of the playlist tags.
 */
public final class TagSeparator {
    public static final String COMMA = ",";
    public static final String SEPARATOR = ",";

    public static final List<Integer> DEFAULT_KEY_FORMAT_VERSIONS = Collections.singletonList(1);

    public static final Pattern VERSION_PATTERN = Pattern.compile("^#EXT-X-VERSION:(\\d+)$");
    public static final Pattern ENDLIST_PATTERN = Pattern.compile("^#EXT-X-ENDLIST$");
    public static final Pattern IFRAMES_ONLY_PATTERN = Pattern.compile("^#EXT-X-I-FRAMES-ONLY$");
    public static final Pattern DISCONTINUITY_PATTERN = Pattern.compile("^#EXT-X-DISCONTINUITY$");
    public static final Pattern PLAYLIST_TYPE_PATTERN = Pattern.compile("^#EXT-X-PLAYLIST-TYPE:(EVENT|VOD)$");
    public static final Pattern TARGET_DURATION_PATTERN = Pattern.compile("^#EXT-X-TARGETDURATION:(\\d+)$");
    public static final Pattern MEDIA_SEQUENCE_PATTERN = Pattern.compile("^#EXT-X-MEDIA-SEQUENCE:(\\d+)$");
    public static final Pattern EXTINF_PATTERN = Pattern.compile("^#EXTINF:(-?\\d*\\.?\\d*),?(.*)$");
    public static final Pattern BYTE_RANGE_PATTERN = Pattern.compile("^#EXT-X-BYTERANGE:(\\d+)(?:@(\\d+))?$");
    public static final Pattern PROGRAM_DATE_TIME_PATTERN = Pattern.compile("^#EXT-X-PROGRAM-DATE-TIME:(.+)$");
    public static final Pattern RESOLUTION_PATTERN = Pattern.compile("^(\\d+)x(\\d+)$");

    private TagSeparator() {
    }
}
