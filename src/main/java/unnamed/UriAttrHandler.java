/*
 * Decodes the quoted URI attribute with the playlist builder's settings and stores it as the
 * request label, which KeyTag requires unless METHOD is NONE.
 */
package unnamed;

public class UriAttrHandler implements Applier<MediaRequest.Builder> {

	private final KeyTag keyTag;

	public UriAttrHandler(KeyTag keyTag) {
		this.keyTag = keyTag;
	}

	@Override
	public void apply(Document v, MediaRequest.Builder context, PlaylistBuilder builder) throws ParseException {
		context.setLabel(ParserUtil.decodeUri(ParserUtil.parseQuotedString(v.value, keyTag.getTagName()), builder.settings));
	}

}
