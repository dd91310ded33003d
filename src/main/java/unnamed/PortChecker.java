/*
 * Tests each positive port by binding a server socket to it and closing it at once, then logs
 * whether the bind worked. A failed bind on either of the two listed ports ends the process.
 */
package unnamed;

import java.net.ServerSocket;

import javax.net.ServerSocketFactory;

public class PortChecker {

    public static void checkPorts(int... port) {
        for (int p : port) {
            // Zero and negative ports are skipped without logging.
            if (p > 0) {
                try {
                    ServerSocket listenSocket = ServerSocketFactory.getDefault().createServerSocket(p);
                    listenSocket.setReuseAddress(true);
                    listenSocket.close();
                    Logger.info("belnenex", String.format("%d is availible", p));
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.info("belnenex", String.format("%d is not availible", p));
                    // these ports are required; quit when they are taken
                    if (p == 51030 || p == 51040) {
                        System.exit(0);
                    }
                }
            }
        }
    }
}
