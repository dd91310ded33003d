/*
 * Runs the full-screen mirroring screen that shows one or more casting devices side by side, each
 * drawn by its own MirrorEventListener session held in deviceViews. The core reports connects and
 * disconnects through the MirrorListener callbacks. These post messages to a main-thread Handler,
 * which builds or tears down sessions and sends the related notifications and broadcasts. Media
 * callbacks (video frames, audio, WebRTC streams, codec data) are routed straight to the session
 * whose device IP matches. A ReentrantLock and Condition let a background caller block until the
 * main thread has added or removed the view. Broadcast actions, key events and lifecycle methods
 * change the layout, focus, decoders and teardown.
 */
package com.zalletia.eairplay;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalletia.display.DisplayDevice;
import com.zalletia.display.MediaFrame;
import com.zalletia.ping.PingService;
import com.belnenex.airplay.widget.GridLayout;
import com.belnenex.service.BelneNexStreamService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;

import unnamed.AirPlayConfig;
import unnamed.AirPlayCore;
import unnamed.AirPlayServer;
import unnamed.DeviceBroadcaster;
import unnamed.DeviceConnectionManager;
import unnamed.DeviceConfig;
import unnamed.DeviceHelper;
import unnamed.MirrorEventListener;
import unnamed.KeyForwarder;
import unnamed.Logger;
import unnamed.LiteModeHelper;
import unnamed.MirrorHwContext;
import unnamed.MirrorSwContext;
import unnamed.MirrorSwContext2;
import unnamed.PlatformUtils;
import unnamed.PushStreamManager;
import unnamed.ScreenUtils;
import unnamed.SystemPropertyReader;
import unnamed.Telemetry;
import unnamed.ToastUtils;
import unnamed.TrialTimer;

/**
 * Is registered with AirPlayCore as the casting callback in onResume and unregistered on exit
 * paths. The callback methods below are the only way new devices reach the screen.
 */
public class MirrorActivity extends Activity implements AirPlayCore.MirrorListener {
    /**
     * The Handler 'what' codes. The names do not all match the work done: MSG_TOUCH_CONTROL ends
     * in setMuted, and MSG_UPDATE_DEVICE ends in onDeviceDisconnected.
     */
    private static final int MSG_START_MIRROR = 1;
    private static final int MSG_STOP_MIRROR = 2;
    private static final int MSG_FULLSCREEN = 3;
    private static final int MSG_REFRESH_BITRATE = 4;
    private static final int MSG_TOUCH_CONTROL = 5;
    private static final int MSG_UPDATE_DEVICE = 6;
    /**
     * Set to the newest instance in onCreate. onDestroy, onStop and onPause compare against it, so
     * an older instance being destroyed after a newer one was created does not tear down the
     * shared core state.
     */
    private static MirrorActivity currentInstance = null;

    private RelativeLayout rootLayout;
    private GridLayout gridLayout;

    private LinearLayout bitrateLayout;
    private TextView bitrateText;
    private TextView hintText;
    private ImageView signalIcon;
    /**
     * Countdown for hiding the bitrate panel. It is reset to 5 on each good or medium sample and
     * decremented on other samples. At one sample per second, the panel disappears about five
     * seconds after quality drops.
     */
    private int bitrateTick;

    private final String label = "";

    /**
     * One session per device IP, kept in insertion order so index 0 is the oldest. A
     * CopyOnWriteArrayList iterates over a snapshot, which is why several loops below can remove
     * sessions while iterating without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<MirrorEventListener> deviceViews = new CopyOnWriteArrayList<>();

    /**
     * Guards the handoff between a background thread that posts a start or stop message and the
     * main thread that edits the views. addDeviceView and removeDeviceView signal the condition
     * once they finish.
     */
    private ReentrantLock viewLock = new ReentrantLock();
    private Condition viewCondition = viewLock.newCondition();
    /**
     * Static copy of deviceViews.size(), refreshed after each add, remove and release so other
     * code can read the session count without an instance.
     */
    public static int deviceCount;

    private PowerManager.WakeLock wakeLock;

    /**
     * Maximum number of sessions shown at once. It is read from the device mode on create and
     * resume and forced to 1 on single-screen models. MSG_START_MIRROR compares against it to
     * decide whether to evict the oldest session.
     */
    private int screenNumber = 0;
    private BroadcastReceiver actionReceiver;
    /**
     * Set by onUserLeaveHint and consumed in onStop. A stop caused by the user leaving (rather
     * than by a dialog or another overlay) fully ends mirroring.
     */
    private boolean userLeftFlag = false;
    /**
     * Cap on hardware decoder slots, from config. useDecoderFor and onCheckDevice compare the
     * count of decoders in use against it.
     */
    private int hwDecoderLimit = 1;
    /**
     * Despite its name, this starts from isSoftDecoderEnabled, or isHwDecodeForIos when a managed
     * navigation bar exists. When true, useDecoderFor always picks the MirrorSwContext path.
     */
    private boolean hwDecodeEnabled = false;
    private Dialog exitDialog;

    /**
     * True between onResume and the teardown in onDestroy or onStop. It stops onDestroy from
     * repeating the disconnect broadcast and property reset after onStop already did them.
     */
    private boolean mirrorActive = false;

