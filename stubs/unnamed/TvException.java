// Stand-in for the vendor TV SDK's checked exception of its API calls (TvException).
package unnamed;

public class TvException extends Exception {
    public TvException() {
    }

    public TvException(String msg) {
        super(msg);
    }

    public TvException(String msg, Exception e) {
        super(msg, e);
    }
}
