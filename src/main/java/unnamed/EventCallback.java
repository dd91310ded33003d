/*
 * Callback receiving an event type, two ints and an object; returns a boolean.
 */
package unnamed;

public interface EventCallback {
    boolean onEvent(int eventType, int param1, int param2, Object data);
}
