package com.zalletia.display;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AirplayConfig;
import unnamed.Logger;

/**
 * The cast-authorisation server on TCP AirplayConfig.PORT_EVENT: one AuthHandler per client. A
 * "Connected" device is shown in the authorisation popup and the user's answer is written back
 * ("allowed" or "Denyed", then the device name); "allowed"/"Denyed" from the client answer the
 * popup itself, "disConnected" hides it.
 */
public class AuthServer implements DisPlayDeviceListener {
    private static final String TAG = "AuthServer";

    private final Context context;
    private final Map<String, AuthHandler> handlers = new ConcurrentHashMap<>();
    private ServerSocket serverSocket;
    private Thread acceptThread;

    public AuthServer(Context context) {
        this.context = context;
    }

    public synchronized void startServer() {
        if (acceptThread != null) {
            return;
        }
        AuthHelper.initInstance(context);
        try {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(AirplayConfig.PORT_EVENT));
        } catch (IOException e) {
            Logger.log(TAG, "start failed: " + e);
            serverSocket = null;
            return;
        }
        final ServerSocket server = serverSocket;
        acceptThread = new Thread("AuthServer") {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        Socket socket = server.accept();
                        AuthHandler old = handlers.put(socket.getInetAddress().getHostAddress(),
                                new AuthHandler(socket, AuthServer.this));
                        if (old != null) {
                            old.close();
                        }
                    } catch (IOException e) {
                        break;
                    }
                }
            }
        };
        acceptThread.start();
        Logger.log(TAG, "listening on " + AirplayConfig.PORT_EVENT);
    }

    public synchronized void stopServer() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            serverSocket = null;
        }
        if (acceptThread != null) {
            try {
                acceptThread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            acceptThread = null;
        }
        for (AuthHandler handler : handlers.values()) {
            handler.close();
        }
        handlers.clear();
    }

    @Override
    public void onDeviceConnected(final DisplayDevice device) {
        AuthHelper.getInstance().acquireScreen(device, new AuthListener() {
            @Override
            public void onAllowAcquireScreen() {
                reply(device, "allowed");
            }

            @Override
            public void onDenyAcquireScreen() {
                reply(device, "Denyed");
            }

            @Override
            public void onTimeoutAcquireScreen() {
                reply(device, "Denyed");
            }
        });
    }

    @Override
    public void onDeviceDisconnected(DisplayDevice device) {
        AuthHelper.getInstance().disacquireScreen(device);
    }

    @Override
    public void onDeviceAllowed(DisplayDevice device) {
        AuthHelper.getInstance().AllowAcquireScreen();
    }

    @Override
    public void onDeviceDenyed(DisplayDevice device) {
        AuthHelper.getInstance().DenyedAcquireScreen();
    }

    private void reply(DisplayDevice device, String result) {
        AuthHandler handler = handlers.get(device.ipAddr);
        if (handler != null) {
            handler.response(result + "\r\n" + device.deviceName + "\r\n");
        }
    }
}
