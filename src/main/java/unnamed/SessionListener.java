/*
 * Callbacks for an AirPlay connection's lifecycle: opened, ready, closed, errors and received
 * Netty data, each paired with its connection.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

public interface SessionListener {
    void onSessionOpened(AirPlayConnection connection);
    void onSessionClosed(AirPlayConnection connection);
    void onError(Throwable throwable, AirPlayConnection connection);
    void onDataReceived(ByteBuf data, AirPlayConnection connection);
    void onSessionReady(AirPlayConnection connection);
}
