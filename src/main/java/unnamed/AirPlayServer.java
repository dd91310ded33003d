package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.PrivateKey;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The RAOP/RTSP server on AirPlayConstants.RAOP_PORT: one RtspConnection thread per accepted
 * client, kept in a registry by the client's IP so the rest of the app can find or close it.
 */
public class AirPlayServer implements Runnable {
    private static final String TAG = "AirPlayServer";
    private static final ConcurrentHashMap<String, RtspConnection> connections = new ConcurrentHashMap<>();

    private final String name;
    private final PrivateKey privateKey;
    private ServerSocket serverSocket;
    private Thread acceptThread;

    public AirPlayServer(String name, PrivateKey privateKey) {
        this.name = name;
        this.privateKey = privateKey;
    }

    public synchronized void start() {
        try {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(AirPlayConstants.RAOP_PORT));
        } catch (IOException e) {
            Logger.error(TAG, "bind " + AirPlayConstants.RAOP_PORT + " failed: " + e);
            serverSocket = null;
            return;
        }
        acceptThread = new Thread(this, "AirPlayServer");
        acceptThread.start();
        Logger.info(TAG, name + " listening on " + AirPlayConstants.RAOP_PORT);
    }

    /** Closes the listening socket and every open connection. */
    public synchronized void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        serverSocket = null;
        closeAll();
        if (acceptThread != null) {
            try {
                acceptThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            acceptThread = null;
        }
    }

    @Override
    public void run() {
        ServerSocket server = serverSocket;
        while (server != null && !server.isClosed()) {
            try {
                Socket client = server.accept();
                RtspConnection connection = new RtspConnection(client, privateKey);
                // A new connection from an address replaces the earlier one from it.
                RtspConnection old = connections.put(connection.getRemoteIp(), connection);
                if (old != null && old != connection) {
                    old.clearSession();
                }
                connection.start();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    Logger.error(TAG, "accept failed: " + e);
                }
            }
        }
    }

    /** The live connection from ip, or null; a finished one is dropped from the registry. */
    public static RtspConnection getConnection(String ip) {
        if (ip == null) {
            return null;
        }
        RtspConnection connection = connections.get(ip);
        if (connection != null && !connection.isAlive()) {
            connections.remove(ip, connection);
            return null;
        }
        return connection;
    }

    /** Closes the connection from ip; with remove set it also leaves the registry. */
    public static void closeSession(String ip, boolean remove) {
        if (ip == null) {
            return;
        }
        RtspConnection connection = remove ? connections.remove(ip) : connections.get(ip);
        if (connection != null) {
            Logger.info(TAG, "close session " + ip);
            connection.clearSession();
        }
    }

    public static void closeAll() {
        for (String ip : connections.keySet()) {
            closeSession(ip, true);
        }
    }

    /** A mirror window was kicked by the user: finished connections leave the registry. */
    public static void onClientKicked() {
        for (String ip : connections.keySet()) {
            getConnection(ip);
        }
    }
}
