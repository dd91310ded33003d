/*
 * Stores the KEYFORMAT attribute, read by ParserUtil.parseQuotedString, as the request type,
 * replacing the identity default set by KeyTag.
 */
package unnamed;

public class KeyFormatAttrHandler implements Applier<MediaRequest.Builder> {

	private final KeyTag keyTag;

	public KeyFormatAttrHandler(KeyTag keyTag) {
		this.keyTag = keyTag;
	}

	@Override
	public void apply(Document v, MediaRequest.Builder context, PlaylistBuilder builder) throws ParseException {
		context.setType(ParserUtil.parseQuotedString(v.value, keyTag.getTagName()));
	}

}
