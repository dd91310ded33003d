/*
 * Reads update metadata from an XML stream into a map keyed by tag name, using either of two
 * independent parsers. The streaming parser picks five tags at any depth and keeps what it has
 * read so far on errors. The DOM parser picks four tags that are direct children of the root and
 * lets parse errors reach the caller.
 */
package unnamed;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateInfoParser
{
	/**
	 * An error while reading events ends the loop but keeps entries already gathered; a parser
	 * setup error returns the map as it stands, possibly empty. A repeated tag overwrites its
	 * earlier value.
	 */
	public HashMap<String,String> parseXmlPull(InputStream inStream) {
		HashMap<String, String> info = new HashMap<>();
		XmlPullParser parser;
		try {
			parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			parser.setInput(inStream, "utf-8");
			int type = parser.getEventType();
			while(type != XmlPullParser.END_DOCUMENT){
				try {
					String name = parser.getName();
					if (type == XmlPullParser.START_TAG) {
						if("version".equals(name)) {
							// nextText leaves the parser on the matching END_TAG, so the next()
							// below moves past it.
							info.put("version", parser.nextText());
						} else if ("versionName".equals(name)) {
							info.put("versionName", parser.nextText());
						} else if("name".equals(name)) {
							info.put("name", parser.nextText());
						} else if("url".equals(name)) {
							info.put("url",parser.nextText());
						} else if("detail".equals(name)) {
							info.put("detail",parser.nextText());
						}
					}
					type = parser.next();
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Unlike parseXmlPull, versionName is not collected and nested elements are ignored. Each
	 * value is taken from the element's first child node only.
	 */
	public HashMap<String, String> parseXmlDom(InputStream inStream) throws Exception {
		HashMap<String, String> info = new HashMap<>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Keep external entities out of the parsed document where the parser allows it
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// If the factory rejects a feature, the error is printed and parsing goes on with that
			// feature at its default.
			e.printStackTrace();
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(inStream);
		Element root = document.getDocumentElement();
		NodeList childNodes = root.getChildNodes();
		for (int j = 0; j < childNodes.getLength(); j++) {
			Node childNode = (Node) childNodes.item(j);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				Element childElement = (Element) childNode;
				if ("version".equals(childElement.getNodeName())) {
					info.put("version", childElement.getFirstChild().getNodeValue());
				} else if ("name".equals(childElement.getNodeName())) {
					info.put("name", childElement.getFirstChild().getNodeValue());
				} else if ("url".equals(childElement.getNodeName())) {
					info.put("url", childElement.getFirstChild().getNodeValue());
				} else if ("detail".equals(childElement.getNodeName())) {
					info.put("detail", childElement.getFirstChild().getNodeValue());
				}
			}
		}
		return info;
	}
}
