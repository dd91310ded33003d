/*
 * Runs one thread per client socket that reads CRLF-separated text messages and turns them into
 * DisplayDevice callbacks on a DisPlayDeviceListener. The constructor records the peer IP and
 * starts the thread at once, so the listener must be ready beforehand. run() dispatches on the
 * first field (Connected, disConnected, allowed or Denyed, compared case-insensitively), with the
 * device name in the second field. response() writes replies on the same socket. close()
 * interrupts the thread and closes the socket, which ends the blocking read.
 */
package com.zalletia.display;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.net.Socket;

import unnamed.Logger;

/***
 * 各个客户端的连接,的socket连接处理
 */
public class AuthHandler extends Thread {

    private String TAG = "WirelessDisplayService";
    /**
     * Set only by a Connected message; stays null until then, which the timeout handler checks.
     */
    private String deviceName;
    private String deviceIP;
    private Socket mSocket;
    /**
     * Serializes writes in response() so replies from different threads do not interleave on the
     * stream.
     */
    private final Object lock = new Object();
    private DisPlayDeviceListener mDisPlayDeviceListener;
    private final int TIMEOUT_MSG = 1;
    private final int TIMEOUT_SECOND = 12000;
    /**
     * Runs on the main thread. On TIMEOUT_MSG it reports the device named by the last Connected
     * message as disconnected, but only when both name and IP are known.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIMEOUT_MSG) {
                DisplayDevice device = new DisplayDevice();
                device.deviceName = deviceName;
                device.ipAddr = deviceIP;
                if (mDisPlayDeviceListener != null && deviceName != null
                        && deviceIP != null) {
                    mDisPlayDeviceListener.onDeviceDisconnected(device);
                }
            }
        }
    };

    public AuthHandler(Socket socket, DisPlayDeviceListener listener) {
        this.mSocket = socket;
        this.mDisPlayDeviceListener = listener;
        // The peer address is read once here, and every DisplayDevice built by this handler reuses
        // it.
        this.deviceIP = socket.getInetAddress().getHostAddress();
        // The thread starts before the constructor returns; the fields above are assigned first so
        // run() sees them.
        start();
    }

    /**
     * An interrupt alone does not wake a blocked socket read. Closing the socket makes read throw,
     * the catch in run() exits the loop, and the null socket keeps the loop from restarting.
     */
    public void close() {
        Logger.log(TAG, "wirelessDisplay close");
        interrupt();
        if (mSocket != null) {
            try {
                if (mSocket != null)
                    mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSocket = null;
        }
    }

    /**
     * Encodes with the platform default charset. An IOException is printed and swallowed, so
     * callers get no sign of failure.
     */
    public synchronized void response(String result) {
        synchronized (lock) {
            try {
                Logger.log("belnenex", "response msg: " + result);
                mSocket.getOutputStream().write(result.getBytes());
                mSocket.getOutputStream().flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        int readBytes = 0;
        // Each read is parsed on its own. A message split across reads, or several messages in one
        // read, are not reassembled.
        byte[] buff = new byte[1024];
        while (!Thread.interrupted() && mSocket != null) {
            try {
                readBytes = mSocket.getInputStream().read(buff);
                // A negative count means the peer closed its output, so reading stops.
                if (readBytes < 0) {
                    Logger.log(TAG, "wirelessDisplay read len < 0");
                    break;
                }

                if (readBytes > 0) {
                    String response = new String(buff, 0, readBytes, "UTF-8");
                    // For example, "Connected\r\nPhone\r\nios" yields ["Connected", "Phone",
                    // "ios"]: status, name and type.
                    String[] result = response.split("\r\n");
                    // A message with a single field carries no device name and is ignored.
                    if (result.length > 1) {
                        if (result[0].equalsIgnoreCase("Connected")) {
                            // 连接成功
                            if (result.length > 2) {
                                String device_type = result[2];
                                DisplayDevice entity = new DisplayDevice();

                                deviceName = result[1];
                                entity.deviceName = deviceName;
                                entity.ipAddr = deviceIP;
                                entity.status = 1;
                                // device_os is set to 2 only for type "ios"; any other type leaves
                                // DisplayDevice's default.
                                if (device_type.equalsIgnoreCase("ios")) {
                                    entity.device_os = 2; // iOS
                                }
                                if (mDisPlayDeviceListener != null) {
                                    mDisPlayDeviceListener.onDeviceConnected(entity);
                                }
                            }
                        } else if (result[0].equalsIgnoreCase("disConnected")) {
                            // 连接断开
                            DisplayDevice entity = new DisplayDevice();
                            // Uses the name from this message, not the stored deviceName.
                            entity.deviceName = result[1];
                            entity.ipAddr = deviceIP;
                            if (mDisPlayDeviceListener != null) {
                                mDisPlayDeviceListener.onDeviceDisconnected(entity);
                            }
                        } else if (result[0].equalsIgnoreCase("allowed")) {
                            // 允许连接
                            DisplayDevice entity = new DisplayDevice();
                            entity.deviceName = result[1];
                            entity.ipAddr = deviceIP;
                            if (mDisPlayDeviceListener != null) {
                                mDisPlayDeviceListener.onDeviceAllowed(entity);
                            }
                        } else if (result[0].equalsIgnoreCase("Denyed")) {
                            // 拒绝连接
                            DisplayDevice entity = new DisplayDevice();
                            entity.deviceName = result[1];
                            entity.ipAddr = deviceIP;
                            if (mDisPlayDeviceListener != null) {
                                mDisPlayDeviceListener.onDeviceDenyed(entity);
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        Logger.log(TAG, "wirelessDisplay exit");
    }
}
