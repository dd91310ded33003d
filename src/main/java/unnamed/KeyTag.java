/*
 * Parses an EXT-X-KEY line into a MediaRequest stored as the master playlist's encryptionData.
 * After the shared HlsTagParser check, ParserUtil.parseAttributes hands each attribute to the
 * Applier registered under its name. Every handler writes into the same MediaRequest.Builder. The
 * request starts with type identity and DEFAULT_KEY_FORMAT_VERSIONS until KEYFORMAT or
 * KEYFORMATVERSIONS override them.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Media segment is encrypted or unencrypted (default) */
public final class KeyTag implements TagDefinition {

	private final MessageHandler nextParser;
	/**
	 * Keyed by attribute name; each handler keeps this tag only to name it in its errors.
	 */
	private final Map<String, Applier<MediaRequest.Builder>> handlers;

	public KeyTag() {
		nextParser = new HlsTagParser(this);
		handlers = new HashMap<String, Applier<MediaRequest.Builder>>();
		handlers.put("METHOD", new MethodAttrHandler(this));
		handlers.put("URI", new UriAttrHandler(this));
		handlers.put("IV", new IvAttrHandler(this));
		handlers.put("KEYFORMAT", new KeyFormatAttrHandler(this));
		handlers.put("KEYFORMATVERSIONS", new KeyFormatVersionsAttrHandler(this));
	}

	@Override
	public String getTagName() {
		return "EXT-X-KEY";
	}

	@Override
	public boolean hasValue() {
		return true;
	}

	@Override
	public void parseLine(String line, PlaylistBuilder builder) throws ParseException {
		nextParser.onMessage(line, builder);
		final MediaRequest.Builder rb = new MediaRequest.Builder().setType("identity").setIds(TagSeparator.DEFAULT_KEY_FORMAT_VERSIONS);
		ParserUtil.parseAttributes(line, rb, builder, handlers, getTagName());
		final MediaRequest request = rb.build();
		// A method other than NONE with no URI attribute fails with MISSING_ENCRYPTION_URI.
		if (request.getSource() != EncryptionMethod.NONE && request.getLabel() == null)
			throw ParseException.create(PlaylistErrorType.MISSING_ENCRYPTION_URI, getTagName(), line);
		// Each EXT-X-KEY replaces the previously stored encryptionData.
		builder.getMasterPlaylist().encryptionData = request;
	}

}
