/*
 * Five constants, with ordinal() running from 0 for E_DELETE to 4 for E_MAX.
 */
package unnamed;

public enum ItemAction {
    E_DELETE,
    E_LOCK,
    E_SKIP,
    E_HIDE,
    E_MAX
}
