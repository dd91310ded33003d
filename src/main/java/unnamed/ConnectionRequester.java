package unnamed;

/**
 * Requests that end the RTSP sessions of senders, through the AirPlayServer registry.
 */
public class ConnectionRequester {
    public static void requestDisconnect(String ip, boolean remove) {
        AirPlayServer.closeSession(ip, remove);
    }

    public static void requestDisconnectAll() {
        AirPlayServer.closeAll();
    }
}
