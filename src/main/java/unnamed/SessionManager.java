package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The control sessions (TCP 8121) that CifsServer accepts, keyed by "ip:acceptTime". Frames that
 * arrive over UDP are acknowledged to their sender through sendTo.
 */
public class SessionManager {

    private static SessionManager instance;

    private final Map<String, ClientSession> sessions = new ConcurrentHashMap<String, ClientSession>();

    private SessionManager() {
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void addClient(String id, ClientSession session) {
        sessions.put(id, session);
    }

    void removeClient(String id, ClientSession session) {
        sessions.remove(id, session);
    }

    /** Writes the data to every session of the client at this address. */
    public void sendTo(String ip, byte[] data) {
        String prefix = ip + ":";
        for (Map.Entry<String, ClientSession> entry : sessions.entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                entry.getValue().write(data);
            }
        }
    }

    /** Closes every session. */
    public void reset() {
        for (ClientSession session : sessions.values()) {
            session.close();
        }
        sessions.clear();
    }
}
