/*
 * Enumerates window kinds, with E_MAX_WINDOW last at ordinal two after the main and sub entries.
 */
package unnamed;

public enum WindowType {
    E_MAIN_WINDOW,
    E_SUB_WINDOW,
    E_MAX_WINDOW
}
