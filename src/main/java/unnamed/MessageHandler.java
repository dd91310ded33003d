/*
 * Single-method callback taking a message and a PlaylistBuilder; it may throw ParseException.
 */
package unnamed;

public interface MessageHandler {
    void onMessage(String message, PlaylistBuilder builder) throws ParseException;
}
