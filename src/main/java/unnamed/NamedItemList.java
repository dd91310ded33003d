/*
 * A raw Vector whose elements are expected to be KeyValue. itemAt casts, so any other element type
 * throws ClassCastException.
 */
package unnamed;

import java.util.Vector;

@SuppressWarnings("serial")
public class NamedItemList extends Vector {

	public KeyValue itemAt(int index) {
		return (KeyValue) get(index);
	}

	/**
	 * Linear scan that returns the first key equal to name; a null name returns null.
	 */
	public KeyValue findByName(String name) {
		KeyValue item = null;

		if (name != null) {
			int item_count = size();
			for (int i = 0; i < item_count; i++) {
				item = itemAt(i);
				if (name.compareTo(item.getKey()) == 0) {
					return item;
				}
			}
		}

		return null;
	}
}
