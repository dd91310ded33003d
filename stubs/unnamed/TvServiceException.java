// Stand-in for the vendor TV SDK's exception thrown when the "tv" system service is missing.
package unnamed;

public class TvServiceException extends Exception {
    public TvServiceException(String msg) {
        super(msg);
    }
}
