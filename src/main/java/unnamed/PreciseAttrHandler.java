/*
 * Sets the enabled flag of the start Config from the PRECISE attribute, parsed by
 * ParserUtil.parseYesNo under the EXT-X-START name.
 */
package unnamed;

public class PreciseAttrHandler implements Applier<Config.Builder> {

	private final StartTag startTag;

	public PreciseAttrHandler(StartTag startTag) {
		this.startTag = startTag;
	}

	@Override
	public void apply(Document v, Config.Builder builder, PlaylistBuilder context) throws ParseException {
		builder.setEnabled(ParserUtil.parseYesNo(v, startTag.getTagName()));
	}

}
