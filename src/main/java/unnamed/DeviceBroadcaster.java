/*
 * Turns connection, casting and password events into Android broadcast Intents so that other
 * components can react to devices joining, leaving or casting. Each notify method builds an Intent
 * with a fixed action string, copies fields from a DisplayDevice or DeviceConnection into extras,
 * and sends it. Most go through the AirPlayCore singleton, but the password events use the Context
 * directly. The three private helpers turn the numeric device_os code into the OS name, protocol
 * and controllable flag used by the casting events.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.zalletia.display.DisplayDevice;

public class DeviceBroadcaster {
    /**
     * Maps device_os codes to a display name: 0 and 3 give Windows, 5 and 6 give Mac, 1 gives
     * Android, 2 and 10 give iOS, and 4 and 13 give Chromebook. Any other code, including the
     * listed 7, 8, 9, 11 and 12, breaks out to "Hdmi". For example, device_os 10 with
     * airplay_device_type 0 yields "iOS".
     */
    private static String getOsName(DisplayDevice ddev) {
        switch (ddev.device_os) {
            case 0:
            case 3:
                return "Windows";
            case 5:
            case 6:
                return "Mac";
            case 1:
                return "Android";
            case 2:
            case 10:
                // airplay_device_type 1 marks a Mac sender
                if ( ddev.airplay_device_type == 1 ) {
                    return "Mac";
                }

                return "iOS";
            case 4:
            case 13:
                return "Chromebook";
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            default:
                break;
        }
        return "Hdmi";
    }

    /**
     * Returns 1 only for the codes getOsName reports as Windows or Mac directly (0, 3, 5, 6). An
     * AirPlay sender reported as "Mac" (code 2 or 10 with airplay_device_type 1) still gets 0.
     */
    private static int getControllable(DisplayDevice ddev) {
        switch (ddev.device_os) {
            case 0:
            case 3:
            case 5:
            case 6:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Codes 2 and 10 are the same ones getOsName treats as iOS or AirPlay Mac; every other code is
     * labelled "BelneNex".
     */
    private static String getProtocol(DisplayDevice ddev) {
        switch (ddev.device_os) {
            case 2:
            case 10:

                return "AirPlay";
            default:
                return "BelneNex";
        }
    }

    public static void notifyDeviceConnected(Context context, DisplayDevice ddev) {
        Intent intent = new Intent("com.zalletia.display.action.connected");
        // For device_os 13 the device name is sent in the device_ip extra instead of ipAddr.
        intent.putExtra("device_ip", ddev.device_os != 13 ? ddev.ipAddr : ddev.deviceName);
        intent.putExtra("device_name",
                ddev.deviceName);
        // Code 2 is reported as 10, so both AirPlay codes reach receivers as one client_type;
        // other codes pass through unchanged.
        intent.putExtra("client_type",
                ddev.device_os != 2 ? ddev.device_os
                        : 10);

        AirPlayCore.getInstance().broadcastIntent(intent);

        Logger.log("belnenex", "NotifyDeviceConnected: " + ddev.toString());
    }

    public static void notifyDeviceDisconnected(Context context, DisplayDevice ddev) {
        // Carries the same three extras, built the same way as in notifyDeviceConnected, so a
        // receiver can match a disconnect to its earlier connect.
        Intent intent = new Intent("com.zalletia.display.action.disconnected");
        intent.putExtra("device_ip",
                ddev.device_os != 13 ? ddev.ipAddr : ddev.deviceName);
        intent.putExtra("device_name", ddev.deviceName);
        intent.putExtra("client_type",
                ddev.device_os != 2? ddev.device_os : 10);

        AirPlayCore.getInstance().broadcastIntent(intent);

        Logger.log("belnenex", "NotifyDeviceDisconnected: " + ddev.toString());
    }

    public static void notifyDongleConnected(Context context, DeviceConnection dongleDev) {
        Intent intent = new Intent("com.zalletia.eairplay.action.DONGLE_CONNECTED");
        intent.putExtra("device_ip", dongleDev.getIpAddress());
        intent.putExtra("device_name", dongleDev.getDeviceName());
        // client_type is always 3 for a dongle, whatever the connection reports.
        intent.putExtra("client_type", 3);
        intent.putExtra("device_mac", dongleDev.getMacAddress());
        // Receivers must read this key exactly as it is spelled here.
        intent.putExtra("device_fireware_version", dongleDev.getFirmwareVersion());

        AirPlayCore.getInstance().broadcastIntent(intent);

        // The name and sessionId are joined with no separator in the log line.
        Logger.log("belnenex", "NotifyDongleConnected: " + dongleDev.getDeviceName()
                + dongleDev.sessionId);
    }

    public static void notifyDongleDisconnected(Context paramContext,
                                                DeviceConnection dongledev) {
        // Unlike the connect event, this one sends no MAC or firmware extras.
        Intent localIntent = new Intent("com.zalletia.eairplay.action.DONGLE_DISCONNECTED");
        localIntent.putExtra("device_ip", dongledev.getIpAddress());
        localIntent.putExtra("device_name", dongledev.getDeviceName());
        localIntent.putExtra("client_type", 3);

        AirPlayCore.getInstance().broadcastIntent(localIntent);

        Logger.log("belnenex", "NotifyDongledDisConnected: " + dongledev.getDeviceName()
                + dongledev.sessionId);
    }

    public static void notifyDisplayGroupStream(Context context, DisplayDevice ddev) {
        // Nothing is broadcast or logged unless groupstream is 1, so the device_group_stream extra
        // is always 1 when sent. device_ip here is always ipAddr, even for device_os 13.
        if (ddev.groupstream == 1) {
            Intent intent = new Intent("com.zalletia.display.action.display_group_stream");
            intent.putExtra("device_ip", ddev.ipAddr);
            intent.putExtra("device_name", ddev.deviceName);
            intent.putExtra("device_group_stream", ddev.groupstream);

            AirPlayCore.getInstance().broadcastIntent(intent);

            Logger.log("belnenex", "NotifyDisplayGroupStream: " + ddev.deviceName
                    + ddev.groupstream);
        }
    }

    /**
     * The start, stop and vibe events share the same four extras, all derived by the helpers
     * above, and none of them writes a log line.
     */
    public static void notifyAirplayStartCast(Context context, DisplayDevice ddev) {
        Intent localIntent = new Intent("com.zalletia.airplay.action.startcast");
        localIntent.putExtra("protocol", getProtocol(ddev));
        localIntent.putExtra("device_name", ddev.deviceName);
        localIntent.putExtra("device_os", getOsName(ddev));
        localIntent.putExtra("device_controllable", getControllable(ddev));

        AirPlayCore.getInstance().broadcastIntent(localIntent);
    }

    public static void notifyAirplayStopCast(Context context, DisplayDevice ddev) {
        Intent localIntent = new Intent("com.zalletia.airplay.action.stopcast");
        localIntent.putExtra("protocol", getProtocol(ddev));
        localIntent.putExtra("device_name", ddev.deviceName);
        localIntent.putExtra("device_os", getOsName(ddev));
        localIntent.putExtra("device_controllable", getControllable(ddev));

        AirPlayCore.getInstance().broadcastIntent(localIntent);
    }

    public static void notifyAirplayVibeConnected(Context context, DisplayDevice ddev) {
        Intent localIntent = new Intent("com.zalletia.airplay.vibe.action.connected");
        localIntent.putExtra("protocol", getProtocol(ddev));
        localIntent.putExtra("device_name", ddev.deviceName);
        localIntent.putExtra("device_os", getOsName(ddev));
        localIntent.putExtra("device_controllable", getControllable(ddev));

        AirPlayCore.getInstance().broadcastIntent(localIntent);
    }

    public static void notifyAirplayShowPassword(Context paramContext) {
        // The password is read from AirPlayConfig on every call, so the broadcast carries the
        // current value.
        String str = AirPlayConfig.getInstance(paramContext).getServicePassword();
        Intent localIntent = new Intent("com.belnenex.action.airplay_show_password");
        localIntent.putExtra("pincode", str);

        // Sent through Context.sendBroadcast rather than AirPlayCore, unlike the other events.
        paramContext.sendBroadcast(localIntent);

        Logger.log("belnenex", "NotifyMediaAirplayShowPassword");
    }

    public static void notifyAirplayHidePassword(Context paramContext) {
        String str = AirPlayConfig.getInstance(paramContext).getServicePassword();
        // The hide event also carries the current pincode.
        Intent localIntent = new Intent("com.belnenex.action.airplay_hide_password");
        localIntent.putExtra("pincode", str);

        paramContext.sendBroadcast(localIntent);

        Logger.log("belnenex", "NotifyMediaAirplayHidePassword");
    }
}
