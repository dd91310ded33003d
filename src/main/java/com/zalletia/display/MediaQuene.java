/*
 * A bounded blocking frame queue. putMediaFrame waits while the queue holds CAPACITY frames and
 * takeFrame waits while it is empty, both under one lock with the notFull and notVideo conditions.
 * cacheBytes keeps the total getDataLen of the frames queued this way: putting 100 and 200 bytes
 * gives 300, and taking the first leaves 200.
 */
package com.zalletia.display;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class MediaQuene extends ConcurrentLinkedQueue {
	private int CAPACITY = 2;
	private int cacheBytes = 0;
	public final ReentrantLock lock = new ReentrantLock();;
	public final Condition notFull = lock.newCondition();
	public final Condition notVideo = lock.newCondition();

	public MediaQuene( int capcity) {
		CAPACITY = capcity;
	}

	public void clear() {
		final ReentrantLock lock = this.lock;
		lock.lock();
		try {
			int k = super.size();
			super.clear();
			cacheBytes = 0;
			// Wakes at most one waiting producer per removed frame, and stops early once no
			// producer is waiting.
			while (k-- > 0 && lock.hasWaiters(notFull))
				notFull.signal();
		} finally {
			lock.unlock();
		}
	}

	public int getCacheBytes() {
		return cacheBytes;
	}

	public int getCapcity() {
		return CAPACITY;
	}

	public void putMediaFrame(MediaFrame data) throws InterruptedException {
		final ReentrantLock lock = this.lock;
		lock.lockInterruptibly();
		try {
			// Loops rather than waiting once, so a woken producer checks fullness again before
			// adding.
			while (super.size() == CAPACITY)
				notFull.await();

				cacheBytes = cacheBytes + data.getDataLen();
				offer(data);
				notVideo.signal();

		} finally {
			lock.unlock();
		}
	}

	public int size() {
		final ReentrantLock lock = this.lock;
		lock.lock();
		try {
			return super.size();
		} finally {
			lock.unlock();
		}
	}

	public MediaFrame takeFrame() throws InterruptedException {
		final ReentrantLock lock = this.lock;

		lock.lockInterruptibly();
		try {
			for (;;) {
				MediaFrame clip = (MediaFrame) peek();
				if (clip == null)
					notVideo.await();
				else {
					cacheBytes = cacheBytes - clip.getDataLen();
					remove();
					notFull.signal();
					return clip;
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public MediaFrame takeFrame(long timeouts) throws InterruptedException {
		final ReentrantLock lock = this.lock;
		lock.lockInterruptibly();
		try {
			for (;;) {
				MediaFrame clip = (MediaFrame) peek();
				if (clip == null) {
					// Returns null when no frame arrives within timeouts milliseconds.
					if (!notVideo.await(timeouts, TimeUnit.MILLISECONDS))
						return null;
				} else {
					cacheBytes = cacheBytes - clip.getDataLen();
					remove();
					notFull.signal();
					return clip;
				}
			}
		} finally {
			lock.unlock();
		}
	}
}
