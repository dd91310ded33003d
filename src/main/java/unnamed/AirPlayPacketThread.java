/*
 * Runs one worker loop that drains queued UDP datagrams, routes each to a connection keyed by
 * sender address, updates every open connection, then sleeps until enqueue wakes it or the check
 * interval runs out. A sender's first packet creates its connection, which gets a copy of the
 * settings held here, so setters affect only connections made after the call. mInputs is shared
 * with the threads that call enqueue, while mSessions is used only on the worker thread. After
 * shutdown, the loop ends at the end of its current pass and releases queued packets and open
 * connections.
 */
package unnamed;

import android.os.SystemClock;

import io.netty.buffer.ByteBuf;
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class AirPlayPacketThread extends Thread {
	private final static String TAG = "AirPlayKThread";

	private final BufferWriter mOutput;
	private final String mTag = TAG;
	private final LinkedBlockingQueue<DatagramPacket> mInputs;
	private final Map<InetSocketAddress, AirPlayConnection> mSessions;
	private final InetSocketAddress mLocalEndpoint;

	private long mTimeout;
	private int mJitter;
	private int mLatency;

	private boolean mIsEnableTrace;

	/**
	 * Upper bound in ms on the idle wait of one loop pass; setTiming replaces it with idleWaitMs.
	 */
	private int mCheckInterval = 100; // 100ms线程睡眠最多等待的时间间隔
	private int mRetryCount;

	private int mFrameWidth = 32;
	private int mFrameHeight = 32;

	private int mMaxPacketSize = 1400;
	private int mQueueLimit = 100;

	private final SessionListener mListener;
	private final Object mLocker;
	/**
	 * Volatile so the worker loop sees a shutdown made from another thread.
	 */
	private volatile boolean mIsRunning;
	

	public AirPlayPacketThread(BufferWriter output, SessionListener listener, InetSocketAddress localEndpoint) {
		super();
		mOutput = output;
		mListener = listener;
		mInputs = new LinkedBlockingQueue<DatagramPacket>();
		mSessions = new HashMap<InetSocketAddress, AirPlayConnection>();
		mLocker = new Object();
		mLocalEndpoint = localEndpoint;
	}

	@Override
	public void run() {
		Logger.info(mTag, "KThread start..........");

		long releaseTime = 0;

		while (mIsRunning) {
			long loopstart = System.currentTimeMillis();
			while (!mInputs.isEmpty()) {
				DatagramPacket packet = mInputs.remove();
				AirPlayConnection connection = mSessions.get(packet.sender());
				ByteBuf buf = packet.content();
				// A new sender's packet needs at least 4 bytes for the header int read below, so
				// shorter first packets are dropped and released.
				if (connection == null && buf.readableBytes() < 4) {
					packet.release();
					continue;
				}
				if (connection == null) {
					connection = new AirPlayConnection(mOutput, packet.sender(), mLocalEndpoint, mListener);
					connection.setTiming(mRetryCount, mCheckInterval, mLatency, mJitter);
					connection.setFrameSize(mFrameWidth, mFrameHeight);
					connection.setMtu(mMaxPacketSize);
					// getIntLE reads at an absolute index without moving the reader index, so
					// connection.input still receives these 4 bytes.
					connection.setHeaderValue(buf.getIntLE(0));
					connection.setQueueLimit(mQueueLimit);
					connection.setEnabled(mIsEnableTrace);
					connection.setTimeout(mTimeout);

					mSessions.put(packet.sender(), connection);
				}
				// Packets handed to a connection are not released here; only the dropped,
				// not-running and shutdown paths release them.
				connection.input(buf);
			}

			if (mInputs.size() > 10) {
				Logger.info(mTag, "KThreadRunnable input size.........." + mInputs.size());
			}
			
			
			// Only the last closed connection found is removed on each pass, and the others go on
			// later passes; removing after the loop keeps the HashMap unchanged while it is being
			// iterated.
			AirPlayConnection closedConnection = null;
			for (AirPlayConnection connection : mSessions.values()) {
				if (connection.isClosed()) {
					closedConnection = connection;
				} else {
					try {
						connection.update();
					} catch(Exception e) {
						// Log update failures at most once per second
						if (SystemClock.uptimeMillis() - releaseTime >= 1000) {
							releaseTime = SystemClock.uptimeMillis();
							Logger.warn(mTag, "updata exception " + connection.toString());
							e.printStackTrace();
						}						
					}
				}
			}
			
			if (closedConnection != null) {
				// Removal works only if the peer's remoteAddress equals the sender address the
				// entry was stored under.
				mSessions.remove(closedConnection.getPeer().remoteAddress());
			}
			
			if (mInputs.isEmpty()) {
				long now = System.currentTimeMillis();
				// With a 100 ms interval and a pass that took 30 ms, the wait is 70 ms; the strict
				// check keeps the wait argument above 0, since wait(0) would block until a notify.
				if (now - loopstart < mCheckInterval) {
					synchronized (mLocker) {
						try {
							mLocker.wait(mCheckInterval - now + loopstart); // Waiting for something new
						} catch (InterruptedException e) {
							/** NOP **/
						}
					}
				}
			}
		}

		releaseAll();
		
		Logger.info(mTag, "KThread exit..........");
	}

	private void releaseAll() {
		for (DatagramPacket packet : mInputs) {
			packet.release();
		}
		mInputs.clear();

		for (AirPlayConnection connection : mSessions.values()) {
			if (!connection.isClosed()) {
				connection.release();
			}
		}

		mSessions.clear();
	}

	@Override
	public synchronized void start() {
		// Repeated calls while the loop is running are ignored.
		if (!mIsRunning) {
			mIsRunning = true;

			super.start();
		}
	}

	public void shutdown() {
		// No notify is sent, so the loop can take up to one check interval to see the flag.
		mIsRunning = false;
	}

	public void setQueueLimit(int queueLimit) {
		mQueueLimit = queueLimit;
	}

	public void setFrameSize(int width, int height) {
		mFrameWidth = width;
		mFrameHeight = height;
	}

	public void setTiming(int retryCount, int idleWaitMs, int latency, int jitter) {
		mRetryCount = retryCount;
		mCheckInterval = idleWaitMs;
		mLatency = latency;
		mJitter = jitter;
	}

	public void setTimeout(long timeout) {
		mTimeout = timeout;
	}

	public void enqueue(DatagramPacket packet) {
		if (mIsRunning) {
			// The notify cuts the idle wait short; if the worker is not waiting, it is lost, but
			// the queue is checked on the next pass anyway.
			mInputs.add(packet);
			synchronized (mLocker) {
				mLocker.notify();
			}
		} else {
			Logger.info(mTag, "KThread is  closed..........");
			// No loop will consume the packet, so it is released here.
			packet.release();
		}
	}

	public void setEnabled(boolean enable) {
		mIsEnableTrace = enable;
	}

	public long getTimeout() {
		return mTimeout;
	}

	public void setMtu(int size) {
		mMaxPacketSize = size;
	}

	public boolean isEnabled() {
		return mIsEnableTrace;
	}

}
