/*
 * Singleton TCP server on port 52020 that runs its accept loop in a PollingThread tick. Accepted
 * sockets are stored by client host address in a LinkedHashMap, and a new connection from the same
 * host closes and replaces the old one. stopAndJoin shuts the server down and clears the
 * singleton, so the next getInstance builds a fresh server.
 */
package unnamed;

import android.os.Build;
import android.os.StrictMode;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Accepts TCP clients on a fixed port and keeps one socket per client host.
 */
public class PointControlServer extends PollingThread {

	private final String serverName = "PointContrlServer";
	private final int port = 52020;

	private Map<String, Socket> clients = new LinkedHashMap<String, Socket>();

	private ServerSocket serverSocket;
	private static volatile PointControlServer instance;

	private PointControlServer() {
		// On API 23 and above, sets a thread policy that permits all operations for the thread
		// calling getInstance.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			StrictMode.ThreadPolicy policy;
			policy  = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	private void replaceClient(String host, Socket socket) {
		Socket oldSocket = getClient(host);
		if (oldSocket != null) {
			try {
				if (!oldSocket.isClosed()) {
					oldSocket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				clients.remove(oldSocket);
			}
		}
		// A repeat host keeps its original insertion position in the LinkedHashMap while taking
		// the new socket.
		clients.put(host, socket);
	}

	public static PointControlServer getInstance() {
		// Double-checked locking on the volatile field creates a single instance even with
		// concurrent callers.
		if (instance == null) {
			synchronized (PointControlServer.class) {
				if (instance == null) {
					instance = new PointControlServer();
				}
			}
		}
		return instance;
	}

	@Override
	public void tick() {
		Logger.log(serverName, serverName + " start." + getId());
		try {
			serverSocket = new ServerSocket(port);
			// Set after the bind in the constructor, so it cannot affect this bind.
			serverSocket.setReuseAddress(true);

			while (isRunning() && !serverSocket.isClosed()) {
				Socket socket = serverSocket.accept();
				Logger.log(serverName, "got connection from: " + socket.toString());
				socket.setTcpNoDelay(true);
				replaceClient(socket.getInetAddress().getHostAddress(), socket);
			}
		} catch (BindException bex) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (serverSocket != null) {
				try {
					serverSocket.close();
				} catch (IOException closeEx) {
					closeEx.printStackTrace();
				}
			}
		}
		Logger.log(serverName, serverName + " exit." + getId());
	}

	@Override
	public void stopAndJoin() {
		// running is cleared first, so the accept loop will not continue after the socket closes.
		running = false;
		try {
			// Closing unblocks accept with an exception, which leads tick to its exit log.
			serverSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.interrupt();
		try {
			// Waits at most 2 seconds for the thread to end.
			this.join(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		instance = null;
	}

	public Socket getClient(String ip) {
		return clients.get(ip);
	}
}
