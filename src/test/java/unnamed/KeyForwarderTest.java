package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.KeyEvent;

import com.zalletia.display.DisplayDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.Socket;

/**
 * HDMI-dongle keys: a released key is sent as a 9-byte frame over the dongle's
 * DongleControlServer connection (TCP 52025).
 */
@RunWith(RobolectricTestRunner.class)
public class KeyForwarderTest {
    private DongleControlServer server;
    private Socket dongle;

    @Before
    public void setUp() throws Exception {
        server = DongleControlServer.getInstance();
        server.startAndWait();
        for (int i = 0; i < 50 && dongle == null; i++) {
            try {
                dongle = new Socket("127.0.0.1", 52025);
            } catch (java.net.ConnectException e) {
                Thread.sleep(50);
            }
        }
        dongle.setSoTimeout(300);
        for (int i = 0; i < 50 && server.getSocket("127.0.0.1") == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(server.getSocket("127.0.0.1"));
    }

    @After
    public void tearDown() throws Exception {
        dongle.close();
        server.stopAndJoin();
    }

    private static DisplayDevice dongleDevice(int isHdmiDongle) {
        DisplayDevice device = new DisplayDevice();
        device.ipAddr = "127.0.0.1";
        device.isHdmiDongle = isHdmiDongle;
        return device;
    }

    private int available() throws Exception {
        Thread.sleep(200);
        return dongle.getInputStream().available();
    }

    @Test
    public void releasedKeyIsSentAsHidFrame() throws Exception {
        KeyForwarder.onKeyEvent(dongleDevice(1), new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        byte[] frame = new byte[9];
        InputStream in = dongle.getInputStream();
        int read = 0;
        while (read < 9) {
            read += in.read(frame, read, 9 - read);
        }
        assertEquals(32, frame[0]);
        assertEquals(0x50, frame[3]);
        assertEquals(0, available());
    }

    @Test
    public void pressesUnknownKeysAndNonDonglesSendNothing() throws Exception {
        KeyForwarder.onKeyEvent(dongleDevice(1), new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        KeyForwarder.onKeyEvent(dongleDevice(1), new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        KeyForwarder.onKeyEvent(dongleDevice(0), new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(0, available());
    }
}
