package unnamed;

import java.util.Collections;

/**
 * Media-segment tags that are checked but not kept: EXT-X-MAP, EXT-X-BYTERANGE and
 * EXT-X-PROGRAM-DATE-TIME.
 */
public class SegmentTagParser {

    public static final TagDefinition MAP_TAG = new TagDefinition() {
        private final MessageHandler nextParser = new HlsTagParser(this);

        @Override
        public String getTagName() {
            return "EXT-X-MAP";
        }

        @Override
        public boolean hasValue() {
            return true;
        }

        @Override
        public void parseLine(String line, PlaylistBuilder builder) throws ParseException {
            nextParser.onMessage(line, builder);
            ParserUtil.parseAttributes(line, this, builder, Collections.<String, Applier<Object>>emptyMap(), getTagName());
        }
    };

    public static final TagDefinition BYTE_RANGE_TAG = new TagDefinition() {
        private final MessageHandler nextParser = new HlsTagParser(this);

        @Override
        public String getTagName() {
            return "EXT-X-BYTERANGE";
        }

        @Override
        public boolean hasValue() {
            return true;
        }

        @Override
        public void parseLine(String line, PlaylistBuilder builder) throws ParseException {
            nextParser.onMessage(line, builder);
            ParserUtil.match(TagSeparator.BYTE_RANGE_PATTERN, line, getTagName());
        }
    };

    public static final TagDefinition PROGRAM_DATE_TIME_TAG = new TagDefinition() {
        private final MessageHandler nextParser = new HlsTagParser(this);

        @Override
        public String getTagName() {
            return "EXT-X-PROGRAM-DATE-TIME";
        }

        @Override
        public boolean hasValue() {
            return true;
        }

        @Override
        public void parseLine(String line, PlaylistBuilder builder) throws ParseException {
            nextParser.onMessage(line, builder);
            ParserUtil.match(TagSeparator.PROGRAM_DATE_TIME_PATTERN, line, getTagName());
        }
    };

    private SegmentTagParser() {
    }
}
