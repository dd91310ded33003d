/*
 * Keeps one display session per mirroring source IP and feeds each session its codec setup data
 * and frames. Callbacks from AirPlayCore and broadcast intents drive the sessions. Starting and
 * stopping always run on the main thread through mainHandler. A caller on another thread posts the
 * message, then blocks on lockReady until the handler has added or removed the session and
 * signalled. Starting a new source evicts one existing session, and every change is reported to
 * the stream service singleton and mirrored into AirPlayCore's device list.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zalletia.display.DisplayDevice;
import com.zalletia.display.MediaFrame;
import com.belnenex.service.BelneNexStreamService;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;

public class ScreenMirrorController implements AirPlayCore.MirrorListener {

    private static final int MSG_START = 1;
    private static final int MSG_STOP = 2;
    /**
     * Sessions are matched by device IP. The list is copy-on-write, so frame callbacks can read it
     * while the main thread changes it, and a removal inside a for-each loop walks a stable
     * snapshot.
     */
    private CopyOnWriteArrayList<MirrorEventListener> sessions = new CopyOnWriteArrayList();
    /**
     * Set to 1 on every start. screenLimit appears only in the log line.
     */
    private int activeScreens = 0;
    private int screenLimit = 1;
    /**
     * Guards the cross-thread handshake. A worker thread holds the lock while posting, and await
     * releases it so the main thread's add or remove step can take it and signal.
     */
    private ReentrantLock lock = new ReentrantLock();
    private Condition lockReady = lock.newCondition();
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            DisplayDevice device;
            switch (msg.what) {
                case MSG_START: {
                    device = (DisplayDevice) msg.obj;
                    activeScreens = 1;
                    Log.d("belnenex", String.format("screen number (%d/%d/%d)", sessions.size(), activeScreens, screenLimit));
                    boolean isExist = false;
                    for (MirrorEventListener s : sessions) {
                        DisplayDevice currentDevice = s.getDevice();
                        if (TextUtils.equals(device.ipAddr, currentDevice.ipAddr)) {
                            isExist = true;
                        }
                    }
                    // With activeScreens at 1, this reduces to "sessions is not empty". A new IP
                    // then evicts the first session whose IP differs: its view is destroyed, it is
                    // removed and it is reported stopped. The break limits this to one session.
                    if (!isExist && activeScreens < sessions.size() + 1) {
                        //need stop some context.
                        for (MirrorEventListener h : sessions) {
                            DisplayDevice currentDevice = h.getDevice();
                            if (!TextUtils.equals(device.ipAddr, currentDevice.ipAddr)) {
                                h.destroyView(null);
                                sessions.remove(h);
                                BelneNexStreamService service = BelneNexStreamService.getInstance();
                                if (service != null) {
                                    service.notifyMirrorStopped(currentDevice.ipAddr, currentDevice.deviceName);
                                }
                                break;
                            }
                        }
                    }
                    // Creates a session only if none exists for this IP, and wakes the waiting
                    // caller either way.
                    addDeviceLocked(device);
                    /**
                     * show tips.
                     */
                    AirPlayCore.getInstance().showNotifyText("airplay_mirroring");
                    // Runs after the add, so the session just created also receives onStop.
                    for (MirrorEventListener s : sessions) {
                        s.onStop();
                    }
                    BelneNexStreamService service = BelneNexStreamService.getInstance();
                    if (service != null) {
                        service.notifyMirrorStarted(device.ipAddr, device.deviceName);
                    }
                    AirPlayCore.getInstance().addMirrorDevice(device);
                    break;
                }
                case MSG_STOP: {
                    device = (DisplayDevice) msg.obj;
                    // The stop is reported only for a session whose IP matches; other sessions are
                    // left alone and only logged.
                    for (MirrorEventListener s : sessions) {
                        DisplayDevice currentDevice = s.getDevice();
                        if (TextUtils.equals(currentDevice.ipAddr, device.ipAddr)) {
                            BelneNexStreamService service = BelneNexStreamService.getInstance();
                            if (service != null) {
                                service.notifyMirrorStopped(device.ipAddr, device.deviceName);
                            }
                        } else {
                            Log.d("belnenex", "#####################device ip: " + currentDevice.ipAddr + " remove " + device.ipAddr);
                        }
                    }
                    // Signals lockReady even when no session matched, so a waiting caller is also
                    // released for an unknown device.
                    removeDeviceLocked(device);
                    if (sessions.size() == 0) {
                        Log.d("belnenex", "MirrorDecoderImpl will finish...");
                    }
                    /**
                     * 从list中移除要断开的IP
                     */
                    AirPlayCore.getInstance().removeMirrorDevice(device);
                    break;
                }
            }
        }
    };
    private Context context;
    private BroadcastReceiver actionReceiver;

    public ScreenMirrorController(Context ctx) {
        context = ctx;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalletia.eairplay.stopbackground.action");
        intentFilter.addAction("com.zalletia.display.action.ppt_start_fullscreen");
        intentFilter.addAction("com.zalletia.display.action.ppt_stop_fullscreen");
        intentFilter.addAction("com.zalletia.display.action.disconnect_device");
        intentFilter.addAction("com.zalletia.eairplay.action.adjust_mute");
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Disconnect request: looks up the session by the IP extra and posts a stop for
                // its device. Without the extra, it only logs.
                if (intent.getAction().equals("com.zalletia.display.action.disconnect_device")) {
                    String ip = intent.getStringExtra("device_ip");
                    if (ip != null) {
                        for (MirrorEventListener listener : sessions) {
                            if (listener.getDevice().ipAddr.equals(ip)) {
                                postStopMessage(listener.getDevice());
                                break;
                            }
                        }
                    } else {
                        Log.e("belnenex", "ACTION_DISPLAY_STOP_DEVICE Param error.");
                    }
                } else if (intent.getAction().equals("com.zalletia.eairplay.action.adjust_mute")) {

                    // Mute request: for the session matching the IP extra, hands AirPlayCore a
                    // blank DisplayDevice when muting and the session's own device when unmuting.
                    String ip = intent.getStringExtra("device_ip");
                    boolean mute = intent.getBooleanExtra("device_mute", false);
                    if (ip != null) {
                        for (MirrorEventListener listener : sessions) {
                            if (listener.getDevice().ipAddr.equals(ip)) {
                                DisplayDevice d = mute ? new DisplayDevice() : listener.getDevice();
                                AirPlayCore.getInstance().updateManagedDevice(d);
                                break;
                            }
                        }
                    } else {
                        Log.e("belnenex", "ACTION_AIRPLAY_ADJUST_MUTE Param error.");
                    }

                }
            }
        };
        // Three of the filtered actions have no branch in onReceive and are ignored.
        context.registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Walks sessions by index and matches on IP; TextUtils.equals treats two null IPs as equal.
     * Returns null when nothing matches.
     */
    private MirrorEventListener findSessionByIp(String ipAddr) {
        for (int i = 0; i < sessions.size(); i++) {
            MirrorEventListener s = sessions.get(i);
            if (TextUtils.equals(ipAddr, s.getDevice().ipAddr)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Destroys every session's view, empties the list and clears AirPlayCore's mirror device list
     * in the same step.
     */
    private void releaseAll() {
        for (MirrorEventListener s : sessions) {
            s.destroyView(null);
        }
        sessions.clear();
        /**
         * release iplist
         */
        AirPlayCore.getInstance().clearMirrorDevices();
    }

    @Override
    public boolean onCheckDevice(DisplayDevice displayDevice) {
        return false;
    }

    private String describeDevice(DisplayDevice device) {
        if (device != null) {
            return device.toString();
        }
        return "";
    }

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * A connect callback posts a stop for the same device, which removes any session already held
     * for that IP and reports it stopped.
     */
    @Override
    public void onDeviceConnected(DisplayDevice device) {
        // On the main thread the message is only posted. Waiting here would block the same looper
        // that must run the handler, so the signal would never come.
        if(isMainThread()){
            postStopMessage(device);
            return;
        }

        try {
            lock.lockInterruptibly();
            Log.d("belnenex", describeDevice(device) + "stop begin ");
            postStopMessage(device);
            // await releases the lock so the handler's add or remove step can take it. The signal
            // cannot arrive earlier, because that step needs the lock this thread holds until
            // here. An interrupt lands in the catch block and is only printed.
            lockReady.await();
            Log.d("belnenex", describeDevice(device) + "stop over");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

    }

    /**
     * Start path, with the same handshake as onDeviceConnected: the main thread only posts, and
     * other threads wait until addDeviceLocked has signalled.
     */
    @Override
    public void onDeviceSelected(DisplayDevice device) {
        if(isMainThread()){
            Log.d("belnenex", describeDevice(device) + "startMirror mainthread begin");
            postStartMessage(device);
            Log.d("belnenex", describeDevice(device) + "startMirror mainthread over");
            return;
        }

        try {
            lock.lockInterruptibly();
            Log.d("belnenex", describeDevice(device) + "startMirror begin");
            postStartMessage(device);
            lockReady.await();
            Log.d("belnenex", describeDevice(device) + "startMirror over");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

    }

    /**
     * Same IP match as findSessionByIp; device must not be null.
     */
    private MirrorEventListener findSession(DisplayDevice device) {
        for (int i = 0; i < sessions.size(); i++) {
            MirrorEventListener s = sessions.get(i);
            DisplayDevice item = s.getDevice();
            if (TextUtils.equals(device.ipAddr, item.ipAddr)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Takes the lock that the waiting caller released in await, destroys and drops the matching
     * session, then signals.
     */
    private void removeDeviceLocked(DisplayDevice device) {

        try {
            lock.lockInterruptibly();
            MirrorEventListener s = findSession(device);
            if (s != null) {
                s.destroyView(null);
                sessions.remove(s);
            }
            lockReady.signal();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    private void addDeviceLocked(DisplayDevice device) {
        try {
            lock.lockInterruptibly();
            MirrorEventListener s = findSession(device);
            if (s == null) {
                // createView runs before the add, so a session enters the list only after its view
                // has been created.
                s = new MirrorHWContext(context, device);
                s.createView(null);
                sessions.add(s);
            }
            lockReady.signal();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Builds a fresh Message each time; the handler casts obj back to DisplayDevice.
     */
    private void postStopMessage(DisplayDevice device) {
        Message msg = new Message();
        msg.what = MSG_STOP;
        msg.obj = device;
        mainHandler.sendMessage(msg);
    }

    private void postStartMessage(DisplayDevice device) {
        Message msg = new Message();
        msg.what = MSG_START;
        msg.obj = device;
        mainHandler.sendMessage(msg);
    }

    @Override
    public void onDeviceStopped(DisplayDevice device) {
    }

    @Override
    public void onDeviceVolume(DisplayDevice device, int volume) {
    }

    @Override
    public void onDeviceState(DisplayDevice displayDevice, int i) {

    }

    @Override
    public void onAudio(String s, byte[] bytes, int i, int i1, boolean b) {

    }

    @Override
    public void onBytes(String s, byte[] bytes) {

    }

    @Override
    public void onExtraData(String ipAddr, byte[] sps, byte[] pps) {
        // Setup data for an IP that has no session yet is logged and dropped, not kept for later.
        MirrorEventListener s = findSessionByIp(ipAddr);
        if (s != null) {
            Log.d("belnenex", ipAddr + " setup sps pps");
            s.onVideoData(sps, pps);
        } else {
            Log.d("belnenex", ipAddr + "\t\tsetupSpsPps miss context....");
        }
    }

    @Override
    public void onVideoFrame(String s, int i, int i1, int i2, int i3, int i4, byte[] bytes, byte[] bytes1, byte[] bytes2) {

    }

    @Override
    public void onMediaFrame(String ipAddr, MediaFrame mediaFrame) {
        // Frames are routed by source IP; frames for an IP without a session are logged and
        // dropped.
        MirrorEventListener s = findSessionByIp(ipAddr);
        if (s != null) {
            s.onFrame(mediaFrame);
        } else {
            Log.d("belnenex", ipAddr + "\t\tplayFrame miss context....");
        }
    }

    @Override
    public void onStopVideo(DisplayDevice displayDevice, int i) {

    }

    @Override
    public void onStream(String s, MediaStream mediaStream, EglBase.Context context) {

    }
}
