/*
 * Specialises TvException, passing either a fixed default message or a caller's message and
 * optional cause straight to the parent constructors.
 */
package unnamed;

public class UnsupportedException extends TvException {

    public UnsupportedException() {
        super("Exception happened for unsupported!");
    }

    public UnsupportedException(final String message) {
        super(message);
    }

    public UnsupportedException(final String message, final Exception cause) {
        super(message, cause);
    }
}
