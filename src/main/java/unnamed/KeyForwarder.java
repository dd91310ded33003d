/*
 * Forwards key releases from a display device with isHdmiDongle equal to 1 to that device over its
 * open socket. A static table translates Android key codes to hardware codes, and sendKeyCode
 * writes a 9-byte command built in one static buffer shared by all calls.
 */
package unnamed;

import android.view.KeyEvent;

import com.zalletia.display.DisplayDevice;

import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class KeyForwarder
{
    /**
     * Only the first 9 bytes are sent: byte 0 is set to 32 and byte 3 to the hardware key code,
     * and the other bytes are never written here so they stay zero.
     */
    private static byte[] commandBuffer = new byte[512];
    private static Map<Integer, Integer> keyCodeMap = new HashMap<>();

    private static void sendKeyCode(DisplayDevice device, int keyCode) {
        // Keys missing from the static table are logged and dropped, so only those codes reach the
        // device.
        if (!keyCodeMap.containsKey(keyCode)) {
            Logger.debug("belnenex", "invalid key code " + keyCode);
            return;
        }
        int hwkeyCode = keyCodeMap.get(keyCode);
        Logger.debug("belnenex", "send hw key code " + hwkeyCode);
        for (int i = 0; i < 16; i++)
            commandBuffer[0] = 0;
        commandBuffer[0] = 32;
        commandBuffer[3] = (byte)(hwkeyCode & 0xFF);
        OutputStream os = null;
        try {
            // The socket is looked up on each call by the device's IP address; if none is open,
            // nothing is sent and nothing is logged.
            Socket socket = DongleControlServer.getInstance().getSocket(device.ipAddr);
            if (socket != null)
                os = socket.getOutputStream();
            if (os != null) {
                // For DPAD_LEFT this sends 32, 0, 0, 0x50 and then five zeros.
                os.write(commandBuffer, 0, 0x9);
                os.flush();
                return;
            }
        } catch (Exception e) {
            Logger.error("belnenex", "Failed to write pointer event to server.");
            e.printStackTrace();
        }
    }

    public static void onKeyEvent(DisplayDevice displayDevice, KeyEvent keyEvent) {
        // Only key-up events are forwarded, so each press sends exactly one command.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (displayDevice.isHdmiDongle == 1) {
                sendKeyCode(displayDevice, keyEvent.getKeyCode());
            }
        }
    }

    // Android key codes mapped to the dongle's hardware key codes
    static {
        keyCodeMap.put(KeyEvent.KEYCODE_PAGE_UP, 0x4B);
        keyCodeMap.put(KeyEvent.KEYCODE_PAGE_DOWN, 0x4E);
        keyCodeMap.put(KeyEvent.KEYCODE_DPAD_LEFT, 0x50);
        keyCodeMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, 0x4F);
        keyCodeMap.put(KeyEvent.KEYCODE_DPAD_UP, 0x52);
        keyCodeMap.put(KeyEvent.KEYCODE_DPAD_DOWN, 0x51);
        keyCodeMap.put(KeyEvent.KEYCODE_ENTER, 0x58);
        keyCodeMap.put(KeyEvent.KEYCODE_DPAD_CENTER, 0x58);
        keyCodeMap.put(KeyEvent.KEYCODE_DEL, 0x4C);
    }

}
