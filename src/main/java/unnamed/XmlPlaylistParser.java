/*
 * Builds an XmlElement tree from an XML stream using an XmlPullParser, read as UTF-8 with
 * namespace processing off. parse creates the parser and delegates to parseDocument, which walks
 * the events while keeping curr as the open element. A start tag creates a child of curr and
 * becomes curr, an end tag moves curr to its parent, and text is set on curr. Exceptions are
 * rethrown wrapped in ParserException.
 */
package unnamed;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlPlaylistParser extends BaseParser {

	@Override
	public XmlElement parse(InputStream in) throws ParserException {
		try {
			final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			final XmlPullParser parser = factory.newPullParser();
			return parseDocument(parser, in);
		} catch (final Exception e) {
			throw new ParserException(e);
		}
	}

	public XmlElement parseDocument(final XmlPullParser parser, InputStream in) throws ParserException {
		try {
			parser.setInput(in, "utf-8");
			final int eventType = parser.getEventType();
			XmlElement root = null, curr = null, elem;
			for (int event = eventType; event != XmlPullParser.END_DOCUMENT; event = parser.next())
				switch (event) {
				case XmlPullParser.START_TAG:
					elem = new XmlElement();
					final String prefix = parser.getPrefix(), tagName = parser.getName();
					final StringBuffer buf = new StringBuffer();
					// With namespaces off, getPrefix returns null, so a name such as a:b arrives
					// whole from getName.
					if (prefix != null && prefix.length() > 0) {
						buf.append(prefix);
						buf.append(":");
					}
					if (tagName != null && tagName.length() > 0)
						buf.append(tagName);
					elem.setTagName(buf.toString());

					final int attCount = parser.getAttributeCount();
					for (int i = 0; i < attCount; i++) {
						final String name = parser.getAttributeName(i);
						final String value = parser.getAttributeValue(i);
						elem.setAttribute(name, value);
					}
					if (curr != null)
						curr.addChild(elem);
					// The first start tag becomes the returned root; a document with no elements
					// returns null.
					if (root == null)
						root = elem;
					curr = elem;
					break;
				case XmlPullParser.TEXT:
					final String text = parser.getText();
					if (text == null)
						break;
					// Text outside any element is dropped. Text that follows a child's end tag
					// goes to the parent, because curr has already moved up.
					if (curr != null)
						curr.setText(text);
					break;
				case XmlPullParser.END_TAG:
					curr = curr.getParent();
					break;
				default:
					// Do nothing
					break;
				}

			return root;
		} catch (final Exception e) {
			throw new ParserException(e);
		}
	}
}