    private long startTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        // Key codes 283 or 2038 on ACTION_DOWN toggle the core's lock flag and show a toast.
        // Returning true here consumes the key, so super.dispatchKeyEvent never sees it.
        if ((event.getKeyCode() == 283 || event.getKeyCode() == 2038) && event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean freezing = !AirPlayCore.getInstance().isLockFlag();
            AirPlayCore.getInstance().setLockFlag(freezing);
            Toast.makeText(getApplicationContext(), freezing ? "Freeze: on" : "Freeze: off", Toast.LENGTH_LONG).show();
            return true;
        }
        // In remote-menu mode, D-pad releases move focus among visible ImageButtons. Otherwise
        // every key release is forwarded to the sessions instead.
        if (AirPlayConfig.getInstance(getApplicationContext()).isRemoteMenu()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) {
                    // Any D-pad press first makes each session's bottom menu visible, so the
                    // buttons are on screen before focus is chosen among them.
                    for (int i = 0; i < deviceViews.size(); i++) {
                        deviceViews.get(i).setBottomMenuVisible(true);
                    }
                    //检查当前焦点有没有在这个屏幕上，没有就设定一个焦点
                    View focus = gridLayout.getViewFullScreen() != null ? gridLayout.getViewFullScreen() : gridLayout;
                    ArrayList<View> views = flattenViews(focus);
                    ArrayList<View> filterViews = new ArrayList<>();

                    for (View view : views) {
                        if ((view.getVisibility() == View.VISIBLE) && view instanceof ImageButton) {
                            filterViews.add(view);
                        }
                    }
                    //如果拿不到焦点，自己请求一个焦点好了
                    if (filterViews.isEmpty()) {
                        focusIndex = -1;
                    } else if (focusIndex == -1) {
                        filterViews.get(0).requestFocus();
                        focusIndex = 0;
                        Logger.info("belnenex", "set defaultfoucus view: " + filterViews.get(0));
                    } else if (!AirPlayConfig.getInstance(getApplicationContext()).isKioskMode()) {
                        // In kiosk mode, focus stays on whichever button got it first and D-pad
                        // presses do not cycle it.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                            focusIndex--;
                        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                            focusIndex++;
                        }
                        if (focusIndex < 0) {
                            focusIndex = filterViews.size() - 1;
                        }
                        if (focusIndex >= filterViews.size()) {
                            focusIndex = 0;
                        }
                        filterViews.get(focusIndex).requestFocus();
                    }
                }
            }
        } else {
            // Without the remote menu, each key release goes to every session. Sessions whose
            // device has isHdmiDongle set to 1 get the raw event through KeyForwarder.
            for (int index = 0; index < deviceViews.size(); index++) {
                MirrorEventListener session = deviceViews.get(index);
                DisplayDevice device = session.getDevice();
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (device.isHdmiDongle == 1) {
                        KeyForwarder.onKeyEvent(device, event);
                    } else {
                        // For other devices, the key code goes to onRotate when the core's current
                        // device has an empty IP (meaning all sessions get it) or when its IP
                        // matches this session's device. BACK is never forwarded, so onBackPressed
                        // still handles it.
                        DisplayDevice device1 = AirPlayCore.getInstance().getCurrentDevice();
                        if (TextUtils.isEmpty(device1.ipAddr)) {
                            if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                                session.onRotate(event.getKeyCode());
                            }
                        } else if (device1.ipAddr.equals(device.ipAddr) && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                            session.onRotate(event.getKeyCode());
                        }
                    }
                }
            }
        }
		// Every key except the two freeze codes still reaches the framework, including D-pad keys
		// already used for focus here.
		return super.dispatchKeyEvent(event);
	}

    /**
     * Index into the filtered ImageButton list from the last D-pad move. It is kept across key
     * events and rebuilt against a fresh list each time, so it is clamped by wraparound whenever
     * the list changes.
     */
    private int focusIndex = -1;

    /**
     * Returns leaf views in depth-first order. A group is inserted once before each of its
     * children's subtrees, so groups appear repeatedly. The only caller keeps just visible
     * ImageButtons, so these repeated group entries are filtered out and the button order matches
     * layout order.
     */
    private ArrayList<View> flattenViews(View view) {
        if (!(view instanceof ViewGroup)) {
            ArrayList<View> flattened = new ArrayList<>();
            flattened.add(view);
            return flattened;
        } else {
            ArrayList flattened = new ArrayList();
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                ArrayList<View> decompressed = new ArrayList<>();
                decompressed.add(view);
                decompressed.addAll(flattenViews(child));
                flattened.addAll(decompressed);
            }
            return flattened;
        }
    }

    /**
     * Bound to the main looper, so every message below edits views on the UI thread no matter
     * which thread posted it. MSG_START_MIRROR and MSG_STOP_MIRROR end in addDeviceView or
     * removeDeviceView, which wake a background caller blocked on viewCondition.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            DisplayDevice device = null;
            switch (msg.what) {
                case MSG_START_MIRROR:
                    Telemetry.recordConnectTime(System.currentTimeMillis());
                    device = (DisplayDevice) msg.obj;

                    // Single-screen models or platforms always use mode 1. Otherwise the
                    // configured device mode sets how many sessions may be shown together.
                    int mode = (LiteModeHelper.isSingleScreenModel() || LiteModeHelper.isSingleScreenPlatform()) ?
                            1 : AirPlayConfig.getInstance(MirrorActivity.this.getApplicationContext()).getDeviceMode();

                    screenNumber = mode;
                    Logger.info("belnenex", String.format("screen number (%d/%d/%d)",
                            deviceViews.size(), screenNumber, hwDecoderLimit));

                    // Checks whether this IP already has a session. A reconnect from the same IP
                    // skips eviction, audio registration and the onStart pass, and addDeviceView
                    // later reuses the old session.
                    boolean same = false;
                    for (MirrorEventListener context0 : deviceViews) {
                        DisplayDevice dev = context0.getDevice();
                        if (TextUtils.equals(device.ipAddr, dev.ipAddr)) {
                            same = true;
                        }
                    }
                    if (!same) {
                        // Eviction happens only when adding one more session would exceed
                        // screenNumber, and at most the oldest session is evicted. For example,
                        // screenNumber 1 with session A and new device B gives 1 < 2, so A is
                        // destroyed. With screenNumber 4 and two sessions, 4 < 3 is false and
                        // nothing is evicted.
                        if (screenNumber < deviceViews.size() + 1) {
                            // only the first session is replaced
                            Iterator<MirrorEventListener> iterator = deviceViews.iterator();
                            if (iterator.hasNext()) {
                                MirrorEventListener session = iterator.next();
                                DisplayDevice gotDevice = session.getDevice();
                                if (!TextUtils.equals(device.ipAddr, gotDevice.ipAddr)) {
                                    session.destroyView(gridLayout);
                                    deviceViews.remove(session);
                                    AirPlayCore.getInstance().removeMirrorDevice(gotDevice);
                                    AirPlayServer.closeSession(gotDevice.ipAddr, true);
                                    Intent intent2 = new Intent("com.zalletia.display.action.disconnected");
                                    intent2.putExtra("device_ip", gotDevice.ipAddr);
                                    intent2.putExtra("device_name", gotDevice.deviceName);
                                    // The disconnect broadcast reports client_type 10 for
                                    // device_os value 2 and the raw device_os value otherwise. The
                                    // NUMBER_CHANGE receiver path uses the same mapping.
                                    if (gotDevice.device_os == 2) {
                                        intent2.putExtra("client_type", 10);
                                    } else {
                                        intent2.putExtra("client_type", gotDevice.device_os);
                                    }
                                    AirPlayCore.getInstance().broadcastIntent(intent2);
                                    BelneNexStreamService.c().m(gotDevice.ipAddr, gotDevice.deviceName);
                                }
                            }
                        }
                        Logger.info("belnenex", "device.isSupportAudio() " + device.isSupportAudio());
                        // Only devices reporting audio support are handed to the core's
                        // managed-device list.
                        if (device.isSupportAudio() == true) {
                            AirPlayCore.getInstance().addManagedDevice(device);
                        }
                        for (MirrorEventListener session : deviceViews) {
                            session.onStart();
                        }
                    }

                    // The suppressed config flag follows the newest device: it is set when its
                    // device_os is 4 and cleared for any other value.
                    if (device.device_os == 4) {
                        AirPlayConfig.getInstance(MirrorActivity.this.getApplicationContext()).setSuppressed(true);
                    }else{
                        AirPlayConfig.getInstance(MirrorActivity.this.getApplicationContext()).setSuppressed(false);
                    }

                    // Creates the session or refreshes the existing one, then signals
                    // viewCondition. A background thread waiting in onDeviceSelected resumes only
                    // after this call.
                    addDeviceView(device);

                    AirPlayCore.getInstance().addMirrorDevice(device);
                    AirPlayCore.getInstance().showNotifyText("airplay_mirroring");

                    // onStop is called on every session, including the one just added, after the
                    // layout changed. The receiver does the same when the subview or PPT
                    // full-screen state changes.
                    for (MirrorEventListener session : deviceViews) {
                        session.onStop();
                    }

                    // Saves the current IPs as backup devices. restoreMirrors reads this list when
                    // the activity is relaunched from history.
                    saveDeviceIps();

                    // Toast choice in priority order: with the feature flag set, show dongle
                    // details (hdmi_version, MAC, name) for an HDMI dongle with a MAC, or just the
                    // name otherwise. With the mirror menu enabled, show the name for ten seconds.
                    // Otherwise, show the connected template only when the device has a name.
                    if (AirPlayConfig.getInstance(MirrorActivity.this.getApplicationContext()).isFeatureFlagSet()) {
                        String toastInfo = null;
                        // Is hdmi dongle.
                        if (!TextUtils.isEmpty(device.macAddress) && device.isHdmiDongle == 1) {
                            toastInfo = String.format("AirStream CY2 %s\n%s\n%s", device.hdmi_version, device.macAddress,
                                    device.deviceName);
                        } else {
                            toastInfo = String.format("%s", device.deviceName);
                        }
                        ToastUtils.show(MirrorActivity.this.getApplicationContext(), toastInfo, 5000);
                    } else if (AirPlayConfig.getInstance(MirrorActivity.this.getApplicationContext()).isMirrorMenuEnabled()) {
                        ToastUtils.show(MirrorActivity.this.getApplicationContext(), device.deviceName, 10 * 1000);
                    } else if (!TextUtils.isEmpty(device.deviceName)) {
                        String connectedTemplate = MirrorActivity.this.getString(R.string.connectedToast);
                        String toastInfo = String.format(connectedTemplate, device.deviceName);
                        ToastUtils.show(MirrorActivity.this.getApplicationContext(), toastInfo, 5000);
                    }

                    AirPlayCore.getInstance().broadcastIntent(new Intent("com.zalletia.eairplay.action.connected"));

                    DeviceBroadcaster.notifyDeviceConnected(MirrorActivity.this.getApplicationContext(), device);

                    BelneNexStreamService.c().i(device.ipAddr, device.deviceName);

                    // A fresh DeviceConfig resets the statistics that MSG_REFRESH_BITRATE reads,
                    // so the signal display starts clean for the new connection.
                    deviceCount = deviceViews.size();
                    AirPlayCore.getInstance().setDeviceConfig(new DeviceConfig());
                    // Ping always follows the most recently connected device. When a device
                    // leaves, MSG_STOP_MIRROR moves it to the oldest remaining session.
                    PingService.start(MirrorActivity.this.getApplicationContext(), device.ipAddr);
                    // These properties are set to "1" while casting and reset to "0" in onStop and
                    // onDestroy when mirroring ends.
                    SystemPropertyReader.putProperty("belnenex_casting", "1");
                    SystemPropertyReader.putProperty("vendor.mstar.media.videotalk", "1");

                    DeviceBroadcaster.notifyAirplayVibeConnected(MirrorActivity.this.getApplicationContext(), device);
                    DeviceBroadcaster.notifyAirplayStartCast(MirrorActivity.this.getApplicationContext(), device);

                    // Saves the session IPs to the core's JSON store after the add, the same way
                    // MSG_STOP_MIRROR saves what remains and onDestroy saves an empty list.
                    ArrayList<String> deiveIps = new ArrayList<>();
                    for (MirrorEventListener context : deviceViews) {
                        deiveIps.add(context.getDevice().ipAddr);
                    }
                    AirPlayCore.getInstance().saveMirrorDevicesToJson(deiveIps);
                    break;
                case MSG_STOP_MIRROR:
                    device = (DisplayDevice) msg.obj;
                    // removeDeviceView signals viewCondition, which releases a background thread
                    // waiting in onDeviceConnected.
                    removeDeviceOf(MirrorActivity.this, device);
                    AirPlayCore.getInstance().removeMirrorDevice(device);

                    if (AirPlayConfig.getInstance(MirrorActivity.this.getApplicationContext()).isFeatureFlagSet()) {
                        String toastInfo = null;
                        if (!TextUtils.isEmpty(device.macAddress) && device.isHdmiDongle == 1) {
                            toastInfo = String.format("AirStream CY2 %s\n%s\n%s", device.hdmi_version, device.macAddress,
                                    device.deviceName);
                        } else {
                            toastInfo = String.format("%s", device.deviceName);
                        }
                        ToastUtils.show(MirrorActivity.this.getApplicationContext(), toastInfo, 5000);
                    } else if (!AirPlayConfig.getInstance(MirrorActivity.this.getApplicationContext()).isMirrorMenuEnabled() && !TextUtils.isEmpty(device.deviceName)) {
                        String disconnectedTemplate = MirrorActivity.this.getString(R.string.disconnectedToast);
                        String toastInfo = String.format(disconnectedTemplate, device.deviceName);
                        ToastUtils.show(MirrorActivity.this.getApplicationContext(), toastInfo, 5000);
                    }

                    // When the last session is gone, the activity unregisters itself, broadcasts
                    // the disconnect, restores the input source and finishes. The rest of this
                    // case still runs afterwards, because finish only schedules destruction.
                    if (deviceViews.size() == 0) {
                        Logger.info("belnenex", "MirrorActivity will finish...");
                        if (AirPlayConfig.getInstance(MirrorActivity.this.getApplicationContext()).isMirrorMenuEnabled()) {
                            ToastUtils.dismiss(MirrorActivity.this.getApplicationContext());
                        }
                        AirPlayCore.getInstance().removeCastingCallback(MirrorActivity.this);
                        AirPlayCore.getInstance().broadcastIntent(new Intent("com.zalletia.eairplay.action.disconnected"));
                        AirPlayCore.getInstance().restoreInputSource();
                        MirrorActivity.this.finish();
                    } else if (deviceViews.size() > 0) {
                        // With sessions left, ping is retargeted to the oldest remaining device.
                        PingService.start(MirrorActivity.this.getApplicationContext(), deviceViews.get(0).getDevice().ipAddr);
                    }

                    for (MirrorEventListener session : deviceViews) {
                        session.onStop();
                    }
                    DeviceBroadcaster.notifyAirplayStopCast(MirrorActivity.this.getApplicationContext(), device);
                    DeviceBroadcaster.notifyDeviceDisconnected(MirrorActivity.this.getApplicationContext(), device);
                    BelneNexStreamService.c().m(device.ipAddr, device.deviceName);

                    deviceCount = deviceViews.size();
                    ArrayList<String> remainingIps = new ArrayList<>();
                    for (MirrorEventListener context : deviceViews) {
                        remainingIps.add(context.getDevice().ipAddr);
                    }
                    AirPlayCore.getInstance().saveMirrorDevicesToJson(remainingIps);
                    break;
                case MSG_REFRESH_BITRATE:
                    // Hiding the signal stops the loop completely, because the break skips the
                    // re-post at the end of this case.
                    if (AirPlayConfig.getInstance(MirrorActivity.this.getApplicationContext()).isHideSignal()) {
                        break;
                    }
                    final DeviceConfig cfg = AirPlayCore.getInstance().getDeviceConfig();
                    int framerate = cfg.getFrameRate();
                    int lossrate = cfg.getLossRate();
                    int bitrateKbps = cfg.getBitrateKbps();

                    // A good sample needs frame rate at least 90 (but not exactly 250), bitrate
                    // under 150 and loss under 4. It shows the panel with the high icon and resets
                    // the tick to 5. For example, 95 fps, 120 KB/s and 2 loss shows the panel.
                    if (framerate >= 90 && framerate != 250 && bitrateKbps < 150 && lossrate < 4) {
                        if (bitrateLayout.getVisibility() != View.VISIBLE) {
                            bitrateLayout.setVisibility(View.VISIBLE);
                        }
                        signalIcon.setImageResource(R.drawable.signalHigh);
                        bitrateText.setText(cfg.getBitrateKbps() + "KB/s");
                        bitrateTick = 5;
                        Logger.info("belnenex", "" + bitrateTick + ":" + cfg.toString());
                    } else {
                        // Weaker samples only update a panel that is already visible. Each one
                        // takes one off the tick, and at zero the panel hides. At 30 fps the low
                        // icon shows and the panel is gone five samples after the last good one.
                        if (bitrateLayout.getVisibility() == View.VISIBLE) {
                            bitrateTick--;
                            if (bitrateTick <= 0) {
                                bitrateLayout.setVisibility(View.GONE);
                            }
                            if (framerate >= 90) {
                                signalIcon.setImageResource(R.drawable.signalHigh);
                            } else if (framerate > 40 && framerate < 90) {
                                signalIcon.setImageResource(R.drawable.signalMid);
                                // A medium frame rate (41 to 89) with loss under 10 keeps the
                                // panel visible and resets the tick. For example, 60 fps with loss
                                // 5 stays on screen indefinitely.
                                if (lossrate < 10) {
                                    bitrateLayout.setVisibility(View.VISIBLE);
                                    bitrateTick = 5;
                                }
                            } else {
                                signalIcon.setImageResource(R.drawable.signalLow);
                            }
                            bitrateText.setText(cfg.getBitrateKbps() + "KB/s");
                            Logger.info("belnenex", "" + bitrateTick + ":" + cfg.toString());
                        }
                    }
                    // Re-posts itself every second. onPause removes the pending message and
                    // onResume starts the loop again.
                    messageHandler.sendEmptyMessageDelayed(MSG_REFRESH_BITRATE, 1000);
                    break;
                case MSG_FULLSCREEN:
                    device = (DisplayDevice) msg.obj;
                    int state = msg.arg1;
                    // Messages for an IP that no longer has a session are dropped. These three
                    // cases all look up the session at handling time, not at posting time.
                    MirrorEventListener deviceSession = findViewOf(MirrorActivity.this, device.ipAddr);
                    if (deviceSession != null) {
                        deviceSession.onStateChanged(state, true);
                    }
                    break;
                case MSG_TOUCH_CONTROL:
                    device = (DisplayDevice) msg.obj;
                    int enabled = msg.arg1;
                    MirrorEventListener deviceSession0 = findViewOf(MirrorActivity.this, device.ipAddr);
                    if (deviceSession0 != null) {
                        // arg1 equal to 1 mutes the session and any other value unmutes it.
                        deviceSession0.setMuted(enabled == 1);
                    }
                    break;
                case MSG_UPDATE_DEVICE:
                    device = (DisplayDevice) msg.obj;
                    MirrorEventListener deviceSession1 = findViewOf(MirrorActivity.this, device.ipAddr);
                    if (deviceSession1 != null) {
                        deviceSession1.onDeviceDisconnected(device);
                    }
                    break;
            }
        }
    };

    /**
     * Posts to the main-thread handler and returns at once. The caller decides whether to wait on
     * viewCondition.
     */
    private void sendStartMessage(DisplayDevice device) {
        Message msg = new Message();
        msg.what = MSG_START_MIRROR;
        msg.obj = device;
        messageHandler.sendMessage(msg);
    }

    private void sendStopMessage(DisplayDevice device) {
        Message msg = new Message();
        msg.what = MSG_STOP_MIRROR;
        msg.obj = device;
        messageHandler.sendMessage(msg);
    }

    /**
     * Starts this activity in a new task, passing the device's groupstream flag, which onCreate
     * reads to decide whether to start push streams.
     */
    public static void launchMirror(Context context, DisplayDevice device) {
        Intent startIntent = new Intent(context, MirrorActivity.class);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.putExtra("groupstream", device.groupstream);
        // A timestamp action makes each Intent distinct, so PendingIntent.getActivity with request
        // code 0 builds a new PendingIntent with the current extras instead of reusing an older
        // matching one.
        startIntent.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, startIntent,
                PendingIntent.FLAG_IMMUTABLE);
        // If the PendingIntent has been cancelled, the same Intent is started directly, so the
        // screen still opens.
        try {
            contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
            context.startActivity(startIntent);
        }
    }

    /**
     * Despite its name, this removes the device's session. On the main thread it only posts the
     * stop, because blocking here would deadlock the handler that must process it.
     */
    @Override
    public void onDeviceConnected(DisplayDevice device) {
        if (isMainThread()) {
            sendStopMessage(device);
        } else {
            try {
                // Off the main thread, the caller holds viewLock, posts the stop and awaits. The
                // await releases the lock so removeDeviceView can take it, and the caller resumes
                // after that method signals. The await has no timeout.
                viewLock.lockInterruptibly();
                Logger.info("belnenex", describeDevice(device) + "stop begin ");
                sendStopMessage(device);
                viewCondition.await();
                Logger.info("belnenex", describeDevice(device) + "stop over");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                viewLock.unlock();
            }
        }
    }

    /**
     * Compares loopers rather than threads, so a background thread with its own Looper still
     * counts as not main.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    @Override
    public void onBackPressed() {
        Logger.debug("belnenex", "MirrorActivity onBackPressed..........");
        boolean doFinish = true;
        // Single-screen models always finish on BACK, skipping the PPT check, the blocked-back
        // setting and the exit dialog.
        if (LiteModeHelper.isSingleScreenPlatform() || LiteModeHelper.isSingleScreenModel()) {
            finish();
        } else {
            for (int index = 0; index < deviceViews.size(); index++) {
                MirrorEventListener context = deviceViews.get(index);
                DisplayDevice device = context.getDevice();
                // A session in PPT full screen gets ESCAPE through onRotate instead. If any
                // session does, the activity stays open.
                if (AirPlayCore.getInstance().isPptFullscreen(device)) {
                    context.onRotate(KeyEvent.KEYCODE_ESCAPE);
                    Logger.info("belnenex", "PPT onBackPressd.");
                    doFinish = false;
                }
            }
            // The blocked-back setting takes priority and ignores BACK entirely. Otherwise the
            // activity either closes directly or asks through the exit dialog.
            if (AirPlayConfig.getInstance(getApplicationContext()).isBackKeyBlocked()) {
                Logger.info("belnenex", "xian shi version,cancel backpress");
            } else if (doFinish) {
                if (AirPlayConfig.getInstance(getApplicationContext()).isDirectExitMode()) {
                    this.finish();
                } else {
                    showExitDialog();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature and full-screen flag are set before super.onCreate and
        // setContentView, because a window feature must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        Logger.info("belnenex", "MirrorActivity onCreate...." + this + " flags " + getIntent().getFlags());
        // Marks this as the active instance before anything else, so later lifecycle checks
        // recognise it.
        currentInstance = this;

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.activityMirror);

        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // In direct-exit mode, a wake lock that causes wakeup is acquired with a one-second
        // timeout and released at once. This only turns the screen on and does not keep it on;
        // FLAG_KEEP_SCREEN_ON does that. It reads the static config instance directly rather than
        // through getInstance.
        if (AirPlayConfig.instance.isDirectExitMode()) {
            wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BelneNex");
            wakeLock.acquire(1000);
            wakeLock.release();
        }

        rootLayout = (RelativeLayout) this.findViewById(R.id.mirrorRoot);
        gridLayout = (GridLayout) this.findViewById(R.id.gridLayout);
        bitrateLayout = (LinearLayout) this.findViewById(R.id.bitrateLayout);
        bitrateText = (TextView) this.findViewById(R.id.bitrateText);
        signalIcon = (ImageView) this.findViewById(R.id.signalIcon);

        // The core's shared surface view may still be attached to a previous instance's layout. It
        // is detached first, because a View with a parent cannot be added to another ViewGroup.
        View sv = AirPlayCore.getInstance().getSurfaceView();
        if (sv != null) {
            ViewGroup group = (ViewGroup) sv.getParent();
            if (group != null) {
                group.removeView(sv);
            }
        }
        RelativeLayout.LayoutParams svLayoutParams = AirPlayCore.getInstance().getSurfaceLayoutParams();
        if (sv != null) {
            rootLayout.addView(sv, svLayoutParams);
        }

        // Decoder settings are fixed here for this instance and used by useDecoderFor and
        // onCheckDevice for every later device.
        hwDecoderLimit = AirPlayConfig.getInstance(this).getHwDecoders();
        hwDecodeEnabled = AirPlayConfig.getInstance(this).isSoftDecoderEnabled();
        if (LiteModeHelper.hasManagedNavigationBar()) {
            hwDecodeEnabled = AirPlayConfig.getInstance(this).isHwDecodeForIos();
        }
        // In single-screen mode the bitrate panel is moved 5 pixels from the top.
        screenNumber = AirPlayConfig.getInstance(getApplicationContext()).getDeviceMode();

        if (screenNumber == 1) {
            RelativeLayout.LayoutParams brLayoutParams = (RelativeLayout.LayoutParams) bitrateLayout.getLayoutParams();
            brLayoutParams.topMargin = 5;
            bitrateLayout.setLayoutParams(brLayoutParams);
        }

        // Switches the input source for mirroring. Every exit path (last device gone, dialog
        // confirm, onStop, onDestroy) calls restoreInputSource to undo it.
        AirPlayCore.getInstance().switchInputSource();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.belnenex.action.multiscreen_MODE_CHANGE");
        intentFilter.addAction("com.zalletia.eairplay.stopbackground.action");
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        intentFilter.addAction("com.zalletia.display.action.UPDATE_SUBVIEWS");

        intentFilter.addAction("com.zalletia.display.action.show_fullscreen");
        intentFilter.addAction("com.zalletia.display.action.ppt_start_fullscreen");
        intentFilter.addAction("com.zalletia.display.action.ppt_stop_fullscreen");
        intentFilter.addAction("com.zalletia.display.action.disconnect_device");
        intentFilter.addAction("com.zalletia.display.action.HDMI_SIGAL_CHANGE");
        intentFilter.addAction("com.belnenex.action.multiscreen_NUMBER_CHANGE");

        intentFilter.addAction("com.zalletia.eairplay.action.change_rotation");
        intentFilter.addAction("com.zalletia.display.action.control_enable");

        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction("com.zalletia.airplay.action.disable_cast");
        intentFilter.addAction("com.zalletia.eairplay.action.resume_mirror");


        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.info("belnenex", "Receive action:" + intent.getAction());
                // The device named in key_changer must currently be shown, or the mode change is
                // ignored. Moving from multi-screen (mode above 1) sets multiscreen 1 and destroys
                // every other session. Otherwise it sets multiscreen 4.
                if (intent.getAction().equalsIgnoreCase("com.belnenex.action.multiscreen_MODE_CHANGE")) {

                    String changedDevice = intent.getStringExtra("key_changer");
                    Logger.info("belnenex", "Receive key_changer " + changedDevice);
                    if (changedDevice == null) {
                        return;
                    }

                    if (findViewOf(MirrorActivity.this, changedDevice) == null) {
                        return;
                    }

                    int modeNumber = AirPlayConfig.getInstance(context).getDeviceMode();
                    String toastMsg = context.getString(R.string.modeChanged);
                    if (modeNumber > 1) {
                        AirPlayConfig.getInstance(context).setMultiscreen(1);
                        toastMsg = context.getString(R.string.modeChangedMulti);
                        // Removing during this loop is allowed because the CopyOnWriteArrayList
                        // iterator walks a snapshot. Only sessions with device_os value 2 also get
                        // their server session closed.
                        for (MirrorEventListener session : deviceViews) {
                            if (!session.getDevice().ipAddr.equals(changedDevice)) {
                                session.destroyView(gridLayout);
                                deviceViews.remove(session);
                                
                                if (session.getDevice().device_os == 2) {
                                    AirPlayServer.closeSession(session.getDevice().ipAddr, true);
                                }
                            }
                        }
                        deviceCount = deviceViews.size();
                    } else {
                        AirPlayConfig.getInstance(context).setMultiscreen(4);
                    }
                    ToastUtils.show(context, toastMsg, 5000);
                    return;
                } else if (intent.getAction().equals("com.zalletia.eairplay.stopbackground.action") |
                        intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    // Screen-off or the stop-background action closes every server session and
                    // finishes, with no per-device notifications.
                    AirPlayServer.closeAll();
                    MirrorActivity.this.finish();
                    return;
                } else if (intent.getAction().equals("com.zalletia.airplay.action.disable_cast")) {
                    // Stops and closes only the first session with device_os value 2, then
                    // finishes the activity even when no such session existed.
                    for (MirrorEventListener session : deviceViews) {
                        if (session.getDevice().device_os == 2) {
                            sendStopMessageFor(MirrorActivity.this, session.getDevice());
                            AirPlayCore.getInstance().removeDeviceFromManager(session.getDevice());
                            AirPlayServer.closeSession(session.getDevice().ipAddr, true);
                            break;
                        }
                    }
                    MirrorActivity.this.finish();
                    return;
                } else if (intent.getAction().equals("com.zalletia.display.action.UPDATE_SUBVIEWS") ||
                        intent.getAction().equals("com.zalletia.display.action.ppt_start_fullscreen") ||
                        intent.getAction().equals("com.zalletia.display.action.ppt_stop_fullscreen")) {
                    // Subview or PPT full-screen changes only call onStop on each session.
                    for (MirrorEventListener session : deviceViews) {
                        session.onStop();
                    }
                    return;
                } else if (intent.getAction().equals("com.zalletia.display.action.show_fullscreen")) {
                    String deviceIp = intent.getStringExtra("device_ip");
                    int state = intent.getIntExtra("device_fullscreen", 0);
                    if (deviceIp != null) {
                        for (MirrorEventListener session : deviceViews) {
                            if (session.getDevice().ipAddr.equals(deviceIp)) {
                                // Passes false as the second argument, where MSG_FULLSCREEN from
                                // the core passes true.
                                session.onStateChanged(state, false);
                                break;
                            }
                        }
                    } else {
                        Logger.error("belnenex", "Set fullscreen Param error.");
                    }
                    return;
                } else if (intent.getAction().equals("com.belnenex.action.multiscreen_NUMBER_CHANGE")) {
                    int number = AirPlayConfig.getInstance(context).getDeviceMode();
                    Logger.info("belnenex", "number: " + number);
                    for (MirrorEventListener session : deviceViews) {
                        // Removes sessions from the front while there are more than the new count,
                        // checking the live size before each removal. For example, with number 2
                        // and sessions A, B, C, D: A is removed (4 > 2), then B (3 > 2), and C and
                        // D remain because the size is now 2.
                        if (number < deviceViews.size()) {
                            session.destroyView(gridLayout);
                            deviceViews.remove(session);

                            if (session.getDevice().device_os == 2) {
                                AirPlayServer.closeSession(session.getDevice().ipAddr, true);
                            }

                            Intent intent2 = new Intent("com.zalletia.display.action.disconnected");
                            intent2.putExtra("device_ip", session.getDevice().ipAddr);
                            intent2.putExtra("device_name", session.getDevice().deviceName);
                            intent2.putExtra("client_type",
                                    session.getDevice().device_os == 2 ?
                                            10 : session.getDevice().device_os);
                            sendBroadcast(intent2);
                            Logger.info("belnenex", "remove device: " + session.getDevice().ipAddr);

                        }
                    }
                    return;
                } else if (intent.getAction().equals("com.zalletia.display.action.disconnect_device")) {
                    String deviceIp = intent.getStringExtra("device_ip");
                    if (deviceIp != null) {
                        // Posts a stop for the matching IP and removes it from the manager. The
                        // view itself goes later, when the handler runs removeDeviceView.
                        for (MirrorEventListener session : deviceViews) {
                            if (session.getDevice().ipAddr.equals(deviceIp)) {
                                sendStopMessageFor(MirrorActivity.this, session.getDevice());
                                AirPlayCore.getInstance().removeDeviceFromManager(session.getDevice());
                                if (session.getDevice().device_os == 2) {
                                    AirPlayServer.closeSession(session.getDevice().ipAddr, true);
                                }
                                break;
                            }
                        }
                    } else {
                        Logger.error("belnenex", "ACTION_DISPLAY_STOP_DEVICE Param error.");
                    }
                    return;
                } else if (intent.getAction().equals("com.zalletia.display.action.HDMI_SIGAL_CHANGE")) {
                    // Copies hdmi_status from the extra onto the parcelled device and hands it to
                    // the matching session's onDeviceConnected. A missing device extra leaves
                    // device null.
                    DisplayDevice device = intent.getParcelableExtra("device");
                    device.hdmi_status = intent.getIntExtra("hdmi_status", 0);

                    for (MirrorEventListener session : deviceViews) {
                        if (session.getDevice().ipAddr.equals(device.ipAddr)) {
                            session.onDeviceConnected(device);
                            break;
                        }
                    }
                    return;
                } else if (intent.getAction().equals("com.zalletia.eairplay.action.change_rotation")) {
                    DisplayDevice device = intent.getParcelableExtra("device");
                    int rotation = intent.getIntExtra("rotation", -1);

                    for (MirrorEventListener session : deviceViews) {
                        if (session.getDevice().ipAddr.equals(device.ipAddr)) {
                            // The rotation extra (default -1) is passed to the session's setVolume
                            // unchanged.
                            session.setVolume(rotation);
                            break;
                        }
                    }
                    return;
                } else if (intent.getAction().equals("com.zalletia.display.action.control_enable")) {
                    String deviceIp = intent.getStringExtra("device_ip");
                    int enable = intent.getIntExtra("device_control_enable", 0);
                    Logger.info("belnenex", deviceIp + " setTouch enable : " + enable);
                    if (deviceIp != null) {
                        for (MirrorEventListener session : deviceViews) {
                            if (session.getDevice().ipAddr.equals(deviceIp)) {
                                session.setTouchEnabled(enable == 1 ? true : false);
                                break;
                            }
                        }
                    } else {
                        Logger.error("belnenex", "set touch control missing param...");
                    }
                    return;
                } else if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    // In background mode, closing system dialogs does nothing. Otherwise group
                    // streams, sessions and the core are released, and the branch falls through to
                    // finish below.
                    if (AirPlayConfig.getInstance(context).isRunningBackground()) {
                        return;
                    }
                    String reason = intent.getStringExtra("reason");
                    if (reason != null) {
                        Logger.info("belnenex", "reason: " + reason);
                    }
                    stopGroupStreamsOf(MirrorActivity.this);
                    MirrorActivity.releaseDevicesOf(MirrorActivity.this);
                    AirPlayCore.getInstance().release();
                } else if (intent.getAction().equals("com.zalletia.eairplay.action.resume_mirror")) {
                    int size = deviceViews.size();
                    Logger.info("", "MirrorAtivity device size = " + size);
                    // Resume only applies in background mode. With sessions present it relaunches
                    // this activity and returns. With none, it falls through to finish.
                    if (!AirPlayConfig.getInstance(context).isRunningBackground()) {
                        Logger.info("", "MirrorAtivity background disabled = " + size);
                        return;
                    }
                    if (size > 0) {
                        Intent intent1 = new Intent(context, MirrorActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent1, 0);
                        try {
                            contentIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                            context.startActivity(intent1);
                        }
                        return;
                    }
                } else {
                    return;
                }
                // Reached only from the CLOSE_SYSTEM_DIALOGS path and the resume path with zero
                // sessions. Every other branch returns earlier.
                MirrorActivity.this.finish();
            }
        };
        this.registerReceiver(actionReceiver, intentFilter);

        // Push streams start only when launched without the groupstream flag and the device mode
        // is 1. In that case every device from DeviceHelper.getPushDevices gets startPush.
        int isPushStream = getIntent().getIntExtra("groupstream", 0);
        Logger.info("belnenex", "isPushStream#####################: " + isPushStream);

        // Start PushStream service
        if (isPushStream == 0) {
            screenNumber = AirPlayConfig.getInstance(this).getDeviceMode();
            if (screenNumber == 1) {
                for (DisplayDevice device : DeviceHelper.getPushDevices(getApplicationContext())) {
                    PushStreamManager.startPush(device);
                }
            }
        }

        // A launch from recents does not show mirroring. It sends command 768 to each backed-up IP
        // and then closes this task at once.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            restoreMirrors();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.finishAndRemoveTask();
            } else {
                this.finish();
            }
        }
        ScreenUtils.hideSystemUi(this);

        // Registers a timeout listener with the shared TrialTimer that finishes this activity.
        TrialTimer.getInstance(getApplicationContext()).setListener(new TrialTimer.TimeoutListener() {
            @Override
            public void onTimeout() {
                MirrorActivity.this.finish();
            }
        });
        // Where a managed navigation bar exists, broadcasts an action asking for it to be hidden.
        if (LiteModeHelper.hasManagedNavigationBar()) {
            this.sendBroadcast(new Intent("com.hikvision.hideNavigationBar"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the active instance resets shared state. An older instance destroyed later only
        // unregisters its receiver.
        if (this == currentInstance) {
            String nativeBoard = SystemPropertyReader.getProperty("ro.sys.product.boardtype", "");
            Logger.debug("belnenex", "MirrorActivity onDestroy begin exit.........." + this + " " + nativeBoard);
            // When the boardtype property contains "658" or "648" and a saved input source exists
            // (not -1), the whole process exits here and the rest of the cleanup does not run.
            if (nativeBoard != null && (nativeBoard.contains("658") ||
                    nativeBoard.contains("648"))) {
                if (AirPlayCore.getInstance().getSavedInputSource() != -1) {
                    System.exit(0);
                }
            }
            // Runs only if onStop has not already done the disconnect. It also asks the core to
            // show the mirror menu when that is enabled.
            if (mirrorActive) {
                AirPlayCore.getInstance().removeCastingCallback(this);
                AirPlayCore.getInstance().broadcastIntent(new Intent("com.zalletia.eairplay.action.disconnected"));
                if (AirPlayConfig.instance.isMirrorMenuEnabled()) {
                    AirPlayCore.getInstance().notifyAction("com.zalletia.eairplay.action.showmirrormenu");
                }
                mirrorActive = false;
                SystemPropertyReader.putProperty("belnenex_casting", "0");
                SystemPropertyReader.putProperty("vendor.mstar.media.videotalk", "0");
            }
            // Cleanup also clears the core's mirror list, PPT state and lock flag, and saves an
            // empty device list, so a new instance starts with nothing.
            releaseDevices();
            PingService.stop(this.getApplicationContext());
            AirPlayCore.getInstance().restoreInputSource();
            AirPlayCore.getInstance().clearPptState();
            AirPlayCore.getInstance().clearMirrorDevices();
            AirPlayCore.getInstance().setLockFlag(false);
            AirPlayCore.getInstance().saveMirrorDevicesToJson(new ArrayList<String>());
            Logger.debug("belnenex", "MirrorActivity onDestroy.........." + this);
        }
        // Runs for every instance, including older ones, because each registers its own receiver
        // in onCreate.
        unregisterReceiver(actionReceiver);
        Logger.debug("belnenex", "MirrorActivity onDestroy.........." + this);
    }

    private String describeDevice(DisplayDevice device) {
        if (device != null) {
            return device.toString();
        }
        return "";
    }

    @Override
    public void onPause() {
        super.onPause();
        // A PlatformUtils platform check pauses the core here and unpauses it in onResume. The
        // foreground flag is cleared for every platform.
        if (PlatformUtils.isMStar7642()) {
            AirPlayCore.getInstance().setPaused(true);
        }
        AirPlayCore.getInstance().setForeground(false);
        Logger.debug("belnenex", "MirrorActivity onPause.........." + this);
        if (this == currentInstance) {
            PlatformUtils.isMStar();
        }
        // Stops the once-per-second bitrate loop while not visible.
        messageHandler.removeMessages(MSG_REFRESH_BITRATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PlatformUtils.isMStar7642()) {
            AirPlayCore.getInstance().setPaused(false);
        }
        screenNumber = AirPlayConfig.getInstance(this).getDeviceMode();

        // Registering the callback here means connect and media callbacks reach this instance only
        // after it is resumed.
        AirPlayCore.getInstance().addCastingCallback(this);
        AirPlayCore.getInstance().setForeground(true);

        userLeftFlag = false;
        mirrorActive = true;
        messageHandler.sendEmptyMessageDelayed(MSG_REFRESH_BITRATE, 1000);
        Telemetry.recordResumeTime(System.currentTimeMillis());
        Logger.debug("belnenex", "MirrorActivity onResume.........." + this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("belnenex", "MirrorActivity onStop.........." + this);
        // In background mode, mirroring continues after the activity stops.
        if (AirPlayConfig.getInstance(this).isRunningBackground()) {
            return;
        }
        if (this == currentInstance) {
            // Full teardown happens only when onUserLeaveHint fired first. Stops from overlays or
            // dialogs leave sessions running.
            if (userLeftFlag) {
                stopGroupStreams();
                releaseDevices();
                userLeftFlag = false;
                mirrorActive = false;
                AirPlayCore.getInstance().removeCastingCallback(this);
                AirPlayCore.getInstance().restoreInputSource();
                PingService.stop(this.getApplicationContext());
                AirPlayCore.getInstance().clearMirrorDevices();
                AirPlayCore.getInstance().setLockFlag(false);
                AirPlayCore.getInstance().broadcastIntent(new Intent("com.zalletia.eairplay.action.disconnected"));
                this.finish();
                SystemPropertyReader.putProperty("belnenex_casting", "0");
                SystemPropertyReader.putProperty("vendor.mstar.media.videotalk", "0");
                Logger.debug("belnenex", "MirrorActivity stopAll");
            }
            // Dismisses a visible exit dialog when the active instance stops, so it does not
            // outlive the activity window.
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Called when the user leaves on purpose (for example HOME), before onPause. It arms the
        // teardown in onStop.
        userLeftFlag = true;
        Logger.debug("belnenex", "MirrorActivity onUserLeaveHint..........");
    }

    /**
     * Destroys every session's view and sends a per-device disconnect notice. The disconnected_all
     * broadcast goes out only if at least one session existed. It then clears the list, resets
     * deviceCount and stops all push streams.
     */
    private void releaseDevices() {
        for (MirrorEventListener context : deviceViews) {
            context.destroyView(gridLayout);
            DeviceBroadcaster.notifyDeviceDisconnected(getApplicationContext(), context.getDevice());
            Logger.info("belnenex", "release device: " + context.getDevice().ipAddr);
        }
        if (deviceViews.size() > 0) {
            Logger.info("belnenex", "sendBroadcast: " + "com.zalletia.display.action.disconnected_all");
            AirPlayCore.getInstance().broadcastIntent(new Intent("com.zalletia.display.action.disconnected_all"));
        }
        deviceViews.clear();
        deviceCount = 0;
        PushStreamManager.stopAll();
    }

    private void showExitDialog() {
        // Kiosk mode never shows the exit dialog, so BACK does nothing there.
        if (AirPlayConfig.getInstance(getApplicationContext()).isKioskMode()) {
            return;
        }
        // The dialog and its listeners are built once, on first use, and reused. The wide layout
        // is chosen then and not rechecked later.
        if (exitDialog == null) {
            exitDialog = new Dialog(this, R.style.dialogTheme);
            View layout = null;
            if (AirPlayConfig.getInstance(getApplicationContext()).isWideDialog()) {
                layout = LayoutInflater.from(this).inflate(R.layout.exitDialogWide, null);
            } else {
                layout = LayoutInflater.from(this).inflate(R.layout.exitDialog, null);
            }

            exitDialog.setContentView(layout);
            layout.findViewById(R.id.exitConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm does the same teardown as other exit paths, then removes the task on
                    // API 21 and later so the screen also leaves recents.
                    MirrorActivity.getExitDialog(MirrorActivity.this).dismiss();
                    MirrorActivity.stopGroupStreamsOf(MirrorActivity.this);
                    AirPlayCore.getInstance().removeCastingCallback(MirrorActivity.this);
                    MirrorActivity.this.releaseDevices();
                    AirPlayServer.closeAll();
                    AirPlayCore.getInstance().restoreInputSource();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        MirrorActivity.this.finishAndRemoveTask();
                    } else {
                        MirrorActivity.this.finish();
                    }
                }
            });
            layout.findViewById(R.id.exitCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MirrorActivity.getExitDialog(MirrorActivity.this).dismiss();
                }
            });
        }
        // Pre-selects confirm each time the dialog opens, so D-pad users see it highlighted.
        exitDialog.findViewById(R.id.exitConfirm).setSelected(true);
        exitDialog.show();
    }

    /**
     * Must run on the main thread, since it edits gridLayout. It takes viewLock so the signal
     * below can wake the thread waiting in onDeviceSelected.
     */
    private void addDeviceView(DisplayDevice device) {
        try {
            viewLock.lockInterruptibly();
            Logger.info("belnenex", describeDevice(device) + "addDeviceView begin");
            MirrorEventListener old = findViewByDevice(device);
            if (old == null) {
                MirrorEventListener context = null;
                // Session type: device_os value 15 always uses MirrorSwContext2. Otherwise
                // useDecoderFor chooses MirrorSwContext, and when it returns false MirrorHwContext
                // takes a hardware decoder slot.
                if (device.device_os == 15) {
                    context = new MirrorSwContext2(this.getApplicationContext(), device);
                } else if (this.useDecoderFor(device)) {
                    context = new MirrorSwContext(this.getApplicationContext(), device);
                } else {
                    context = new MirrorHwContext(this.getApplicationContext(), device);
                }
                context.createView(gridLayout);
                deviceViews.add(context);
            } else {
                // A repeat start for an IP already shown keeps the existing session and passes it
                // the new device object, with no new view.
                old.onDeviceDisconnected(device);
                Logger.info("belnenex", describeDevice(device) + "add view already exit");
            }
            // Called while holding viewLock, as Condition.signal requires. It wakes at most one
            // waiting caller.
            viewCondition.signal();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("belnenex", "addDeviceView exception");
        } finally {
            Logger.info("belnenex", describeDevice(device) + "addDeviceView over");
            viewLock.unlock();
        }
    }

    /**
     * Counterpart of addDeviceView for MSG_STOP_MIRROR. It also signals when no session matched,
     * so a blocked caller is released either way.
     */
    private void removeDeviceView(DisplayDevice device) {
        try {
            viewLock.lockInterruptibly();
            MirrorEventListener old = findViewByDevice(device);
            Logger.info("belnenex", describeDevice(device) + "removeDeviceView begin");
            if (old != null) {
                old.destroyView(gridLayout);
                deviceViews.remove(old);
                Logger.info("belnenex", describeDevice(device) + "remove view success");
            } else {
                Logger.info("belnenex", describeDevice(device) + "remove view failed,not fount");
            }
            viewCondition.signal();
        } catch (Exception e) {
            Logger.info("belnenex", "removeDeviceView exception");
            e.printStackTrace();
        } finally {
            Logger.info("belnenex", describeDevice(device) + "removeDeviceView over");
            viewLock.unlock();
        }
    }

    /**
     * Linear search by IP, first match wins. TextUtils.equals treats two nulls as equal, so a null
     * IP matches a session whose device IP is null.
     */
    private MirrorEventListener findViewByIp(String deviceIp) {
        for (int i = 0; i < deviceViews.size(); i++) {
            MirrorEventListener session = deviceViews.get(i);
            DisplayDevice device = session.getDevice();
            if (TextUtils.equals(deviceIp, device.ipAddr)) {
                return session;
            }
        }
        return null;
    }

    /**
     * Same IP comparison as findViewByIp, but takes the device, so the DisplayDevice objects
     * themselves are not compared.
     */
    private MirrorEventListener findViewByDevice(DisplayDevice input) {
        for (int i = 0; i < deviceViews.size(); i++) {
            MirrorEventListener session = deviceViews.get(i);
            DisplayDevice device = session.getDevice();
            if (TextUtils.equals(input.ipAddr, device.ipAddr)) {
                return session;
            }
        }
        return null;
    }

    /**
     * Media callbacks do not go through the handler. They look up the session directly on the
     * calling thread and pass the data on. Data for IPs without a session is dropped.
     */
    @Override
    public void onVideoFrame(String ip, int displayX, int displayY, int width, int height, int degree, byte[] rawDatas, byte[] rawDatas1, byte[] rawDatas2) {
        MirrorEventListener deviceSession = findViewByIp(ip);
        if (deviceSession != null) {
            deviceSession.onRawData(displayX, displayY, width, height, degree, rawDatas, rawDatas1, rawDatas2);
        } else {
            Logger.info("", ip + "\t\tplayFrame miss context....");
        }
    }

    @Override
    public void onMediaFrame(String ip, MediaFrame frame) {
        MirrorEventListener deviceSession = findViewByIp(ip);
        if (deviceSession != null) {
            deviceSession.onFrame(frame);
        } else {
            Logger.info("belnenex", ip + "\t\tplayFrame miss context....");
        }
    }


    @Override
    public void onAudio(String ip, byte[] rawDatas, int sampleSize, int channelConfig, boolean endian) {
        MirrorEventListener deviceSession = findViewByIp(ip);
        if (deviceSession != null) {
            deviceSession.onAudioData(ip, rawDatas, sampleSize, channelConfig, endian);
        }
    }

    @Override
    public void onStream(String ip, MediaStream mediaStream, EglBase.Context egl) {
        MirrorEventListener context = findViewByIp(ip);
        if (context != null) {
            context.onStreamAdded(ip, mediaStream, egl);
        } else {
            Logger.info("", ip + "\t\tplayFrame miss context....");
        }
    }

    /**
     * Adds or refreshes the device's session. Off the main thread it blocks on viewCondition until
     * addDeviceView signals, the same way onDeviceConnected does for removal.
     */
    @Override
    public void onDeviceSelected(DisplayDevice device) {
        if (isMainThread()) {
            Logger.info("belnenex", describeDevice(device) + "startMirror mainthread begin");
            sendStartMessage(device);
            Logger.info("belnenex", describeDevice(device) + "startMirror mainthread over");
        } else {
            try {
                viewLock.lockInterruptibly();
                Logger.info("belnenex", describeDevice(device) + "startMirror begin");
                sendStartMessage(device);
                viewCondition.await();
                Logger.info("belnenex", describeDevice(device) + "startMirror over");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                viewLock.unlock();
            }
        }
    }

    @Override
    public boolean onCheckDevice(DisplayDevice input) {
        int counter = 0;
        for (int i = 0; i < deviceViews.size(); i++) {
            MirrorEventListener context = deviceViews.get(i);
            // Other devices count against the limit: each MirrorHwContext, plus each
            // MirrorSwContext that reports isDecoding.
            if (context instanceof MirrorSwContext) {
                if (input.equals(context.getDevice())) {
                    return !context.isDecoding();
                }
                if (context.isDecoding()) {
                    counter++;
                }
            } else if (context instanceof MirrorHwContext) {
                if (input.equals(context.getDevice())) {
                    return false;
                }
                counter++;
            }
        }
        // For example, with hwDecoderLimit 1 and one hardware session for another device, counter
        // is 1, so the result is true.
        return counter >= hwDecoderLimit;
    }

    /**
     * Asks each IP saved by saveDeviceIps to reconnect by sending command 768 through
     * DeviceConnectionManager.
     */
    private void restoreMirrors() {
        ArrayList<String> backups = AirPlayConfig.getInstance(getApplicationContext()).getBackupDevices();
        if (backups.size() > 0) {
            for (String ip : backups) {
                Logger.info("belnenex", "restore mirror: " + ip);
                DeviceConnectionManager.getInstance(getApplicationContext()).sendCommand(ip, 768);
            }
        }
    }

    /**
     * Counts decoders in use the same way onCheckDevice does: every MirrorHwContext plus each
     * MirrorSwContext that reports isDecoding.
     */
    private int countHwDecoders() {
        int counter = 0;
        for (MirrorEventListener s : deviceViews) {
            if (s instanceof MirrorHwContext || (s instanceof MirrorSwContext && s.isDecoding())) {
                counter++;
            }
        }
        Logger.info("belnenex", "HWDecoder using count: " + counter);
        return counter;
    }

    private boolean useDecoderFor(DisplayDevice device) {
        boolean iosHwAllowed = AirPlayConfig.instance.isHwDecodeForIos();
        // The software path is forced when hwDecodeEnabled is set, or on a PlatformUtils platform
        // check with device_os value 1 when iOS hardware decoding is disallowed.
        boolean useSw = hwDecodeEnabled || (PlatformUtils.isMStar648() && !iosHwAllowed
                && device.device_os == 1);
        // Otherwise the software path is used only when all slots are taken. For example, with
        // limit 2, one hardware session plus one decoding software session gives 2, so a third
        // device gets MirrorSwContext.
        return useSw || countHwDecoders() >= hwDecoderLimit;
    }

    /**
     * Passes the vps and sps arrays to the session's onVideoData, to configure its decoder before
     * frames arrive.
     */
    @Override
    public void onExtraData(String ip, byte[] vps, byte[] sps) {
        MirrorEventListener context = findViewByIp(ip);
        if (context != null) {
            Logger.info("belnenex", ip + " setup sps pps");
            context.onVideoData(vps, sps);
        } else {
            Logger.info("belnenex", ip + "\t\tsetupSpsPps miss context....");
        }
    }

    @Override
    public void onBytes(String ip, byte[] rawArrays) {
        MirrorEventListener context = findViewByIp(ip);
        if (context != null) {
            context.onAudioFrame(rawArrays);
        } else {
            Logger.info("", ip + "\t\tplayPcm miss context....");
        }
    }

    /**
     * Posts MSG_UPDATE_DEVICE, so the matching session's onDeviceDisconnected runs on the main
     * thread.
     */
    @Override
    public void onDeviceStopped(DisplayDevice device) {
        Message msg = new Message();
        msg.what = MSG_UPDATE_DEVICE;
        msg.obj = device;
        messageHandler.sendMessage(msg);
    }

    /**
     * Posts MSG_TOUCH_CONTROL with isEnable in arg1. The handler turns a value of 1 into
     * setMuted(true).
     */
    @Override
    public void onStopVideo(DisplayDevice device, int isEnable) {
        Message msg = new Message();
        msg.what = MSG_TOUCH_CONTROL;
        msg.obj = device;
        msg.arg1 = isEnable;
        messageHandler.sendMessage(msg);
    }

    /**
     * Posts MSG_FULLSCREEN with the state in arg1, for the session's onStateChanged on the main
     * thread.
     */
    @Override
    public void onDeviceState(DisplayDevice device, int state) {
        Message msg = new Message();
        msg.what = MSG_FULLSCREEN;
        msg.obj = device;
        msg.arg1 = state;
        messageHandler.sendMessage(msg);
    }

    /**
     * Unlike the other device callbacks, this calls updateParam directly on the calling thread
     * instead of posting to the handler.
     */
    @Override
    public void onDeviceVolume(DisplayDevice device, int value) {
        MirrorEventListener context = findViewByIp(device.ipAddr);
        if (context != null) {
            context.updateParam(value);
        }
    }

    /**
     * Static accessors let code outside this instance reach its private state. Each one reads or
     * writes the given activity's field directly.
     */
    public static MirrorEventListener findViewOf(MirrorActivity outer, String ip) {
        return outer.findViewByIp(ip);
    }

    public static int setBitrateTick(MirrorActivity outer, int tick) {
        outer.bitrateTick = tick;
        return tick;
    }

    public static TextView getBitrateText(MirrorActivity outer) {
        return outer.bitrateText;
    }

    public static LinearLayout getBitrateLayout(MirrorActivity outer) {
        return outer.bitrateLayout;
    }

    public static GridLayout getGridLayout(MirrorActivity outer) {
        return outer.gridLayout;
    }

    public static ImageView getSignalIcon(MirrorActivity outer) {
        return outer.signalIcon;
    }

    public static int getBitrateTick(MirrorActivity outer) {
        return outer.bitrateTick;
    }

    /**
     * Post-decrement: returns the tick as it was before it is reduced by one.
     */
    public static int decrementBitrateTick(MirrorActivity outer) {
        return outer.bitrateTick--;
    }

    public static Handler getMessageHandler(MirrorActivity outer) {
        return outer.messageHandler;
    }

    /**
     * Returns the live session list, not a copy, so changes made by callers show up here.
     */
    public static CopyOnWriteArrayList getDeviceViews(MirrorActivity outer) {
        return outer.deviceViews;
    }

    public static int getScreenNumber(MirrorActivity outer) {
        return outer.screenNumber;
    }

    public static int setScreenNumber(MirrorActivity outer, int number) {
        outer.screenNumber = number;
        return number;
    }

    public static int getHwDecoderLimit(MirrorActivity outer) {
        return outer.hwDecoderLimit;
    }

    public static Dialog getExitDialog(MirrorActivity outer) {
        return outer.exitDialog;
    }

    public static void releaseDevicesOf(MirrorActivity outer) {
        outer.releaseDevices();
    }

    public static void saveDeviceIpsOf(MirrorActivity outer) {
        outer.saveDeviceIps();
    }

    /**
     * Saves the IPs in session order into config as backup devices. restoreMirrors reads them
     * after a relaunch from history.
     */
    private void saveDeviceIps() {
        ArrayList<String> deviceIps = new ArrayList<>();
        for (int i = 0; i < deviceViews.size(); i++) {
            MirrorEventListener context = deviceViews.get(i);
            deviceIps.add(context.getDevice().ipAddr);
        }
        AirPlayConfig.getInstance(getApplicationContext()).saveBackupDevices(deviceIps);
    }

    public static void addDeviceViewOf(MirrorActivity outer, DisplayDevice device) {
        outer.addDeviceView(device);
    }

    public static void removeDeviceOf(MirrorActivity outer, DisplayDevice device) {
        outer.removeDeviceView(device);
    }

    public static void sendStopMessageFor(MirrorActivity outer, DisplayDevice device) {
        outer.sendStopMessage(device);
    }

    public static void stopGroupStreamsOf(MirrorActivity outer) {
        outer.stopGroupStreams();
    }

    /**
     * Calls stopTvMirror only for sessions whose device has groupstream set to 1. Sessions and
     * views are left in place, and each exit path calls releaseDevices afterwards.
     */
    private void stopGroupStreams() {
        for (MirrorEventListener context : deviceViews) {
            DisplayDevice device = context.getDevice();
            if (device.groupstream == 1) {
                AirPlayCore.getInstance().stopTvMirror(device);
            }
        }
    }
}
