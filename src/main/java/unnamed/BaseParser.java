package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads an XML document into an XmlElement tree.
 */
public abstract class BaseParser {

	public abstract XmlElement parse(InputStream in) throws ParserException;

	public XmlElement parse(String xml) throws ParserException {
		return parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}
}
