package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Master-playlist tags: EXT-X-STREAM-INF (the stream info of the next variant URI), EXT-X-MEDIA
 * (a rendition) and EXT-X-I-FRAME-STREAM-INF. Each first puts the builder in master mode.
 */
public class MasterTagParser implements MessageHandler {

	/** Attributes shared by EXT-X-STREAM-INF and EXT-X-I-FRAME-STREAM-INF */
	private static <B extends ConfigBuilder> Map<String, Applier<B>> streamAttributes(final String tag) {
		Map<String, Applier<B>> handlers = new HashMap<String, Applier<B>>();
		handlers.put("BANDWIDTH", (v, b, s) -> b.withCount(ParserUtil.parseInt(v.value, tag)));
		handlers.put("AVERAGE-BANDWIDTH", (v, b, s) -> b.withLevel(ParserUtil.parseInt(v.value, tag)));
		handlers.put("CODECS", (v, b, s) -> b.withTags(Arrays.asList(ParserUtil.parseQuotedString(v.value, tag).split(","))));
		handlers.put("RESOLUTION", (v, b, s) -> b.withSettings(ParserUtil.parseResolution(v.value, tag)));
		handlers.put("FRAME-RATE", (v, b, s) -> b.withRatio(ParserUtil.parseFloat(v.value, tag)));
		handlers.put("VIDEO", (v, b, s) -> b.withLabel(ParserUtil.parseQuotedString(v.value, tag)));
		return handlers;
	}

	/** Stream info of the variant whose URI is on the next line */
	public static final TagDefinition STREAM_INF_TAG = new TagDefinition() {
		private final MessageHandler nextParser = new MasterTagParser(this);
		private final Map<String, Applier<VideoConfig.Builder>> handlers = streamAttributes(getTagName());

		{
			handlers.put("AUDIO", (v, b, s) -> b.setToken(ParserUtil.parseQuotedString(v.value, getTagName())));
			handlers.put("SUBTITLES", (v, b, s) -> b.setTitle(ParserUtil.parseQuotedString(v.value, getTagName())));
			handlers.put("CLOSED-CAPTIONS", (v, b, s) -> b.setLabel(v.value));
		}

		@Override
		public String getTagName() {
			return "EXT-X-STREAM-INF";
		}

		@Override
		public boolean hasValue() {
			return true;
		}

		@Override
		public void parseLine(String line, PlaylistBuilder builder) throws ParseException {
			nextParser.onMessage(line, builder);
			final VideoConfig.Builder vb = new VideoConfig.Builder();
			ParserUtil.parseAttributes(line, vb, builder, handlers, getTagName());
			builder.getMediaPlaylist().streamInfo = vb.build();
		}
	};

	/** I-frame stream, with its URI in the URI attribute */
	public static final TagDefinition I_FRAME_STREAM_INF_TAG = new TagDefinition() {
		private final MessageHandler nextParser = new MasterTagParser(this);
		private final Map<String, Applier<MediaTrack.Builder>> handlers = streamAttributes(getTagName());

		{
			handlers.put("URI", (v, b, s) -> b.setLang(ParserUtil.decodeUri(ParserUtil.parseQuotedString(v.value, getTagName()), s.settings)));
		}

		@Override
		public String getTagName() {
			return "EXT-X-I-FRAME-STREAM-INF";
		}

		@Override
		public boolean hasValue() {
			return true;
		}

		@Override
		public void parseLine(String line, PlaylistBuilder builder) throws ParseException {
			nextParser.onMessage(line, builder);
			final MediaTrack.Builder tb = new MediaTrack.Builder();
			ParserUtil.parseAttributes(line, tb, builder, handlers, getTagName());
			builder.getMediaPlaylist().iframes.add(tb.build());
		}
	};

	/** Alternative rendition (audio, video, subtitles, closed captions) of a group */
	public static final TagDefinition MEDIA_TAG = new TagDefinition() {
		private final MessageHandler nextParser = new MasterTagParser(this);
		private final Map<String, Applier<MediaData.Builder>> handlers = new HashMap<String, Applier<MediaData.Builder>>();

		{
			final String tag = getTagName();
			handlers.put("TYPE", (v, b, s) -> {
				MediaType type = MediaType.fromValue(v.value);
				if (type == null)
					throw ParseException.create(PlaylistErrorType.NOT_JAVA_ENUM, tag, v.toString());
				b.setType(type);
			});
			handlers.put("URI", (v, b, s) -> b.setUri(ParserUtil.decodeUri(ParserUtil.parseQuotedString(v.value, tag), s.settings)));
			handlers.put("GROUP-ID", (v, b, s) -> b.setGroupId(ParserUtil.parseQuotedString(v.value, tag)));
			handlers.put("LANGUAGE", (v, b, s) -> b.setLanguage(ParserUtil.parseQuotedString(v.value, tag)));
			handlers.put("ASSOC-LANGUAGE", (v, b, s) -> b.setAssociatedLanguage(ParserUtil.parseQuotedString(v.value, tag)));
			handlers.put("NAME", (v, b, s) -> b.setName(ParserUtil.parseQuotedString(v.value, tag)));
			handlers.put("DEFAULT", (v, b, s) -> b.setDefault(ParserUtil.parseYesNo(v, tag)));
			handlers.put("AUTOSELECT", (v, b, s) -> b.setAutoSelect(ParserUtil.parseYesNo(v, tag)));
			handlers.put("FORCED", (v, b, s) -> b.setForced(ParserUtil.parseYesNo(v, tag)));
			handlers.put("INSTREAM-ID", (v, b, s) -> b.setInStreamId(ParserUtil.parseQuotedString(v.value, tag)));
			handlers.put("CHARACTERISTICS", (v, b, s) -> b.setCharacteristics(Arrays.asList(ParserUtil.parseQuotedString(v.value, tag).split(","))));
		}

		@Override
		public String getTagName() {
			return "EXT-X-MEDIA";
		}

		@Override
		public boolean hasValue() {
			return true;
		}

		@Override
		public void parseLine(String line, PlaylistBuilder builder) throws ParseException {
			nextParser.onMessage(line, builder);
			final MediaData.Builder mb = new MediaData.Builder();
			ParserUtil.parseAttributes(line, mb, builder, handlers, getTagName());
			builder.getMediaPlaylist().media.add(mb.build());
		}
	};

	private final MessageHandler nextParser;

	public MasterTagParser(TagDefinition tagDefinition) {
		this.nextParser = new LineParser(tagDefinition);
	}

	/**
	 * Fails with MASTER_IN_MEDIA once a media playlist is being read.
	 */
	@Override
	public void onMessage(String line, PlaylistBuilder builder) throws ParseException {
		builder.ensureMediaPlaylist();
		nextParser.onMessage(line, builder);
	}
}
