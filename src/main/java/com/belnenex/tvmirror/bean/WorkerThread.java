/*
 * Base thread that runs doWork once and sets running while it is in progress. Callers use
 * startAndWait to block until the flag is up, and stopAndJoin or requestStop to clear it and
 * interrupt the worker.
 */
package com.belnenex.tvmirror.bean;

public abstract class WorkerThread extends Thread {
    private boolean running = false;

    public boolean isRunning() {
        return running && !Thread.interrupted();
    }

    public void sleepMs(int ms) {
        try {
            sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void startAndWait() {
        start();
        while (!running) {
            sleepMs(25);
        }
    }

    public void stopAndJoin() {
        if (running) {
            running = false;
            interrupt();
            try {
                join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void requestStop() {
        if (running) {
            running = false;
            interrupt();
        }
    }

    @Override
    public void run() {
        long started = System.currentTimeMillis();
        running = true;

        try {
            doWork();
        } catch (Exception e) {
        }

        long elapsed = System.currentTimeMillis() - started;
        // A run shorter than 100 ms is padded with a 100 ms sleep before running drops, so
        // startAndWait, which polls every 25 ms, can still see the flag set.
        if (elapsed <= 100) {
            sleepMs(100);
        }
        running = false;
    }

    protected abstract void doWork();
}
