/*
 * Maps the METHOD attribute to an EncryptionMethod and sets it as the source of the key request
 * builder.
 */
package unnamed;

public class MethodAttrHandler implements Applier<MediaRequest.Builder> {

	private final KeyTag keyTag;

	public MethodAttrHandler(KeyTag keyTag) {
		this.keyTag = keyTag;
	}

	@Override
	public void apply(Document v, MediaRequest.Builder context, PlaylistBuilder builder) throws ParseException {
		final EncryptionMethod method = EncryptionMethod.fromValue(v.value);
		// Unrecognised names come back as null and raise INVALID_ENCRYPTION_METHOD.
		if (method == null)
			throw ParseException.create(PlaylistErrorType.INVALID_ENCRYPTION_METHOD, keyTag.getTagName(), v.toString());
		context.setSource(method);
	}

}
