/*
 * Keeps one process-wide list of per-device stream contexts and fans frames out to them. Adding,
 * removing, broadcasting and cleanup all take one ReentrantLock, while sendMessage walks the
 * CopyOnWriteArrayList without it. addDevice first calls startMirrorScreen, which opens the
 * capture activity when no MediaProjection is held and starts the mirror service when one is. It
 * then replaces any stream for the same IP and starts pushing to it. The MediaProjection and the
 * ErrorCode sink are plain fields that outside callers set.
 */
package com.belnenex.tvmirror.server;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zalletia.belnenex.server.utils.ServiceLauncher;
import com.belnenex.tvmirror.bean.MediaDevice;
import com.belnenex.tvmirror.bean.VideoFrame;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.ErrorCode;

public class MirrorManager {
    /**
     * Only startMirrorScreen logs under this tag; the other methods log under a literal tag.
     */
    private final String TAG = "GroupsMirrorController";
    //存储所有设备的信息
    private CopyOnWriteArrayList<ScreenMirrorStreamContext> streams = new CopyOnWriteArrayList<>();

    /**
     * A null value means no projection; isProjecting and startMirrorScreen branch on it.
     */
    private MediaProjection mediaProjection;

    /**
     * Serialises the check-then-modify loops over streams. Because the lock is taken
     * interruptibly, an interrupt lands in each catch block.
     */
    private ReentrantLock lock = new ReentrantLock();//锁
    private ErrorCode sink;

    private Context context;
    /**
     * The Context from the first getInstance call is kept, and later arguments are ignored.
     */
    public static MirrorManager instance;

    private MirrorManager(Context context){
        this.context = context;
    }
    /**
     * The outer null check skips the monitor once the instance exists, and the inner check stops
     * two racing threads from both creating one.
     */
    public static MirrorManager getInstance(Context context){
        if(instance == null){
            synchronized (MirrorManager.class){
                if(instance == null){
                    instance = new MirrorManager(context);
                }
            }
        }
        return instance;
    }

    public void addDevice(MediaDevice device) {
        try {
            startMirrorScreen();
            // Stops and drops any existing stream with the same ipAddr, so a reconnecting device
            // is replaced instead of listed twice.
            removeDevice(device);
            lock.lockInterruptibly();
            ScreenMirrorStreamContext streamVirtualScreenContext = new ScreenMirrorStreamContext(context, device);
            // Pushing starts before the stream joins the list. If the constructor or startPush
            // throws, the stream is never added and the exception is swallowed.
            streamVirtualScreenContext.startPush();
            streams.add(streamVirtualScreenContext);
        } catch (Exception e) {
        } finally {
            // The earlier steps, or lockInterruptibly itself, can throw before the lock is held,
            // so it is released only when owned.
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public ErrorCode getSink() {
        return this.sink;
    }

    public MediaProjection getMediaProjection() {
        return this.mediaProjection;
    }

    public CopyOnWriteArrayList<ScreenMirrorStreamContext> getStreams() {
        return streams;
    }

    /**
     * Removes at most one non-pushing stream per call, then reports whether the list is now empty.
     * For example, with [A pushing, B stopped, C stopped] the first call removes B and returns
     * false, and a second call removes C.
     */
    public boolean removeInactiveStream() {
        Log.d("belnenex", "broadcast device size: " + streams.size());
        boolean isEmpty = false;
        try {
            lock.lockInterruptibly();
            for (int i = 0; i < streams.size(); i++) {
                ScreenMirrorStreamContext streamVirtualScreenContext = streams.get(i);
                if (!streamVirtualScreenContext.isPushing()) {
                    Log.e("belnenex", "remove stream: " + streamVirtualScreenContext.getDevice().ipAddr);
                    // Removing while indexing is harmless here because the loop breaks right
                    // after.
                    streams.remove(streamVirtualScreenContext);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("belnenex", "clear stream exception");
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
        if(streams.size() == 0){
            isEmpty = true;
        }
        return isEmpty;
    }

    public boolean isProjecting() {
        return mediaProjection != null;
    }

    /**
     * Runs without the lock and passes the frame to every stream's pushAudio. Any exception ends
     * the loop, so the remaining streams miss that frame.
     */
    public void sendMessage(VideoFrame frame) {
        try {
            for (int i = 0; i < streams.size(); i++) {
                ScreenMirrorStreamContext streamContext = streams.get(i);
                streamContext.pushAudio(frame);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The lock is held for the whole loop, so addDevice and removeDevice wait until each stream
     * has received this frame.
     */
    public void broadcastMessage(VideoFrame frame) {
        try {
            lock.lockInterruptibly();
            for (int i = 0; i < streams.size(); i++) {
                ScreenMirrorStreamContext streamVirtualScreenContext = streams.get(i);
                streamVirtualScreenContext.pushVideo(frame);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }


    public void setMediaProjection(MediaProjection projection) {
        this.mediaProjection = projection;
    }

    public void removeDevice(MediaDevice device) {
        try {
            lock.lockInterruptibly();
            for (int i = 0; i < streams.size(); i++) {
                ScreenMirrorStreamContext pushContext = streams.get(i);
                final MediaDevice listDevice = pushContext.getDevice();
                // TextUtils.equals also matches two null addresses. Only the first match is
                // stopped and removed.
                if (TextUtils.equals(device.ipAddr, listDevice.ipAddr)) {
                    pushContext.stopPush();
                    streams.remove(pushContext);
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    public void setSink(ErrorCode sink) {
        this.sink = sink;
    }

    /**
     * Returns true if any stream reports that it is waiting for a key frame, and false for an
     * empty list. Once the flag is set, the short-circuit skips isWaitingKeyFrame for the
     * remaining streams.
     */
    public boolean hasActiveStream() {

        boolean waitingKeyFrame = false;
        try {
            lock.lockInterruptibly();
            for (int i = 0; i < streams.size(); i++) {
                ScreenMirrorStreamContext streamVirtualScreenContext = streams.get(i);
                if(waitingKeyFrame||streamVirtualScreenContext.isWaitingKeyFrame()){
                    waitingKeyFrame = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
        return waitingKeyFrame;
    }

    public void startMirrorScreen() {
        // Without a projection, the activity is launched as a new task because the context may not
        // be an activity.
        if (!isProjecting()) {
            Intent intent = new Intent(context, ScreenMirrorActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Log.d(TAG, "start ScreenMirrorActivity");
        } else {
            Intent service = new Intent(context, ScreenMirrorService.class);
            ServiceLauncher.startServiceCompat(context, service);

            Log.d(TAG, "start ScreenMirrorService");
        }
    }

    public void clearMediaProjection(MediaProjection projection) {
        // Clears the field whatever projection is passed, so the next startMirrorScreen opens the
        // activity again.
        this.mediaProjection = null;
    }
}
