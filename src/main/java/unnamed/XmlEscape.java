/*
 * Escapes and unescapes the five XML special characters in strings, and holds constants for UTF-8
 * XML content. escape always uses attribute mode; unescape reverses it by plain string
 * replacement.
 */
package unnamed;

public class XmlEscape {
	public static final String UTF8_ENCODING = "utf-8";
	public static final String CONTENT_TYPE_XML = "text/xml; charset=\"utf-8\"";

	/**
	 * Always uses attribute mode, so quotes and apostrophes are escaped as well: "a<'b" becomes
	 * "a&lt;&apos;b".
	 */
	public static final String escape( String aText ) {
		return escapeXml( aText, true );
	}

	private static final String escapeXml( String aText, boolean isAttribute ) {
		if ( aText == null ) {
			return null;
		}

		// Output is built in runs: the text between special characters is copied in one step, and
		// offset marks where the pending run starts.
		StringBuffer result = new StringBuffer();
		int len = aText.length();
		char[] chars = new char[len];
		aText.getChars( 0, len, chars, 0 );

		int offset = 0;

		for ( int iIndex = 0; iIndex < len; ++iIndex ) {
			char nextChar = chars[iIndex];
			String replacement = null;

			switch ( nextChar ) {
				case '&':
					replacement = "&amp;";
					break;

				case '<':
					replacement = "&lt;";
					break;

				case '>':
					replacement = "&gt;";
					break;

				case '\'':
					if ( isAttribute ) {
						replacement = "&apos;";
					}
					break;

				case '"':
					if ( isAttribute ) {
						replacement = "&quot;";
					}
					break;
			}

			if ( replacement != null ) {
				result.append( chars, offset, iIndex - offset );
				offset = iIndex + 1;
				result.append( replacement );
			}
		}

		// offset stays 0 only when no character was replaced, so the original string is returned
		// without copying.
		if ( offset == 0 ) {
			return aText;
		}

		// Appends the run that follows the last replaced character.
		result.append( chars, offset, len - offset );
		return result.toString();
	}

	public static final String unescape( String aText ) {
		if ( aText == null ) {
			return null;
		}
		// Only these five named entities are decoded; numeric references such as &#60; pass
		// through unchanged.
		return aText.replace( "&amp;", "&" ).replace( "&lt;", "<" 
				).replace( "&gt;", ">" ).replace( "&apos;", "\'" ).replace( "&quot;", "\"");
	}
}
