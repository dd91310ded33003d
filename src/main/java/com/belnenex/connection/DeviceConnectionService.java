/*
 * An Android service that accepts TCP connections on a background thread, wraps each socket in a
 * DeviceConnection, and serves the combined device list both to bound clients through an
 * IDeviceManager binder and to a once-a-second refresh loop that drives the floating count and
 * list windows. onCreate clears old connections, starts the accept loop, starts the refresh loop
 * and registers a broadcast receiver; onDestroy undoes these in turn. The listening flag is shared
 * between the main thread and the accept thread, and clearing it together with closing the server
 * socket is what ends the accept loop. Every device list is rebuilt on each call: socket
 * connections first, then mirror devices whose IP is not yet listed.
 */
package com.belnenex.connection;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.zalletia.display.DisplayDevice;
import com.belnenex.floatwindow.FloatWindowListView;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import unnamed.FeatureFlags;
import unnamed.Logger;
import unnamed.DeviceConnectionManager;
import unnamed.DeviceConnection;
import unnamed.IDeviceManager;
import unnamed.WindowStateTracker;
import unnamed.AirPlayCore;
import unnamed.DeviceInfo3;
import unnamed.ConnectionManager;

public class DeviceConnectionService extends Service 
{
    /**
     * Written by the accept thread and closed from the main thread in stopListening, so that a
     * blocked accept() throws and the loop can re-read the listening flag.
     */
    private ServerSocket serverSocket;
    public BroadcastReceiver actionReceiver;
    /**
     * The same id is used to post refresh messages and to remove them in onDestroy, so both must
     * stay in step.
     */
    private final int refreshMessageId = 1;
    /**
     * A single thread means at most one accept loop runs. Once stopListening shuts this executor
     * down, it rejects new tasks, so listening cannot restart on the same service instance.
     */
    private ExecutorService listenExecutor = Executors.newSingleThreadExecutor();
    private boolean listening = false;
    /**
     * With the float window enabled, the device count text is always updated. Zero devices hides
     * both windows. Devices with the list open hide only the count window. Devices with the list
     * closed show it. For example, 2 devices and a closed list show the count window with "2".
     * With the float window disabled, both windows are hidden.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == refreshMessageId) {
                int deviceCount = DeviceConnectionService.this.getDeviceList().size();

                if (DeviceInfo3.isFloatWindowEnabled( DeviceConnectionService.this.getApplicationContext())) {
                    WindowStateTracker.getInstance(DeviceConnectionService.this.getApplicationContext()).setCount(String.valueOf(deviceCount));
                    if (deviceCount <= 0 || FloatWindowListView.getInstance(DeviceConnectionService.this.getApplicationContext()).isShowing()) {
                        if (deviceCount == 0) {
                            WindowStateTracker.getInstance(DeviceConnectionService.this.getApplicationContext()).hide();
                            FloatWindowListView.getInstance(DeviceConnectionService.this.getApplicationContext()).hide();
                        } else {
                            WindowStateTracker.getInstance(DeviceConnectionService.this.getApplicationContext()).hide();
                        }
                    } else {
                        WindowStateTracker.getInstance(DeviceConnectionService.this.getApplicationContext()).show();
                    }
                } else {
                    WindowStateTracker.getInstance(DeviceConnectionService.this.getApplicationContext()).hide();
                    FloatWindowListView.getInstance(DeviceConnectionService.this.getApplicationContext()).hide();
                }
                // Reposts itself after 1000 ms, so the loop runs until onDestroy removes pending
                // messages. It only reposts when handling this id.
                DeviceConnectionService.getRefreshHandler(DeviceConnectionService.this).sendEmptyMessageDelayed(refreshMessageId, 1000L);
            }
        }
    };

    public static Handler getRefreshHandler(DeviceConnectionService deviceConnectionService) {
        return deviceConnectionService.refreshHandler;
    }

    /**
     * Returns the socket it was given, so the accept thread can assign and use it in one
     * expression.
     */
    public static ServerSocket setServerSocket(DeviceConnectionService deviceConnectionService, ServerSocket serverSocket) {
        deviceConnectionService.serverSocket = serverSocket;
        return serverSocket;
    }

