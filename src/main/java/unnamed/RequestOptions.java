package unnamed;

/**
 * Parse options. useCache: ignore (keep as extra tags) the #EXT tags the parser does not know,
 * instead of failing.
 */
public class RequestOptions {
    public static final RequestOptions DEFAULT = new RequestOptions(true);

    public final boolean useCache;

    public RequestOptions(boolean useCache) {
        this.useCache = useCache;
    }
}
