package com.zalletia.belnenex.server;

/**
 * A loop that runs while mRunning is false: start() ends it, stop() arms it again before it is run.
 */
public abstract class StoppableRunnable implements Runnable {

	protected volatile boolean mRunning;

	public void start() {
		mRunning = true;
	}

	public void stop() {
		mRunning = false;
	}
}
