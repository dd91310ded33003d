/*
 * Writes byte arrays to a socket's output stream on whatever thread runs it, fed through a bounded
 * queue by enqueue. run blocks on take, then writes and flushes each non-empty array. It loops
 * until closed is set or the thread is interrupted while waiting. close sets the flag, queues an
 * empty array to wake a blocked take, and closes the stream.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Write socket data
 */
public class SocketWriter implements Runnable {
    private Socket socket;
    private OutputStream outputStream;
    /**
     * Holds at most 10 arrays; enqueue uses offer, so an array sent while 10 are waiting is
     * dropped without blocking.
     */
    private BlockingQueue<byte[]> outgoingQueue;
    private boolean closed;

    public SocketWriter(Socket socket) {
        this.socket = socket;
        this.outgoingQueue = new ArrayBlockingQueue<byte[]>(10);

        try {
            this.outputStream = socket.getOutputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        closed = true;
        this.outgoingQueue.offer(new byte[0]);
        Thread.interrupted();
        try {
            this.outputStream.close();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void enqueue(byte[] bytes) {
        this.outgoingQueue.offer(bytes);
    }

    @Override
    public void run() {
        while (!closed) {
            byte[] buffer;
            try {
                buffer = this.outgoingQueue.take();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                break;
            }

            // The empty wake-up array queued by close lands here and is skipped.
            if (buffer == null || buffer.length <= 0) {
                continue;
            }

            try {
                this.outputStream.write(buffer);
                this.outputStream.flush();
            } catch (IOException ex) {
                // A failed write is printed, and the loop moves on to the next array.
                ex.printStackTrace();
            }
        }
    }
}
