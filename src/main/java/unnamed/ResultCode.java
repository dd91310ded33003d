/*
 * Enumerates three result codes, with ordinals from 0 for E_OK to 2 for E_REPLACE.
 */
package unnamed;

public enum ResultCode {
    E_OK,
    E_FAIL,
    E_REPLACE
}
