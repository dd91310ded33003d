/*
 * Parses the TIME-OFFSET attribute as a float and sets it as the level on the start Config
 * builder.
 */
package unnamed;

public class TimeOffsetAttrHandler implements Applier<Config.Builder> {

	private final StartTag startTag;

	public TimeOffsetAttrHandler(StartTag startTag) {
		this.startTag = startTag;
	}

	@Override
	public void apply(Document v, Config.Builder context, PlaylistBuilder builder) throws ParseException {
		context.setLevel(ParserUtil.parseFloat(v.value, startTag.getTagName()));
	}

}
