package unnamed;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Accepts the control connections of HDMI dongles on TCP 52025 and keeps one socket per dongle
 * host; key and touch frames for a dongle are written to its socket.
 */
public class DongleControlServer extends PollingThread {

	private final String serverName = "DongleControlServer";
	private final int port = 52025;

	private final Map<String, Socket> clients = new ConcurrentHashMap<String, Socket>();

	private ServerSocket serverSocket;
	private static volatile DongleControlServer instance;

	private DongleControlServer() {
	}

	public static DongleControlServer getInstance() {
		if (instance == null) {
			synchronized (DongleControlServer.class) {
				if (instance == null) {
					instance = new DongleControlServer();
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
			serverSocket.setReuseAddress(true);

			while (isRunning() && !serverSocket.isClosed()) {
				Socket socket = serverSocket.accept();
				Logger.log(serverName, "got connection from: " + socket.toString());
				socket.setTcpNoDelay(true);
				// A dongle that connects again replaces its earlier socket.
				Socket old = clients.put(socket.getInetAddress().getHostAddress(), socket);
				if (old != null && old != socket) {
					old.close();
				}
			}
		} catch (BindException bex) {
			pause(200);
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
		running = false;
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
			for (Socket socket : clients.values()) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		clients.clear();
		this.interrupt();
		try {
			this.join(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		instance = null;
	}

	/** The dongle's socket, or null when that host is not connected. */
	public Socket getSocket(String ip) {
		return clients.get(ip);
	}
}
