/*
 * Runs the abstract tick() in a loop on its own thread until the shared public running flag is
 * cleared or the thread is interrupted. startAndWait blocks until run() sets the flag, requestStop
 * clears it and interrupts, and stopAndJoin does the same and then waits up to two seconds.
 */
package unnamed;

public abstract class PollingThread extends Thread {

    public abstract void tick();

    public void pause(int ms) {
        try {
            sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean running = false;

    public boolean isRunning() {
        // interrupted() is the static Thread method, so it tests and clears the calling thread's
        // interrupt status, which may not be this thread's.
        return running && !interrupted();
    }

    public void startAndWait() {
        if (running)
            return;
        start();
        while (!running)
            pause(25);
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
        final long start = System.currentTimeMillis();
        running = true;
        try {
            while (!interrupted() && running)
                tick();
        }
        catch (Exception ignored) { }
        // keep very short runs alive a little longer
        if (System.currentTimeMillis() - start <= 100)
            pause(100);
        running = false;
    }

}
