package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalletia.display.DisplayDevice;
import com.zalletia.display.MediaFrame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.nio.ByteBuffer;

/**
 * Group push of a mirror to another receiver: setup on 51040, the incoming mirror's codec data
 * and frames, as the app's receive path hands them on, on 51030, audio over RTP to the port SETUP
 * returned, teardown on stop.
 */
@RunWith(RobolectricTestRunner.class)
public class PushStreamManagerTest {
    private FakeMirrorReceiver receiver;

    @After
    public void tearDown() throws Exception {
        PushStreamManager.stopAll();
        AirPlayConfig.instance = null;
        if (receiver != null) {
            receiver.close();
        }
    }

    private static DisplayDevice localDevice() {
        DisplayDevice device = new DisplayDevice();
        device.ipAddr = "127.0.0.1";
        device.deviceName = "tv2";
        return device;
    }

    @Test
    public void pushesVideoAndAudioToTheReceiverAndTearsDown() throws Exception {
        receiver = new FakeMirrorReceiver();
        PushStreamManager.startPush(localDevice());
        assertNotNull(receiver.nextRequest("SETUP"));
        assertTrue(PushStreamManager.hasStreams());

        AirPlayCore.initInstance(RuntimeEnvironment.getApplication());
        byte[] sps = {0x67, 1, 2, 3};
        byte[] pps = {0x68, 4};
        byte[] nal = {0, 0, 0, 1, 0x65, 9};
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        // Frames offered before the video socket is up are dropped, so keep offering until one
        // arrives.
        Thread feeder = new Thread(() -> {
            while (payload.size() == 0) {
                AirPlayCore.getInstance().sendExtraData("127.0.0.2", sps, pps);
                AirPlayCore.getInstance().sendMediaFrame("127.0.0.2", new MediaFrame(nal, nal.length, MediaFrame.TYPE_H264, 0));
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        feeder.start();
        // The push may start between the two, so its first frame may be a picture frame.
        while (receiver.readFrame(payload).getShort(4) != 0x100) {
            payload.reset();
        }
        assertArrayEquals(new byte[] {0, 0, 0, 1, 0x67, 1, 2, 3, 0, 0, 0, 1, 0x68, 4}, payload.toByteArray());
        payload.reset();
        ByteBuffer header = receiver.readFrame(payload);
        feeder.interrupt();
        assertEquals(0x101, header.getShort(4));
        assertArrayEquals(nal, payload.toByteArray());

        byte[] pcm = {9, 8, 7};
        PushStreamManager.distributeFrame(new MediaFrame(pcm, pcm.length, MediaFrame.TYPE_PCM_48K, 1234));
        DatagramPacket packet = new DatagramPacket(new byte[64], 64);
        receiver.audio.receive(packet);
        assertEquals(15, packet.getLength());
        assertEquals((byte) 0x80, packet.getData()[0]);
        assertEquals(0x60, packet.getData()[1]);
        assertEquals(1234, ByteBuffer.wrap(packet.getData(), 4, 4).getInt());
        assertEquals(9, packet.getData()[12]);

        PushStreamManager.stopAll();
        assertNotNull(receiver.nextRequest("TEARDOWN"));
        assertFalse(PushStreamManager.hasStreams());
    }
}
