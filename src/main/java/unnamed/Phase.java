/*
 * Enumerates five phases, with NUM last, so NUM's ordinal equals five.
 */
package unnamed;

public enum Phase {
    VERIFY,
    START,
    WAIT,
    DETECT,
    DUMP,
    NUM
}
