/*
 * Interface for objects that expose a label string and a source string.
 */
package unnamed;

public interface Labeled {
	String getLabel();

	String getSource();
}
