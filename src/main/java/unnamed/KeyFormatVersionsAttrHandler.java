/*
 * Turns the KEYFORMATVERSIONS attribute into a list of integers on the key request builder,
 * replacing KeyTag's default list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class KeyFormatVersionsAttrHandler implements Applier<MediaRequest.Builder> {

	private final KeyTag keyTag;

	public KeyFormatVersionsAttrHandler(KeyTag keyTag) {
		this.keyTag = keyTag;
	}

	@Override
	public void apply(Document v, MediaRequest.Builder context, PlaylistBuilder builder) throws ParseException {
		final String[] vp = ParserUtil.parseQuotedString(v.value, keyTag.getTagName()).split("/");
		final List<Integer> ids = new ArrayList<Integer>();
		// The quoted value is split on "/": "1/2/5" gives [1, 2, 5]. "1/x" fails on x with
		// INVALID_KEY_FORMAT_VERSIONS, and so does an empty value, since it splits to one empty
		// string.
		for (String s : vp)
			try {
				ids.add(Integer.parseInt(s));
			} catch (NumberFormatException e) {
				throw ParseException.create(PlaylistErrorType.INVALID_KEY_FORMAT_VERSIONS, keyTag.getTagName(), v.toString());
			}
		context.setIds(ids);
	}
}