    /**
     * Sets the flag before submitting the task, so the loop's first check already sees true.
     */
    private void startListening() {
        Logger.info("belnenex", "startDeviceConnectionListen");
        this.listening = true;
        this.listenExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (DeviceConnectionService.isListening(DeviceConnectionService.this)) {
                    try {
                        // A fresh server socket is bound on port 51060 on each outer pass. If
                        // binding fails, control reaches the outer catch, the field is set to
                        // null, and after a one-second pause the bind is retried while listening
                        // stays true.
                        DeviceConnectionService.setServerSocket(DeviceConnectionService.this, new ServerSocket(51060));
                        DeviceConnectionService.getServerSocket(DeviceConnectionService.this).setReuseAddress(true);
                        while (DeviceConnectionService.isListening(DeviceConnectionService.this)) {
                            try {
                                // Blocks until a client connects. When stopListening closes the
                                // socket, this throws, and the inner catch lets the loop see the
                                // cleared flag.
                                Socket clientSocket = DeviceConnectionService.getServerSocket(DeviceConnectionService.this).accept();
                                clientSocket.setKeepAlive(true);
                                Logger.info("belnenex", "got connection from: " + clientSocket.toString());
                                // Each client gets its own started DeviceConnection and the
                                // service keeps no reference to it; devices are later read back
                                // only through DeviceConnectionManager.
                                new DeviceConnection(DeviceConnectionService.this.getApplicationContext(), clientSocket).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Limits a repeatedly failing accept to one retry per second
                                // instead of a busy loop.
                                Thread.sleep(1000L);
                            }
                        }
                    } catch (Exception e2) {
                        Logger.warn("belnenex", String.format("Cannot open port at %d: %s", 51060, e2.toString()));
                        DeviceConnectionService.setServerSocket(DeviceConnectionService.this, null);
                    }
                    // Pause between leaving the inner loop and rebinding, which also spaces out
                    // failed bind attempts.
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        });
    }

    public static boolean isListening(DeviceConnectionService deviceConnectionService) {
        return deviceConnectionService.listening;
    }

    public static ServerSocket getServerSocket(DeviceConnectionService deviceConnectionService) {
        return deviceConnectionService.serverSocket;
    }

    /**
     * The flag is cleared before the socket is closed, so the accept thread exits instead of
     * rebinding. Shutdown then waits up to 2000 ms, and shutdownNow interrupts the thread if it is
     * still running. Connections are dropped last, after no new ones can arrive.
     */
    private void stopListening() {
        Logger.info("belnenex", "stopDeviceConnectionListen");
        this.listening = false;
        try {
            if (this.serverSocket != null) {
                this.serverSocket.close();
            }
            this.listenExecutor.shutdown();
            if (!this.listenExecutor.awaitTermination(2000L, TimeUnit.MILLISECONDS)) {
                this.listenExecutor.shutdownNow();
            }
        } catch (Exception unused) {
            this.listenExecutor.shutdownNow();
        }
        DeviceConnectionManager.getInstance(this).disconnectAll();
    }

    /**
     * Builds a new list on every call from the connection manager's current devices, copying name,
     * IP, OS and cast status into fresh DisplayDevice objects. Mirror devices are then merged by
     * IP. For example, with socket device A and mirror devices A and B, the result holds A with
     * its socket status and B with status 1.
     */
    public CopyOnWriteArrayList<DisplayDevice> getDeviceList() {
        CopyOnWriteArrayList<DisplayDevice> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
        for (DeviceConnection deviceConnection : DeviceConnectionManager.getInstance(getApplicationContext()).getDevices()) {
            DisplayDevice displayDevice = new DisplayDevice();
            displayDevice.deviceName = deviceConnection.getDeviceName();
            displayDevice.ipAddr = deviceConnection.getIpAddress();
            displayDevice.device_os = deviceConnection.getSystemType();
            displayDevice.status = deviceConnection.getCastStatus();
            copyOnWriteArrayList.add(displayDevice);
        }
        // Mirror devices without a socket connection are added with status 1
        Iterator<DisplayDevice> it = AirPlayCore.getInstance().getMirrorDevices().iterator();
        while (it.hasNext()) {
            DisplayDevice mirrorDevice = it.next();
            boolean alreadyListed = false;
            Iterator<DisplayDevice> it2 = copyOnWriteArrayList.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                } else if (it2.next().ipAddr.equalsIgnoreCase(mirrorDevice.ipAddr)) {
                    alreadyListed = true;
                    break;
                }
            }
            if (!alreadyListed) {
                mirrorDevice.status = 1;
                copyOnWriteArrayList.add(mirrorDevice);
            }
        }
        return copyOnWriteArrayList;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    /**
     * Serves bound clients with the same merge rule as getDeviceList, socket devices first and
     * then unmatched mirror devices, but returns an ArrayList.
     */
    public IBinder binder = new IDeviceManager.Stub() {
        @Override
        public List<DisplayDevice> getDevices() throws RemoteException {
            ArrayList<DisplayDevice> arrayList = new ArrayList<>();
            Iterator<DeviceConnection> it = DeviceConnectionManager.getInstance(DeviceConnectionService.this.getApplicationContext()).getDevices().iterator();
            while (it.hasNext()) {
                DeviceConnection next = it.next();
                DisplayDevice displayDevice = new DisplayDevice();
                displayDevice.deviceName = next.getDeviceName();
                displayDevice.ipAddr = next.getIpAddress();
                displayDevice.device_os = next.getSystemType();
                displayDevice.status = next.getCastStatus();
                arrayList.add(displayDevice);
            }
            Iterator<DisplayDevice> it2 = AirPlayCore.getInstance().getMirrorDevices().iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                DisplayDevice mirrorDevice = it2.next();
                boolean alreadyListed = false;
                Iterator<DisplayDevice> it3 = arrayList.iterator();
                while (true) {
                    if (!it3.hasNext()) {
                        break;
                    } else if (it3.next().ipAddr.equalsIgnoreCase(mirrorDevice.ipAddr)) {
                        alreadyListed = true;
                        break;
                    }
                }
                if (!alreadyListed) {
                    mirrorDevice.status = 1;
                    arrayList.add(mirrorDevice);
                }
            }
            return arrayList;
        }

        @Override
        public boolean startMirror(DisplayDevice displayDevice) throws RemoteException {
            Logger.info("belnenex", "IDeviceManager startMirror " + displayDevice.toString());
            for (DeviceConnection deviceConnection : DeviceConnectionManager.getInstance(DeviceConnectionService.this.getApplicationContext()).getDevices()) {
                if (deviceConnection.getIpAddress().equals(displayDevice.ipAddr)) {
                    deviceConnection.setCastCommand(768);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean stopMirror(DisplayDevice displayDevice) throws RemoteException {
            boolean z;
            Logger.info("belnenex", "IDeviceManager stopMirror " + displayDevice.toString());
            Iterator<DeviceConnection> it = DeviceConnectionManager.getInstance(DeviceConnectionService.this.getApplicationContext()).getDevices().iterator();
            while (true) {
                // Reset on every pass, so z is true only when the loop leaves through the matching
                // break.
                z = false;
                if (!it.hasNext()) {
                    break;
                }
                DeviceConnection next = it.next();
                if (next.getIpAddress().equals(displayDevice.ipAddr)) {
                    next.setCastCommand(769);
                    AirPlayCore.getInstance().deviceSendA(displayDevice);
                    z = true;
                    break;
                }
            }
            if (!z) {
                ConnectionManager.getInstance().disconnect(displayDevice);
                AirPlayCore.getInstance().deviceSendA(displayDevice);
            }
            return true;
        }

        @Override
        public boolean setSplitScreen(int i) throws RemoteException {
            Logger.info("belnenex", "DeviceManager setSplitScreen was not implemented");
            return false;
        }

        @Override
        public boolean setAllowTouch(DisplayDevice displayDevice, boolean z) throws RemoteException {
            Logger.info("belnenex", "DeviceManager setAllowTouch was not implemented");
            return false;
        }
    };

    @Override
    public void onCreate() {
        // FeatureFlags is initialised before anything that may read it. Connections are cleared
        // before the accept loop starts, so the device list holds only sockets accepted by this
        // service instance.
        super.onCreate();
        FeatureFlags.init(this);
        Logger.info("belnenex", "Device connection service start...");
        DeviceConnectionManager.getInstance(this).disconnectAll();
        startListening();
        // The first refresh runs at once; afterwards the handler reposts itself every second.
        this.refreshHandler.sendEmptyMessage(refreshMessageId);
        this.actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String str;
                // The count is read once per broadcast, before the action is dispatched, and is
                // used only by the show-list branch.
                int deviceCount = DeviceConnectionManager.getInstance(DeviceConnectionService.this.getApplicationContext()).getDeviceCount();
                Logger.info("belnenex", "recv: " + intent.getAction() + " list: " + deviceCount);
                // Show-list acts as a toggle: it hides an open list, opens a closed list only when
                // there is at least one socket device, and otherwise only logs.
                if (intent.getAction().equals("com.zalletia.eairplay.action.showlist")) {
                    if (FloatWindowListView.getInstance(DeviceConnectionService.this.getApplicationContext()).isShowing()) {
                        FloatWindowListView.getInstance(DeviceConnectionService.this.getApplicationContext()).hide();
                        str = "hide source list";
                    } else if (deviceCount > 0) {
                        FloatWindowListView.getInstance(DeviceConnectionService.this.getApplicationContext()).show();
                        str = "show source list";
                    } else {
                        str = "there is no availible device!";
                    }
                    Logger.info("belnenex", str);
                } else if (intent.getAction().equals("com.zalletia.eairplay.action.hidelist")) {
                    FloatWindowListView.getInstance(DeviceConnectionService.this.getApplicationContext()).hide();
                } else if (intent.getAction().equals("com.zalletia.display.action.invite_dongle")) {
                    String deviceIp = intent.getStringExtra("device_ip");
                    Logger.info("belnenex", "invite startMirror " + deviceIp);
                    for (DeviceConnection deviceConnection : DeviceConnectionManager.getInstance(DeviceConnectionService.this.getApplicationContext()).getDevices()) {
                        if (deviceConnection.getIpAddress().equals(deviceIp)) {
                            deviceConnection.setCastCommand(768);
                            return;
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalletia.eairplay.action.showlist");
        intentFilter.addAction("com.zalletia.eairplay.action.hidelist");
        intentFilter.addAction("com.zalletia.display.action.invite_dongle");
        // From API 33 the flag overload is used, and RECEIVER_EXPORTED lets broadcasts from other
        // apps reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.actionReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(this.actionReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first so no broadcast acts on connections being torn down.
        // stopListening may block for up to two seconds. Removing refresh messages last is enough
        // because the handler runs on this same main thread, so no refresh can run in between and
        // repost.
        super.onDestroy();
        unregisterReceiver(this.actionReceiver);
        stopListening();
        this.refreshHandler.removeMessages(refreshMessageId);
    }
}
