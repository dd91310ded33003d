package com.belnenex.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalletia.display.DisplayDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.List;

import unnamed.AirPlayCore;
import unnamed.IDeviceManager;

/**
 * The dongle/PC sender registry on TCP 51060 (jobs 1-3): each header block is answered with the
 * casting size as JSON; a start asked through the binder or the invite broadcast reaches the
 * sender once, as command 768, in the next answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceConnectionServiceTest {
    private Application app;
    private ServiceController<DeviceConnectionService> controller;
    private Socket sender;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AirPlayCore.initInstance(app);
        controller = Robolectric.buildService(DeviceConnectionService.class).create();
        for (int i = 0; i < 100 && sender == null; i++) {
            try {
                sender = new Socket("127.0.0.1", 51060);
            } catch (ConnectException e) {
                Thread.sleep(50);
            }
        }
        sender.setSoTimeout(5000);
    }

    @After
    public void tearDown() throws Exception {
        sender.close();
        controller.destroy();
    }

    private JsonObject request(int cseq) throws Exception {
        OutputStream out = sender.getOutputStream();
        out.write(("OPTIONS * RTSP/1.0\r\nCSeq: " + cseq + "\r\nName: PC-1\r\nSystem: 0\r\nStatus: 0\r\n"
                + "firmwareVersion: 2.1\r\n\r\n").getBytes());
        out.flush();
        DataInputStream in = new DataInputStream(sender.getInputStream());
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (!head.toString().endsWith("\r\n\r\n")) {
            head.write(in.readByte());
        }
        String headers = head.toString();
        assertTrue(headers, headers.startsWith("RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\n"));
        int length = Integer.parseInt(headers.replaceAll("(?s).*Content-Length: (\\d+).*", "$1"));
        byte[] body = new byte[length];
        in.readFully(body);
        return JsonParser.parseString(new String(body)).getAsJsonObject();
    }

    @Test
    public void answersWithCastingSizeAndDeliversStartCommandsOnce() throws Exception {
        JsonObject first = request(1);
        assertEquals(-1, first.get("command").getAsInt());
        assertTrue(first.get("casting_win_width").getAsInt() > 0);
        assertTrue(first.has("Framerate"));
        ShadowLooper.idleMainLooper();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("com.zalletia.eairplay.action.DONGLE_CONNECTED", broadcasts.get(broadcasts.size() - 1).getAction());
        assertEquals("PC-1", broadcasts.get(broadcasts.size() - 1).getStringExtra("device_name"));

        IDeviceManager manager = IDeviceManager.Stub.asInterface(controller.get().onBind(new Intent()));
        List<DisplayDevice> devices = manager.getDevices();
        assertEquals(1, devices.size());
        assertEquals("127.0.0.1", devices.get(0).ipAddr);
        assertEquals("PC-1", devices.get(0).deviceName);
        assertTrue(manager.startMirror(devices.get(0)));
        assertEquals(768, request(2).get("command").getAsInt());
        assertEquals(-1, request(3).get("command").getAsInt());

        app.sendBroadcast(new Intent("com.zalletia.display.action.invite_dongle").putExtra("device_ip", "127.0.0.1"));
        ShadowLooper.idleMainLooper();
        assertEquals(768, request(4).get("command").getAsInt());
    }
}
