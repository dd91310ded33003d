/*
 * Single background sender that writes queued TaggedBuffers to client sockets. Producers call
 * enqueue, and tick drains the queue, looks up each buffer's socket by its name through
 * DongleControlServer and writes the buffer's first length bytes. stopAndJoin clears running and
 * the singleton, so a later getInstance builds a new thread.
 */
package unnamed;

import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RemoteControlSendThread extends PollingThread {
    private static volatile RemoteControlSendThread instance = null;

    /**
     * Double-checked locking on the volatile field creates one instance even when callers race.
     */
    public static RemoteControlSendThread getInstance() {

        if (instance == null) {
            synchronized (RemoteControlSendThread.class) {
                if (instance == null) {
                    instance = new RemoteControlSendThread();
                }
            }
        }

        return instance;
    }

    private ArrayBlockingQueue<TaggedBuffer> eventQueue = new ArrayBlockingQueue<TaggedBuffer>(100);

    @Override
    public void tick() {
        Logger.i("belnenex", "RemoteControlSendThread start.");

        setName("Send event thread.");

        while (isRunning()) {
            try {
                // The 100 ms timeout lets the loop check isRunning again even while the queue
                // stays empty.
                TaggedBuffer buffer = eventQueue.poll(100L, TimeUnit.MILLISECONDS);

                if (buffer != null) {
                    OutputStream os = null;
                    try {
                        Socket socket = DongleControlServer.getInstance().getSocket(buffer.name);
                        // When no socket is registered under the name, the buffer is dropped
                        // without a log entry.
                        if (socket != null) {
                            os = socket.getOutputStream();
                        }
                        if (os != null) {
                            os.write(buffer.data, 0, buffer.length);
                            os.flush();
                        }
                    } catch (Exception e) {
                        Logger.e("belnenex", "Failed to write pointer dongle event to client.");
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Logger.w("belnenex", "RemoteControlSendThread exit");
    }

    @Override
    public void stopAndJoin() {
        running = false;
        instance = null;
        Logger.i("belnenex", "RemoteControlSendThread stopwork");
    }

    /**
     * put blocks while 100 buffers are waiting; if the caller is interrupted, this buffer is
     * dropped.
     */
    public void enqueue(TaggedBuffer buffer) {
        try {
            eventQueue.put(buffer);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
