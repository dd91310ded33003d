/*
 * Parses EXT-X-START. After the shared master-playlist check, the TIME-OFFSET and PRECISE
 * attributes are applied to a Config.Builder through the handlers map. The built Config becomes
 * the master playlist's startData. A later EXT-X-START replaces an earlier one, because no
 * duplicate check is made.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class StartTag implements TagDefinition {

	private final MessageHandler nextParser;
	private final Map<String, Applier<Config.Builder>> handlers;

	public StartTag() {
		nextParser = new HlsTagParser(this);
		handlers = new HashMap<String, Applier<Config.Builder>>();
		handlers.put("TIME-OFFSET", new TimeOffsetAttrHandler(this));
		handlers.put("PRECISE", new PreciseAttrHandler(this));
	}

	@Override
	public String getTagName() {
		return "EXT-X-START";
	}

	@Override
	public boolean hasValue() {
		return true;
	}

	@Override
	public void parseLine(String line, PlaylistBuilder builder) throws ParseException {
		nextParser.onMessage(line, builder);
		final Config.Builder cb = new Config.Builder();
		ParserUtil.parseAttributes(line, cb, builder, handlers, getTagName());
		final Config config = cb.build();
		builder.getMasterPlaylist().startData = config;
	}

}
