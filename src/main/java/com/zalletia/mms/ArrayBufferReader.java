package com.zalletia.mms;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Reads a stream on its own thread into chunks of up to capacity bytes, so the decoder does not
 * wait on the network for each read. next() hands the chunks over in order and returns null at
 * the end of the stream or after stop().
 */
public class ArrayBufferReader implements Runnable {

    private static final byte[] END = new byte[0];

    private final int capacity;
    private final InputStream stream;
    private final BlockingQueue<byte[]> chunks = new ArrayBlockingQueue<byte[]>(2);
    private volatile boolean stopped;

    public ArrayBufferReader(int capacity, InputStream stream) {
        this.capacity = capacity;
        this.stream = stream;
    }

    @Override
    public void run() {
        try {
            while (!stopped) {
                byte[] buf = new byte[capacity];
                int filled = 0;
                int n = 0;
                while (filled < capacity && (n = stream.read(buf, filled, capacity - filled)) != -1) {
                    filled += n;
                }
                if (filled > 0) {
                    chunks.put(filled == capacity ? buf : Arrays.copyOf(buf, filled));
                }
                if (n == -1) {
                    break;
                }
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        try {
            if (!stopped) {
                chunks.put(END);
            }
        } catch (InterruptedException e) {
            chunks.offer(END);
        }
    }

    public byte[] next() throws InterruptedException {
        if (stopped) {
            return null;
        }
        byte[] chunk = chunks.take();
        return chunk == END ? null : chunk;
    }

    public void stop() {
        stopped = true;
        chunks.clear();
        chunks.offer(END);
    }
}
