package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.belnenex.airplay.widget.GLRenderView;
import com.belnenex.airplay.widget.GridLayout;
import com.zalletia.eairplay.R;
import com.zalletia.display.DisplayDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Touch back-control of a sender: the handler picked for the sender's system forwards
 * touches on the mirror view to its PointControlServer connection (TCP 52020).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceHandlerTest {
    private PointControlServer server;
    private Socket sender;

    @After
    public void tearDown() throws Exception {
        if (sender != null) {
            sender.close();
        }
        if (server != null) {
            server.stopAndJoin();
        }
        AirPlayConfig.instance = null;
    }

    private static DisplayDevice device(int os, int groupstream) {
        DisplayDevice device = new DisplayDevice();
        device.ipAddr = "127.0.0.1";
        device.device_os = os;
        device.groupstream = groupstream;
        return device;
    }

    /** The sender's control connection to PointControlServer (TCP 52020). */
    private void connectSender() throws Exception {
        server = PointControlServer.getInstance();
        server.startAndWait();
        for (int i = 0; i < 50 && sender == null; i++) {
            try {
                sender = new Socket("127.0.0.1", 52020);
            } catch (ConnectException e) {
                Thread.sleep(50);
            }
        }
        sender.setSoTimeout(5000);
        for (int i = 0; i < 50 && server.getClient("127.0.0.1") == null; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void androidSenderGetsTouchesAsScaledJsonLines() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        connectSender();
        DeviceHandler handler = DeviceHandler.create(app, device(1, 0));
        assertTrue(handler instanceof RemoteControlHandler);
        GLRenderView view = new GLRenderView(app);
        view.layout(0, 0, 640, 360);
        List<MotionEvent> seen = new ArrayList<>();
        handler.onEvent(view, seen::add);

        long now = SystemClock.uptimeMillis();
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0)));
        BufferedReader in = new BufferedReader(new InputStreamReader(sender.getInputStream()));
        String line = in.readLine();
        assertTrue(line, line.contains("\"mouse_action\":\"0\""));
        assertTrue(line, line.contains("\"x\":\"200\""));
        assertTrue(line, line.contains("\"y\":\"100\""));
        assertEquals(1, seen.size());

        // With touch off the listener still hears the event, but nothing is forwarded.
        handler.setMute(false);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 50, 0));
        assertEquals(2, seen.size());
        Thread.sleep(200);
        assertEquals(0, sender.getInputStream().available());
        handler.startStream(view);
    }

    @Test
    public void aDragOnAHardwareDecodedTileReachesTheSender() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AirPlayCore.initInstance(app);
        AirPlayConfig.getInstance(app);
        connectSender();
        GridLayout root = new GridLayout(app);
        MirrorHwContext tile = new MirrorHwContext(app, device(1, 0));
        tile.createView(root);
        View view = ((ViewGroup) root.findViewById(R.id.mirror_view)).getChildAt(0);
        view.layout(0, 0, 640, 360);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 120, 60, 0));
        BufferedReader in = new BufferedReader(new InputStreamReader(sender.getInputStream()));
        in.readLine();
        String line = in.readLine();
        assertTrue(line, line.contains("\"mouse_action\":\"2\""));
        assertTrue(line, line.contains("\"x\":\"240\""));
        tile.destroyView(root);
    }

    @Test
    public void aMacDragIsReleasedAfterASecondFingerTapsAndLifts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        connectSender();
        DeviceHandler handler = DeviceHandler.create(app, device(2, 0));
        GLRenderView view = new GLRenderView(app);
        view.layout(0, 0, 640, 360);
        handler.onEvent(view, e -> { });
        handler.setResolution(1);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        view.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_POINTER_DOWN));
        view.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_POINTER_UP));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, 50, 0));
        java.io.DataInputStream in = new java.io.DataInputStream(sender.getInputStream());
        sender.setSoTimeout(1000);
        List<String> packets = new ArrayList<>();
        try {
            while (true) {
                packets.add(in.readInt() + "/" + in.readInt() + "/" + in.readInt() + "/" + in.readInt());
            }
        } catch (java.net.SocketTimeoutException end) {
        }
        assertEquals("4/256/0/0", packets.get(packets.size() - 1));
    }

    private static MotionEvent twoFingers(long now, int action) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + 100 * i;
            coords[i].y = 50;
        }
        return MotionEvent.obtain(now, now + 300, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
                properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void handlerFollowsTheSendersSystem() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(DeviceHandler.create(app, device(1, 1)) instanceof RemoteControlHandler2);
        assertTrue(DeviceHandler.create(app, device(6, 0)) instanceof TouchForwarder);
        assertTrue(DeviceHandler.create(app, device(3, 0)) instanceof RemoteControlDongle);
        assertTrue(DeviceHandler.create(app, device(0, 0)) instanceof RemoteControlHandler3);
        assertTrue(DeviceHandler.create(app, device(12, 0)) instanceof RemoteControlHandler3);
        assertTrue(DeviceHandler.create(app, device(2, 0)) instanceof MacRemoteControlHandler);
    }
}
