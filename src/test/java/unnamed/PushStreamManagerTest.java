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

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.nio.ByteBuffer;

/**
 * Group push of a mirror to another receiver (job 7): setup on 51040, frames on 51030, audio over
 * RTP to the port SETUP returned, teardown on stop.
 */
@RunWith(RobolectricTestRunner.class)
public class PushStreamManagerTest {
    private FakeMirrorReceiver receiver;

    @After
    public void tearDown() throws Exception {
        PushStreamManager.stopAll();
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

        byte[] sps = {0, 0, 0, 1, 0x67, 1, 2, 3};
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        // Frames offered before the video socket is up are dropped, so keep offering until one
        // arrives.
        Thread feeder = new Thread(() -> {
            while (payload.size() == 0) {
                PushStreamManager.offerFrame(new MediaFrame(sps, sps.length, MediaFrame.TYPE_SPS, 0));
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        feeder.start();
        ByteBuffer header = receiver.readFrame(payload);
        feeder.interrupt();
        assertEquals(sps.length, header.getInt(0));
        assertEquals(0x100, header.getShort(4));
        assertArrayEquals(sps, payload.toByteArray());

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
