/*
 * Bounded blocking queue of VideoFrame objects that layers a ReentrantLock and two conditions over
 * a ConcurrentLinkedQueue. Producers call put, which waits while the queue holds capacity frames.
 * Consumers call take or pollWithTimeout, which wait for a frame and then wake one blocked
 * producer. totalBytes is the running sum of getSize over queued frames: put adds to it, each
 * removal subtracts from it, and clear resets it to zero.
 */
package com.belnenex.tvmirror.bean;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class FrameQueue extends ConcurrentLinkedQueue<VideoFrame> {

    // 缓冲队列大小
    private int capacity = 2;
    private int totalBytes = 0;

    public int getTotalBytes() {
        return totalBytes;
    }

    public FrameQueue(int capacity) {
        this.capacity = capacity;
    }

    public int getCapacity() {
        return capacity;
    }

    final ReentrantLock lock = new ReentrantLock();
    final Condition notFull = lock.newCondition();
    final Condition notEmpty = lock.newCondition();

    public void put(VideoFrame data) throws InterruptedException {
        lock.lockInterruptibly();
        try {
            // The loop re-checks after every wake-up, since a signal only means a slot may have
            // opened.
            while (super.size() == capacity) {
                notFull.await();
            }
            totalBytes += data.getSize();
            offer(data);
            notEmpty.signal();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void clear() {
        lock.lock();
        try {
            int c = super.size();
            super.clear();
            totalBytes = 0;
            int i = c;
            // Wakes at most as many waiting producers as frames were discarded; clearing 2 frames
            // with 3 blocked puts signals 2.
            while (i > 0 && lock.hasWaiters(notFull)) {
                notFull.signal();
                i--;
            }
        } finally {
            lock.unlock();
        }
    }

    public VideoFrame take() throws InterruptedException {
        lock.lockInterruptibly();
        try {
            VideoFrame frame;
            while ((frame = peek()) == null) {
                notEmpty.await();
            }
            totalBytes -= frame.getSize();
            remove();
            notFull.signal();
            return frame;
        } finally {
            lock.unlock();
        }
    }

    public VideoFrame pollWithTimeout(long timeoutMillis) throws InterruptedException {
        lock.lockInterruptibly();
        try {
            VideoFrame frame;
            while ((frame = peek()) == null) {
                // Each pass waits up to the full timeout again, so a wake-up that still finds the
                // queue empty starts a new wait; a false return means time ran out and null is
                // returned.
                if (!notEmpty.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                    return null;
                }
            }

            totalBytes -= frame.getSize();
            remove();
            notFull.signal();
            return frame;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int size() {
        lock.lock();
        try {
            return super.size();
        } finally {
            lock.unlock();
        }
    }
}
