/*
 * Checked exception carrying a reason string and a set of HlsParseError failures, both stored as
 * given and returned by getters.
 */
package unnamed;

import java.util.Set;

public class ServiceException2 extends Exception {
    private static final long serialVersionUID = 7426782115004559238L;
    /**
     * Kept apart from the Exception message, which the constructor leaves unset.
     */
    private final String reason;
    private final Set<HlsParseError> failures;

    public ServiceException2(String reason, Set<HlsParseError> failures) {
        this.reason = reason;
        this.failures = failures;
    }

    public Set<HlsParseError> getFailures() {
        return this.failures;
    }

    public String getReason() {
        return this.reason;
    }
}
