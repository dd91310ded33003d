/*
 * Bridges the native cast receiver in LibCcastrx to the app through a lazily created singleton.
 * Its static handle records whether init succeeded and guards kick, updateName and release.
 * Outgoing traffic goes through AirPlayCore via sendPacket and sendFrame. addDevice and
 * removeDevice build a DisplayDevice keyed by IP, and addDevice first asks CCastManager whether to
 * accept, kicking the sender out if not.
 */
package com.belnenex.decoder;

import android.os.Handler;
import android.os.SystemClock;

import com.zalletia.display.DisplayDevice;

import unnamed.CCastManager;
import unnamed.Logger;
import unnamed.AirPlayCore;

public class ccprotocol {
    private static final String tag = "ccprotocol";
    static {
        LibCcastrx.load();
    }
    /**
     * Static, so every instance shares it; zero means not initialized.
     */
    private static long handle = 0;
    private static ccprotocol instance;
    public static ccprotocol getInstance() {
        if (instance == null) {
            instance = new ccprotocol();
        }
        return instance;
    }

    private long init(String app, String cert, String ver, String sign) {
        return LibCcastrx.init(app, cert, ver, sign);
    }
    private int decrypt(byte[] data, int len, byte[] out) {
        return LibCcastrx.decrypt(data, len, out);
    }
    private void uninit(long handle) {
        LibCcastrx.uninit(handle);
    }

    private void kickout(String ip) {
        LibCcastrx.kickout(ip);
    }
    private void refresh(String name) {
        LibCcastrx.refresh(name);
    }

    public void enable(int mode) {
        LibCcastrx.enable(mode);
    }

    private Handler handler = new Handler();

    public void sendPacket(String ip, int port, byte data[]) {
        // Refreshes the timestamp only once at least 1000 ms have passed since the last refresh:
        // with lastPacketTime at 5000, a call at 5400 leaves it, and a call at 6000 sets it to
        // 6000.
        if (SystemClock.uptimeMillis() - lastPacketTime >= 1000) {
            lastPacketTime = SystemClock.uptimeMillis();
        }
        AirPlayCore.getInstance().sendBytes(ip, data);
    }
    /**
     * Forwards the frame first, then updates lastFrameTime by the same one-second rule as
     * sendPacket.
     */
    public void sendFrame(String ip, int port, int width, int height, int format, int dummy, byte data_0[], byte[] data_1, byte[] data_2) {
        AirPlayCore.getInstance().sendVideoFrame(ip, port, width, height, format, dummy, data_0, data_1,  data_2);
        if (SystemClock.uptimeMillis() - lastFrameTime >= 1000) {
            lastFrameTime = SystemClock.uptimeMillis();
        }
    }

    public void addDevice(String ip) {
        boolean isAccept = CCastManager.getInstance(AirPlayCore.getInstance().getContext()).acceptPlayUrl(ip);
        if (isAccept) {
            DisplayDevice displayDevice = new DisplayDevice();
            displayDevice.ipAddr = ip;
            displayDevice.deviceName = ip;
            displayDevice.device_os = 15;

            AirPlayCore.getInstance().selectDevice(displayDevice);
            AirPlayCore.getInstance().addManagedDevice(displayDevice);
            Logger.log(tag, "start: " + ip);
        } else {
            Logger.log(tag, "refuse ccast : " + ip);
            // Calls the private kickout directly, without the handle check that kick applies.
            kickout(ip);
        }
    }

    public int decryptData(byte[] data, int len, byte[] out) {
        return decrypt(data, len, out);
    }

    public void initialize(String app1, String app2, String app3, String app4) {
        if (handle == 0) {
            // Marks the handle nonzero before the native init runs. The init result then replaces
            // it, so a zero result leaves the receiver uninitialized and a later call can retry.
            handle = 1;
            handle = init(app1, app2, app3, app4);
        }
    }

    public boolean isInitialized() {
        return handle != 0;
    }

    public void kick(String ip) {
        if (handle != 0) {
            kickout(ip);
        }
    }

    public void removeDevice(String ip) {
        Logger.log(tag, "stop: " + ip);
        DisplayDevice displayDevice = new DisplayDevice();
        displayDevice.ipAddr = ip;
        displayDevice.deviceName = ip;
        displayDevice.device_os = 15;
        AirPlayCore.getInstance().deviceSendA(displayDevice);
        AirPlayCore.getInstance().removeDeviceFromManager(displayDevice);
    }

    public void release() {
        if (handle != 0) {
            uninit(handle);
            // Resetting to zero lets initialize run init again.
            handle = 0;
        }
    }

    public void updateName(String name) {
        Logger.log(tag, " update ccast name " + name + " handle =" + handle);
        if (handle != 0) {
            refresh(name);
        }
    }

    /**
     * Timestamps in SystemClock.uptimeMillis units, kept up to date by sendFrame and sendPacket.
     */
    public long lastFrameTime = 0;
    public long lastPacketTime = 0;
}
