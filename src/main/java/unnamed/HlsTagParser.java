/*
 * Defines the playlist-wide HLS tags as TagDefinition constants and is also the MessageHandler
 * that guards them. Each constant owns a chain built when the class loads: an HlsTagParser
 * wrapping a LineParser for the same tag. parseLine first sends the line through that chain, where
 * onMessage rejects it if the builder already holds a media playlist and otherwise ensures a
 * master playlist. Only then does the tag match its TagSeparator pattern and write the result into
 * builder.getMasterPlaylist(). START_TAG and KEY_TAG are separate classes that follow the same
 * order.
 */
package unnamed;

import java.util.regex.Matcher;

/**
 * Hls tag entry point
 */
public class HlsTagParser implements MessageHandler {

	/** End list signals that there won't be any more media segments */
	public static final TagDefinition ENDLIST_TAG = new TagDefinition() {
		// The anonymous tag passes itself, so errors raised inside the chain carry this tag's
		// name.
		private final MessageHandler nextParser = new HlsTagParser(this);

		@Override
		public String getTagName() {
			return "EXT-X-ENDLIST";
		}

		@Override
		public boolean hasValue() {
			return false;
		}

		@Override
		public void parseLine(String line, PlaylistBuilder builder) throws ParseException {
			// This runs before the pattern check, so a line arriving after a media playlist fails
			// with MEDIA_IN_MASTER even when it is well formed.
			nextParser.onMessage(line, builder);
			// This is called only for its check; the returned matcher isn't used here.
			ParserUtil.match(TagSeparator.ENDLIST_PATTERN, line, getTagName());
			// A repeated end-list tag just sets the flag again, because there is no duplicate
			// check.
			builder.getMasterPlaylist().endList = true;
		}

	};

	/** Iframes only signals that the playlist only contains iframes */
	public static final TagDefinition IFRAMES_ONLY_TAG = new TagDefinition() {
		private final MessageHandler nextParser = new HlsTagParser(this);

		@Override
		public String getTagName() {
			return "EXT-X-I-FRAMES-ONLY";
		}

		@Override
		public boolean hasValue() {
			return false;
		}

		@Override
		public void parseLine(String line, PlaylistBuilder builder) throws ParseException {
			nextParser.onMessage(line, builder);
			ParserUtil.match(TagSeparator.IFRAMES_ONLY_PATTERN, line, getTagName());
			// A builder sequence below 4, for example 3, rejects the tag with
			// REQUIRES_PROTOCOL_VERSION_4_OR_HIGHER before markMasterLocked runs.
			if (builder.getSequence() < 4)
				throw ParseException.create(PlaylistErrorType.REQUIRES_PROTOCOL_VERSION_4_OR_HIGHER, getTagName());
			builder.markMasterLocked();
		}

	};

	/** Playlist type applies to the entire playlist */
	public static final TagDefinition PLAYLIST_TYPE_TAG = new TagDefinition() {
		private final MessageHandler nextParser = new HlsTagParser(this);

		@Override
		public String getTagName() {
			return "EXT-X-PLAYLIST-TYPE";
		}

		@Override
		public boolean hasValue() {
			return true;
		}

		@Override
		public void parseLine(String line, PlaylistBuilder builder) throws ParseException {
			nextParser.onMessage(line, builder);
			final Matcher matcher = ParserUtil.match(TagSeparator.PLAYLIST_TYPE_PATTERN, line, getTagName());
			// A non-null value means the tag was already seen, so a second instance fails with
			// MULTIPLE_EXT_TAG_INSTANCES instead of overwriting. The target-duration and
			// media-sequence tags below apply the same rule.
			if (builder.getMasterPlaylist().playlistType != null)
				throw ParseException.create(PlaylistErrorType.MULTIPLE_EXT_TAG_INSTANCES, getTagName(), line);
			// Group 1 of the pattern goes to ParserUtil.parseEnum as a PlaylistType, with the tag
			// name passed for its error reporting.
			builder.getMasterPlaylist().playlistType = ParserUtil.parseEnum(matcher.group(1), PlaylistType.class, getTagName());
		}

	};

	/** Identifies the first segment played and offset */
	public static final TagDefinition START_TAG = new StartTag();

	/** Maximum segment length */
	public static final TagDefinition TARGET_DURATION_TAG = new TagDefinition() {
		private final MessageHandler nextParser = new HlsTagParser(this);

		@Override
		public String getTagName() {
			return "EXT-X-TARGETDURATION";
		}

		@Override
		public boolean hasValue() {
			return true;
		}

		@Override
		public void parseLine(String line, PlaylistBuilder builder) throws ParseException {
			nextParser.onMessage(line, builder);
			final Matcher matcher = ParserUtil.match(TagSeparator.TARGET_DURATION_PATTERN, line, getTagName());
			if (builder.getMasterPlaylist().targetDuration != null)
				throw ParseException.create(PlaylistErrorType.MULTIPLE_EXT_TAG_INSTANCES, getTagName(), line);
			// Group 1 is parsed as an int by ParserUtil.parseInt, which gets the tag name for
			// error reporting.
			builder.getMasterPlaylist().targetDuration = ParserUtil.parseInt(matcher.group(1), getTagName());
		}

	};

