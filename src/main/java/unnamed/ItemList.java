package unnamed;

import java.util.Vector;

/**
 * The child elements of an XmlElement.
 */
@SuppressWarnings("serial")
public class ItemList extends Vector<XmlElement> {

	public XmlElement getItem(int index) {
		return get(index);
	}

	/**
	 * First child whose tag name equals name; null if none.
	 */
	public XmlElement findByName(String name) {
		for (XmlElement item : this) {
			if (item.getTagName().equals(name)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * First child whose tag name ends with suffix, e.g. "title" finds "dc:title"; null if none.
	 */
	public XmlElement findBySuffix(String suffix) {
		for (XmlElement item : this) {
			if (item.getTagName().endsWith(suffix)) {
				return item;
			}
		}
		return null;
	}
}
