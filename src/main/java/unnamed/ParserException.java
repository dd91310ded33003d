package unnamed;

/**
 * An XML document that could not be read.
 */
@SuppressWarnings("serial")
public class ParserException extends Exception {

	public ParserException(Exception cause) {
		super(cause);
	}
}
