/*
 * Background thread that reads UDP datagrams from a given socket and hands each one to a listener
 * until the socket closes or fails.
 */
package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class PacketReceiver extends Thread {

    private final DatagramSocket socket;
    private final PacketListener listener;

    public static final int BUFFER_SIZE = 2048;

    public PacketReceiver(DatagramSocket socket, PacketListener listener) {
        this.socket = socket;
        this.listener = listener;
    }

    public void close() {
        if (!socket.isClosed()) {
            socket.close();
        }
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
        // One buffer and packet are reused for every receive, so the listener must copy any data
        // it keeps before returning.
        byte[] buffer = new byte[BUFFER_SIZE];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        try {
            while (!socket.isClosed()) {
            	// Asks for a 1 MiB receive buffer on every pass.
            	socket.setReceiveBufferSize(1024 * 1024);
                // Blocks here; close() from another thread makes this throw, which ends the loop.
                socket.receive(packet);
                listener.onPacketReceived(socket, packet);
            }
        } catch (IOException e) {
            // socket closed or failed: stop receiving
        }
    }

    /**
     * run never calls onSocketReady.
     */
    public static interface PacketListener {
        void onSocketReady(DatagramSocket socket);

        void onPacketReceived(DatagramSocket socket, DatagramPacket packet);
    }
}
