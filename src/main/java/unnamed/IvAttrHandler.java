/*
 * Converts the IV attribute's hexadecimal text into bytes and stores them on the key request
 * builder. Only 16 or 32 bytes are accepted.
 */
package unnamed;

import java.util.List;

public class IvAttrHandler implements Applier<MediaRequest.Builder> {

	private final KeyTag keyTag;

	public IvAttrHandler(KeyTag keyTag) {
		this.keyTag = keyTag;
	}

	@Override
	public void apply(Document v, MediaRequest.Builder context, PlaylistBuilder builder) throws ParseException {
		final List<Byte> bytes = ParserUtil.parseHexadecimal(v.value, keyTag.getTagName());
		// Any other length, for example 8 bytes, raises INVALID_IV_SIZE with the raw attribute
		// text.
		if (bytes.size() != 16 && bytes.size() != 32)
			throw ParseException.create(PlaylistErrorType.INVALID_IV_SIZE, keyTag.getTagName(), v.toString());
		context.setBytes(bytes);
	}

}
