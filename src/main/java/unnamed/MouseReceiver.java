/*
 * Listens for UDP datagrams on port 51050 on a background thread and passes each datagram whose
 * header starts with the expected magic value to AirPlayCore.sendAudio, with the sender's address,
 * an optional payload, two ints and a flag. One shared instance owns the socket. start launches
 * the receive thread once, and stop closes the socket before stopping the thread so that a blocked
 * receive is released. After each failure the thread opens a new socket.
 */
package unnamed;

import android.content.Context;
import android.view.WindowManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class MouseReceiver {
    private static MouseReceiver instance;
    private ReceiveThread receiveThread;
    private final int PORT = 51050;
    private final int MAGIC = 10537;
    private Context context;
    private WindowManager windowManager;
    /**
     * Shared between the receive thread, which opens it, and stop, which closes it; closing it
     * makes a blocked receive throw.
     */
    private DatagramSocket socket;
    private int screenWidth = 1920;
    private int screenHeight = 1080;
    private int posX = 0;
    private int posY = 0;

    private MouseReceiver(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService("window");
    }

    // Reads a little-endian 32-bit int at the given offset.
    private int readInt(byte[] bytes, int offset) {
        // Masking each byte with 255 stops sign extension: bytes {1, 2, 0, 0} give 1 + 2·256 =
        // 513, and a byte of -1 adds 255 rather than -1.
        return bytes[offset] & 255 | (bytes[offset + 1] & 255) << 8 | (bytes[offset + 2] & 255) << 16 | (bytes[offset + 3] & 255) << 24;
    }

    /**
     * Double-checked creation under the class lock; only the Context from the first call is kept,
     * and later contexts are ignored.
     */
    public static MouseReceiver getInstance(Context context) {
        if (instance == null) {
            synchronized (MouseReceiver.class) {
                if (instance == null) {
                    instance = new MouseReceiver(context);
                }
            }
        }

        return instance;
    }

    private void processPacket(DatagramSocket socket, DatagramPacket packet) {
        String hostAddress = packet.getAddress().getHostAddress();
        byte[] data = packet.getData();
        // Header ints are read from offsets 0 (magic), 4 (flag), 8 and 12 (the two values passed
        // on) and 16 (payload length); a packet with any other magic is dropped without logging.
        int magic = this.readInt(data, 0);
        int flag = this.readInt(data, 4);
        int x = this.readInt(data, 8);
        int y = this.readInt(data, 12);
        if (magic == 10537) {
            int length = this.readInt(data, 16);
            // the payload follows a 32-byte header
            int headerSize = 32;
            byte[] payload = null;
            // Copies the payload only when the length fits in the buffer after the header; for
            // example, length 100 in the 1500-byte buffer copies bytes 32 to 131. Otherwise null
            // is passed on.
            if (length > 0 && length <= data.length - headerSize) {
                payload = new byte[length];
                System.arraycopy(data, headerSize, payload, 0, length);
            }

            // Only a flag of exactly 1 becomes true; every other value passes false.
            AirPlayCore.getInstance().sendAudio(hostAddress, payload, x, y, flag == 1);
        }

    }

    /**
     * Synchronized and guarded by the null check, so repeated calls start at most one thread.
     */
    public synchronized void start() {
        if (this.receiveThread == null) {
            this.receiveThread = new MouseReceiver.ReceiveThread();
            this.receiveThread.startAndWait();
        }

    }

    /**
     * Closes the socket first so the receive thread leaves its blocking receive, then stops and
     * clears the thread so a later start can create a new one.
     */
    public synchronized void stop() {
        if (this.socket != null) {
            this.socket.close();
            this.socket = null;
        }

        if (this.receiveThread != null) {
            this.receiveThread.stopAndJoin();
            this.receiveThread = null;
        }

    }

    public class ReceiveThread extends PollingThread {
        public ReceiveThread() {
        }

        @Override
        public void tick() {
            try {
                Logger.log("castapp", "mouse receiver start...");
                // Lower values mean higher scheduling priority on Android, so -16 favours this
                // thread over those at the default of 0.
                android.os.Process.setThreadPriority(android.os.Process.myTid(), -16);

                // The outer loop binds a new socket whenever the inner loop ends, pausing 500 ms
                // between attempts; if binding fails, the outer catch ends both loops.
                while (this.isRunning()) {
                    socket = new DatagramSocket(51050);
                    socket.setReuseAddress(true);
                    byte[] buffer = new byte[1500];
                    DatagramPacket packet = new DatagramPacket(buffer, 1500);

                    while (this.isRunning()) {
                        try {
                            socket.receive(packet);
                            processPacket(socket, packet);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.log("castapp", "  mouse reciever  exception");
                            // a failed receive ends this socket's loop
                            break;
                        }
                    }

                    if (socket != null) {
                        socket.close();
                    }

                    Thread.sleep(500L);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log("castapp", "  mouse reciever  exception");
            } finally {
                // Runs on every exit path and pauses 500 ms before closing any socket still held.
                try {
                    Thread.sleep(500L);
                    if (socket != null) {
                        socket.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.log("castapp", "  mouse reciever thread exit...");
            }

        }
    }
}