	/** Sequence number of the first segment that appears in a playlist */
	public static final TagDefinition MEDIA_SEQUENCE_TAG = new TagDefinition() {
		private final MessageHandler nextParser = new HlsTagParser(this);

		@Override
		public String getTagName() {
			return "EXT-X-MEDIA-SEQUENCE";
		}

		@Override
		public boolean hasValue() {
			return true;
		}

		@Override
		public void parseLine(String line, PlaylistBuilder builder) throws ParseException {
			nextParser.onMessage(line, builder);
			final Matcher matcher = ParserUtil.match(TagSeparator.MEDIA_SEQUENCE_PATTERN, line, getTagName());
			if (builder.getMasterPlaylist().mediaSequenceNumber != null)
				throw ParseException.create(PlaylistErrorType.MULTIPLE_EXT_TAG_INSTANCES, getTagName(), line);
			builder.getMasterPlaylist().mediaSequenceNumber = ParserUtil.parseInt(matcher.group(1), getTagName());
		}

	};

	/** Allow cache signals that the client is allowed to cache this */
	public static final TagDefinition ALLOW_CACHE_TAG = new TagDefinition() {
		private final MessageHandler nextParser = new HlsTagParser(this);

		@Override
		public String getTagName() {
			return "EXT-X-ALLOW-CACHE";
		}

		@Override
		public boolean hasValue() {
			return true;
		}

		@Override
		public void parseLine(String line, PlaylistBuilder builder) throws ParseException {
			// Only the master-playlist check and the chained line parse run here; the value is
			// neither matched against a pattern nor stored.
			nextParser.onMessage(line, builder);
		}

	};

	/**
	 * Precedes every URI line in the playlist, duration of the media URI in seconds
	 */
	public static final TagDefinition EXTINF_TAG = new TagDefinition() {
		private final MessageHandler nextParser = new HlsTagParser(this);

		@Override
		public String getTagName() {
			return "EXTINF";
		}

		@Override
		public boolean hasValue() {
			return true;
		}

		@Override
		public void parseLine(String line, PlaylistBuilder builder) throws ParseException {
			nextParser.onMessage(line, builder);
			final Matcher matcher = ParserUtil.match(TagSeparator.EXTINF_PATTERN, line, getTagName());
			// Group 1 is the duration, parsed as a float, and group 2 is the label. Each EXTINF
			// replaces the previous trackInfo, because there is no duplicate check.
			builder.getMasterPlaylist().trackInfo = new LabeledValue(ParserUtil.parseFloat(matcher.group(1), getTagName()),
					matcher.group(2));
		}

	};

	/** Media segment has a discontinuity */
	public static final TagDefinition DISCONTINUITY_TAG = new TagDefinition() {
		private final MessageHandler nextParser = new HlsTagParser(this);

		@Override
		public String getTagName() {
			return "EXT-X-DISCONTINUITY";
		}

		@Override
		public boolean hasValue() {
			return false;
		}

		@Override
		public void parseLine(String line, PlaylistBuilder builder) throws ParseException {
			nextParser.onMessage(line, builder);
			ParserUtil.match(TagSeparator.DISCONTINUITY_PATTERN, line, getTagName());
			builder.getMasterPlaylist().discontinuity = true;
		}

	};

	/** Media segment is encrypted or unencrypted (default) */
	public static final TagDefinition KEY_TAG = new KeyTag();

	/**
	 * Used only for its name in the MEDIA_IN_MASTER error.
	 */
	private final TagDefinition tagDefinition;

	/**
	 * Receives every line that passes the media-playlist check.
	 */
	private final MessageHandler nextParser;

	/**
	 * Creates a new instance of {@link HlsTagParser} that handles tags defined by {@link TagDefinition}
	 *
	 * @param tagDefinition Supported tag
	 */
	public HlsTagParser(TagDefinition tagDefinition) {
		// Default chain: after the check, the line goes to a LineParser for the same tag.
		this(tagDefinition, new LineParser(tagDefinition));
	}

	/**
	 * @param tagDefinition Supported tag
	 * @param nextParser Next component to forward the message to
	 */
	public HlsTagParser(TagDefinition tagDefinition, MessageHandler nextParser) {
		this.tagDefinition = tagDefinition;
		this.nextParser = nextParser;
	}

	@Override
	public void onMessage(String line, PlaylistBuilder builder) throws ParseException {
		// The check comes before ensureMasterPlaylist, so a rejected line never causes a master
		// playlist to be created.
		if (builder.hasMediaPlaylist())
			throw ParseException.create(PlaylistErrorType.MEDIA_IN_MASTER, tagDefinition.getTagName());
		builder.ensureMasterPlaylist();
		nextParser.onMessage(line, builder);
	}
}
