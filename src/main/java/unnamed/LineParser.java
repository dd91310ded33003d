package unnamed;

import java.util.regex.Matcher;

/**
 * Last step of a tag's handler chain: checks that a tag with a value has its ':' right after the
 * name. Also holds the tags that belong to neither playlist type.
 */
public class LineParser implements MessageHandler {

    /** First line of an extended playlist */
    public static final TagDefinition HEADER_TAG = new TagDefinition() {
        private final MessageHandler nextParser = new LineParser(this);

        @Override
        public String getTagName() {
            return "EXTM3U";
        }

        @Override
        public boolean hasValue() {
            return false;
        }

        @Override
        public void parseLine(String line, PlaylistBuilder builder) throws ParseException {
            nextParser.onMessage(line, builder);
            builder.markEnded();
        }
    };

    /** Protocol version of the playlist */
    public static final TagDefinition VERSION_TAG = new TagDefinition() {
        private final MessageHandler nextParser = new LineParser(this);

        @Override
        public String getTagName() {
            return "EXT-X-VERSION";
        }

        @Override
        public boolean hasValue() {
            return true;
        }

        @Override
        public void parseLine(String line, PlaylistBuilder builder) throws ParseException {
            nextParser.onMessage(line, builder);
            final Matcher matcher = ParserUtil.match(TagSeparator.VERSION_PATTERN, line, getTagName());
            if (builder.getSequence() != PlaylistBuilder.NOT_SET)
                throw ParseException.create(PlaylistErrorType.MULTIPLE_EXT_TAG_INSTANCES, getTagName(), line);
            builder.setSequence(ParserUtil.parseInt(matcher.group(1), getTagName()));
        }
    };

    /** Any tag the parser does not know: kept as an extra tag of the playlist being read */
    public static final TagDefinition IGNORED_TAG = new TagDefinition() {
        @Override
        public String getTagName() {
            return null;
        }

        @Override
        public boolean hasValue() {
            return false;
        }

        @Override
        public void parseLine(String line, PlaylistBuilder builder) {
            if (builder.hasMediaPlaylist()) {
                builder.getMediaPlaylist().extraTags.add(line);
            } else if (builder.hasMasterPlaylist()) {
                builder.getMasterPlaylist().extraTags.add(line);
            }
        }
    };

    private final TagDefinition tagDefinition;

    public LineParser(TagDefinition tagDefinition) {
        this.tagDefinition = tagDefinition;
    }

    @Override
    public void onMessage(String line, PlaylistBuilder builder) throws ParseException {
        if (tagDefinition.hasValue() && line.indexOf(':') != tagDefinition.getTagName().length() + 1)
            throw ParseException.create(PlaylistErrorType.MISSING_EXT_TAG_SEPARATOR, tagDefinition.getTagName(), line);
    }
}
