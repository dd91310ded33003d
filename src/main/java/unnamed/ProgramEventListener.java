/*
 * Callbacks for integer status and event codes, two arguments each.
 */
package unnamed;

public interface ProgramEventListener {
    boolean onStatus(int what, int arg1, int arg2);

    boolean onEvent(int what, int arg1, int arg2);
}
