package com.zalletia.belnenex.server;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.ScanResult;

import com.zalletia.belnenex.server.utils.ExpandableByteStream;
import com.zalletia.belnenex.server.utils.ObjectPool;
import com.zalletia.remotedebug.RemoteDebugApplication;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.CacheConfig;

/**
 * Application-wide state: the double-buffered latest frame, the snapshot pool, the port, Wi-Fi
 * scan results and the current session.
 */
public class AppContext extends RemoteDebugApplication {


    /** Selects which buffer the next frame is written to. */
    private volatile boolean secondBufferActive;
    /**
     * Two buffers with separate locks, so one can be filled while the other is decoded.
     */
    private ExpandableByteStream bufferA = new ExpandableByteStream();
    private ExpandableByteStream bufferB = new ExpandableByteStream();

    /** Locker for buffer A. */
    private Lock lockA = new ReentrantLock();

    /** Locker for buffer B. */
    private Lock lockB = new ReentrantLock();

    private ObjectPool snapshot = new ObjectPool();

    private int port;

    private List<ScanResult> scanResults;

    private ResultCallback session;

    private boolean ready = false;

    public boolean isReady() {
        return ready;
    }

    /**
     * Writes the given bytes to the next frame buffer.
     * @param buffer the contents.
     * @param offset the offset to start reading from
     * @param length the number of bytes to be written
     */
    public void writeFrame(byte[] buffer, int offset, int length) {
        // write the frame
        if (secondBufferActive) {
            lockB.lock();
            try {
                bufferB.reset();
                bufferB.write(buffer, offset, length);
            } finally {
                lockB.unlock();
            }
        } else {
            lockA.lock();
            try {
                bufferA.reset();
                bufferA.write(buffer, offset, length);
            } finally {
                lockA.unlock();
            }
        }
        // The flip follows the write, so the flag names the buffer for the next frame. Example:
        // flag false, the frame goes to A, the flag becomes true; decodeFrame then sees true and
        // reads A.
        secondBufferActive = !secondBufferActive;
    }

    /**
     * Decodes the most recently written frame buffer to
     * a bitmap instance and clears that buffer.
     * @return the decoded bitmap, or null if the buffer is empty.
     */
    public Bitmap decodeFrame() {
        Bitmap result = null;
        // The buffer written last is the opposite of the flag: false means B.
        if (!secondBufferActive) {
            lockB.lock();
            try {
                int size = bufferB.size();
                if (size > 0) {
                    result = BitmapFactory.decodeByteArray
                            (bufferB.getBuffer(), 0, size);
                    // Reset after decoding, so a frame is decoded at most once. A second call
                    // before a new write returns null, and bytes that fail to decode are discarded
                    // the same way.
                    bufferB.reset();
                }
            } finally {
                lockB.unlock();
            }
        } else {
            lockA.lock();
            try {
                if (bufferA.size() > 0) {
                    result = BitmapFactory.decodeByteArray
                            (bufferA.getBuffer(), 0, bufferA.size());
                    bufferA.reset();
                }
            } finally {
                lockA.unlock();
            }
        }

        return result;
    }

    /**
     * Getter for the snapshot pool.
     * @return the snapshot
     */
    public ObjectPool getSnapshot() {
        return snapshot;
    }

    /**
     * Getter for the port.
     *
     * @return the port
     */
    public int getPort() {
        return port;
    }

    /**
     * Setter for the snapshot pool.
     * @param snapshot the snapshot to set
     */
    public void setSnapshot(ObjectPool snapshot) {
        this.snapshot = snapshot;
    }

    /**
     * Setter for the port.
     *
     * @param port the port to set
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * @return the scanResults
     */
    public List<ScanResult> getScanResults() {
        return scanResults;
    }

    public void setScanResults(List<ScanResult> scanResults) {
        this.scanResults = scanResults;
    }

    /**
     * Unboxes the argument, so null throws NullPointerException.
     */
    public void setReady(Boolean ready) {
        this.ready = ready;
    }

    public void clearSession() {
        session = null;
    }

    /**
     * @return the session
     */
    public ResultCallback getSession() {
        return session;
    }

    /**
     * @param session the session to set
     */
    public void setSession(ResultCallback session) {
        this.session = session;
    }


    /**
     * Stops the given config on a separate thread after 15*60*1000 = 900000 ms, or at once if the
     * thread is interrupted. A null config is tolerated.
     */
    public void scheduleTimeout(final CacheConfig cacheConfig){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(15 * 60 * 1000);
                    if(cacheConfig != null){
                        cacheConfig.stop();
                    }
                } catch (InterruptedException e) {
                    if(cacheConfig != null){
                        cacheConfig.stop();
                    }
                }
            }
        });
        thread.start();
    }
}
