/*
 * Defines the operations that every per-device control handler implements, plus a static
 * availability check and a factory. create classifies the device by device_os and groupstream and
 * returns a matching handler subclass. Values that match no case fall back to a choice driven by
 * the configured touch input mode.
 */
package unnamed;

import android.content.Context;

import com.zalletia.display.DisplayDevice;

/**
 * Per-device control handler; create picks the subclass from device_os.
 */
public abstract class DeviceHandler {
    public abstract void disconnect();

    public abstract void onEvent(VideoView3 setting, AirPlayCore.MotionListener event);

    public abstract void setQuality(int value);

    public abstract void setResolution(int resolution);

    public abstract void startStream(VideoView3 setting);

    public abstract void setMute(boolean mute);

    /**
     * True when the option is enabled and splitPrimary or splitSecondary is set; otherwise
     * secondaryMode decides.
     */
    public static boolean isAvailable() {
        boolean secondaryMode = AirPlayCore.getInstance().isSecondaryMode();
        boolean splitPrimary = AirPlayCore.getInstance().isSplitPrimaryMode();
        boolean splitSecondary = AirPlayCore.getInstance().isSplitSecondaryMode();
        if (!AirPlayConfig.instance.isOptionEnabled() || (!splitSecondary && !splitPrimary)) {
            return secondaryMode;
        }
        return true;
    }

    public static DeviceHandler create(Context context, DisplayDevice device) {
        DeviceHandler deviceHandler;
        boolean isWindows = false;
        // device_os 0, 11 and 12 share the windows handler; 3 selects the dongle handler, 6 the
        // osx one, and 1 marks Android.
        if (device.device_os == 0 || device.device_os == 11 || device.device_os == 12) {
            isWindows = true;
        }
        boolean isDongle;
        boolean isOsx;
        boolean isAndroid;
        if (device.device_os == 3) {
            isDongle = true;
        } else {
            isDongle = false;
        }
        if (device.device_os == 6) {
            isOsx = true;
        } else {
            isOsx = false;
        }
        if (device.device_os == 1) {
            isAndroid = true;
        } else {
            isAndroid = false;
        }
        boolean isGroup = isAndroid && device.groupstream == 0;
        // isGroup must be tested before isAndroid, since every isGroup device is also Android;
        // e.g. device_os 1 with groupstream 0 gives RemoteControlHandler, and with groupstream 2
        // it gives RemoteControlHandler2.
        if (isGroup) {
            Logger.log("belnenex", "create android handler");
            deviceHandler = new RemoteControlHandler(context, device);
        } else if (isOsx) {
            Logger.log("belnenex", "create dongle osx handler");
            deviceHandler = new TouchForwarder(context, device);
        } else if (isDongle) {
            Logger.log("belnenex", "create dongle handler");
            deviceHandler = new RemoteControlDongle(context, device);
        } else if (isWindows) {
            Logger.log("belnenex", "create windows handler");
            deviceHandler = new RemoteControlHandler3(context, device);
        } else if (isAndroid) {
            Logger.log("belnenex", "create group handler");
            deviceHandler = new RemoteControlHandler2(context, device);
        } else {
            Logger.log("belnenex", "create mac handler");
            // Any unmatched device_os, e.g. 5, lands here, and the configured touch input mode
            // picks between the two handlers.
            deviceHandler = AirPlayConfig.getInstance(context).isTouchInputMode() ? new TouchInputController(context, device) : new MacRemoteControlHandler(context, device);
        }
        return deviceHandler;
    }
}
