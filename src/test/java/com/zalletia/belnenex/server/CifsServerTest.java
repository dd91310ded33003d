package com.zalletia.belnenex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.zalletia.belnenex.server.utils.ExpandableByteStream;
import com.zalletia.belnenex.server.utils.FrameBuffer;
import com.zalletia.belnenex.server.utils.StreamSender;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The share server's network jobs, each through CifsServer as created under Robolectric and a client on
 * the loopback. The licence stand-in refuses, so the frame viewer is attached directly (as
 * ScreenCapPlayer does through AppContext.setSession) instead of being opened by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CifsServerTest {
    private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();
    private final BlockingQueue<FrameBuffer> frames = new LinkedBlockingQueue<>();
    private ServiceController<CifsServer> service;
    /** The discovery reply, split at ':'. */
    private String[] announce;

    @Before
    public void startServer() throws Exception {
        service = Robolectric.buildService(CifsServer.class).create();
        announce = discover("FindECloudBox", 5000).split(":");
    }

    @After
    public void stopServer() throws Exception {
        app.clearSession();
        service.destroy();
        // the listeners are kept across service instances (a datagram may have just reopened one); free them
        for (String field : new String[]{"tcpServerSocket", "socketServer", "tcpCtrlSocket"}) {
            ServerSocket socket = ReflectionHelpers.getStaticField(CifsServer.class, field);
            if (socket != null) socket.close();
        }
    }

    @Test
    public void discoveryAnnouncesPortsAndUnregWhileUnlicensed() throws Exception {
        assertEquals(9, announce.length);
        assertEquals("ECloudBox516", announce[0]);
        assertEquals("sn=" + CifsServer.serverSn, announce[5]);
        assertEquals("6", announce[6]);
        assertEquals(Build.MODEL, announce[7]);
        assertEquals("unreg", announce[8]);
        // any other text on the discovery port gets no answer
        try {
            discover("WhoIsThere", 500);
            fail("answered a datagram that is not a search");
        } catch (SocketTimeoutException expected) {
        }
    }

    @Test
    public void controlSessionAnswersCommandsSentTogether() throws Exception {
        try (Socket s = new Socket("127.0.0.1", port(2))) {
            s.setSoTimeout(5000);
            OutputStream out = s.getOutputStream();
            // the heartbeat takes no reply; the command behind it in the same write still runs
            out.write("HeartBeat\r\n1\r\n\r\ngetFeatures\r\n1\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            assertEquals(CifsServer.serverFeatures, read(s.getInputStream(), CifsServer.serverFeatures.length()));
            out.write("CHECKPASSWORD\r\n0000\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            assertEquals("check failed\r\n\r\n", read(s.getInputStream(), 16));
        }
    }

    @Test
    public void openfileWhileUnlicensedOpensNoViewer() throws Exception {
        try (Socket s = new Socket("127.0.0.1", port(2))) {
            s.getOutputStream().write(("auth\r\n/sdcard 8080 phone\r\n\r\n"
                    + "Openfile\r\n1 /sdcard/DCIM/a.jpg image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            Intent opened = null;
            for (int i = 0; i < 100 && opened == null; i++) {
                Thread.sleep(20);
                opened = shadowOf(app).getNextStartedActivity();
            }
            // the licence refuses: the file goes out as an untyped view, not to the picture viewer
            assertNotNull(opened);
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertNull(opened.getComponent());
            assertEquals("unknow", opened.getType());
            assertEquals("/data/netfs/127.0.0.1/sdcard/DCIM/a.jpg", opened.getData().getPath());
        }
    }

    @Test
    public void wifiRequestsJoinTheNetworkThenTurnWifiOffForTheHotspot() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        try (Socket s = new Socket("127.0.0.1", port(2))) {
            // lines: capability, password, network name, link speed, frequency
            s.getOutputStream().write("ControlWifi\r\nWPA2\r\nsecret123\r\nHomeNet\r\n72\r\n2412\r\n\r\n"
                    .getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < 100 && shadowOf(wifi).getLastEnabledNetwork() == null; i++) {
                Thread.sleep(20);
            }
            WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
            assertEquals("\"HomeNet\"", joined.SSID);
            assertEquals("\"secret123\"", joined.preSharedKey);
            assertEquals(joined.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);

            assertTrue(wifi.isWifiEnabled());
            s.getOutputStream().write("OpenWifiAP\r\n1\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < 100 && wifi.isWifiEnabled(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertFalse(wifi.isWifiEnabled());
        }
    }

    @Test
    public void screenCaptureRequestIsAnsweredWithTheLengthThenTheCapture() throws Exception {
        try (Socket s = new Socket("127.0.0.1", port(2))) {
            s.setSoTimeout(5000);
            s.getOutputStream().write("STARTIMAGEEVENT\r\n1\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            DataInputStream in = new DataInputStream(s.getInputStream());
            // the length counts itself, little-endian
            int length = Integer.reverseBytes(in.readInt());
            assertTrue(length > 4);
            in.readFully(new byte[length - 4]);
        }
    }

    @Test
    public void jsonHeartbeatIsEchoed() throws Exception {
        try (Socket s = connect(57395)) {
            s.setSoTimeout(5000);
            s.getOutputStream().write("{\"heartbeat\":42}".getBytes(StandardCharsets.UTF_8));
            assertEquals("{\"replyHeartbeat\":42}\n", read(s.getInputStream(), 22));
        }
    }

    @Test
    public void pictureStreamFramesReachTheAttachedViewerAndTheGateKeepsTheViewerClosed() throws Exception {
        byte[] jpeg = jpeg();
        try (Socket s = new Socket("127.0.0.1", port(4))) {
            OutputStream out = s.getOutputStream();
            // no viewer attached and no licence: the server must not open ScreenCapPlayer
            out.write(epic(jpeg));
            out.flush();
            Thread.sleep(500);
            app.setSession(frames::add);
            out.write(epic(jpeg));
            out.flush();
            assertFrame(frames.poll(5, TimeUnit.SECONDS));
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void udpFragmentedFrameIsRebuiltAndAcknowledgedOverTheSendersSession() throws Exception {
        InetAddress sender = InetAddress.getByName("127.0.0.2");
        try (Socket session = new Socket("127.0.0.1", port(2), sender, 0);
             DatagramSocket udp = new DatagramSocket(new InetSocketAddress(sender, 0))) {
            session.setSoTimeout(5000);
            session.getOutputStream().write("getFeatures\r\n1\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            read(session.getInputStream(), CifsServer.serverFeatures.length());
            app.setSession(frames::add);

            StreamSender fragmenter = new StreamSender();
            fragmenter.setListener(new StreamSender.PacketListener() {
                @Override
                public void onSend(byte[] buffer, SocketAddress addr) {
                    try {
                        udp.send(new DatagramPacket(buffer, 1450, addr));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public void onFrame(int id, int flag, ExpandableByteStream s,
                                    boolean ok, String ip, long time) {
                }
            });
            byte[] jpeg = jpeg();
            assertTrue(jpeg.length > 3 * 1400);
            fragmenter.sendFrame(7, 1, 0, new byte[1450], jpeg, new InetSocketAddress("127.0.0.1", 48689));

            assertFrame(frames.poll(5, TimeUnit.SECONDS));
            assertEquals("next", read(session.getInputStream(), 4));
            // a frame that fits in one fragment is acknowledged as well
            fragmenter.sendFrame(7, 1, 0, new byte[1450], new byte[1000], new InetSocketAddress("127.0.0.1", 48689));
            assertEquals("next", read(session.getInputStream(), 4));
        }
    }

    @Test
    public void screenRequestsWithScreenshotOffAreAnsweredWithTheRefusalPicture() throws Exception {
        app.sendBroadcast(new Intent(CifsServer.SCREENSHOT_OFF_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(app.getSharedPreferences("screen_setting", Context.MODE_PRIVATE).getBoolean("screenshot_on", true));

        BlockingQueue<byte[]> pictures = new LinkedBlockingQueue<>();
        StreamSender assembler = new StreamSender();
        assembler.setListener(new StreamSender.PacketListener() {
            @Override
            public void onSend(byte[] buffer, SocketAddress addr) {
            }

            @Override
            public void onFrame(int id, int flag, ExpandableByteStream picture, boolean complete, String ip, long time) {
                if (complete) pictures.add(Arrays.copyOf(picture.getBuffer(), picture.size()));
            }
        });
        try (DatagramSocket client = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            client.setSoTimeout(200);
            byte[] request = new byte[20];
            StreamSender.writeInt(request, 0, 26);
            DatagramPacket in = new DatagramPacket(new byte[1500], 1500);
            long end = System.currentTimeMillis() + 5000;
            // the request repeats, as a viewing client's does; the first starts the capture
            while (pictures.isEmpty() && System.currentTimeMillis() < end) {
                client.send(new DatagramPacket(request, request.length, InetAddress.getByName("127.0.0.1"), 48689));
                try {
                    while (true) {
                        client.receive(in);
                        assembler.onPacket("127.0.0.1", Arrays.copyOf(in.getData(), in.getLength()));
                    }
                } catch (SocketTimeoutException next) {
                }
            }
        }
        byte[] picture = pictures.poll();
        assertNotNull("no picture came back", picture);
        Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        assertEquals(960, bitmap.getWidth());
        assertEquals(540, bitmap.getHeight());
    }

    @Test
    public void searchWithAClientNameStartsTheUdpAudioPlayer() throws Exception {
        BlockingQueue<byte[]> played = new LinkedBlockingQueue<>();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.add(data);
        ShadowAudioTrack.addAudioDataListener(listener);
        try (DatagramSocket client = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            discover("FindECloudBox:phone", 5000);
            // shorter than the player's 320-byte buffers: only what was received is played
            byte[] pcm = new byte[100];
            new Random(2).nextBytes(pcm);
            long end = System.currentTimeMillis() + 5000;
            // datagrams sent before the player thread is up are not played
            while (played.isEmpty() && System.currentTimeMillis() < end) {
                client.send(new DatagramPacket(pcm, pcm.length, InetAddress.getByName("127.0.0.1"), port(3)));
                Thread.sleep(50);
            }
            assertTrue(Arrays.equals(pcm, played.poll()));
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    @Test
    public void keyboardShownAndHiddenAreBroadcastToTheClients() throws Exception {
        try (DatagramSocket listener = new DatagramSocket(null)) {
            listener.setReuseAddress(true);
            listener.bind(new InetSocketAddress(12305));
            listener.setSoTimeout(5000);
            DatagramPacket in = new DatagramPacket(new byte[64], 64);
            app.sendBroadcast(new Intent("belnenex_show_keyboard"));
            ShadowLooper.idleMainLooper();
            listener.receive(in);
            assertEquals(24, in.getLength());
            assertEquals(1536, StreamSender.readInt(in.getData(), 0));
            app.sendBroadcast(new Intent("belnenex_hide_keyboard"));
            ShadowLooper.idleMainLooper();
            listener.receive(in);
            assertEquals(1537, StreamSender.readInt(in.getData(), 0));
        }
    }

    private static void assertFrame(FrameBuffer frame) {
        assertNotNull("no frame reached the viewer", frame);
        Bitmap bitmap = frame.takeBitmap();
        assertEquals(160, bitmap.getWidth());
        assertEquals(120, bitmap.getHeight());
    }

    /** Field i of the discovery reply as a port: 2 control, 3 UDP audio, 4 picture stream. */
    private int port(int i) {
        return Integer.parseInt(announce[i]);
    }

    /** A type-0 discovery datagram: the text's length at 12, the text at 20. */
    private static String discover(String text, int timeoutMs) throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            socket.setSoTimeout(timeoutMs);
            byte[] t = text.getBytes(StandardCharsets.UTF_8);
            byte[] packet = new byte[20 + t.length];
            StreamSender.writeInt(packet, 12, t.length);
            System.arraycopy(t, 0, packet, 20, t.length);
            socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName("127.0.0.1"), 48689));
            DatagramPacket reply = new DatagramPacket(new byte[1500], 1500);
            socket.receive(reply);
            return new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8);
        }
    }

    private static Socket connect(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (java.net.ConnectException e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    private static String read(InputStream in, int n) throws Exception {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) break;
            off += r;
        }
        return new String(b, 0, off, StandardCharsets.UTF_8);
    }

    private static byte[] epic(byte[] jpeg) {
        byte[] frame = new byte[8 + jpeg.length];
        System.arraycopy("EPIC".getBytes(StandardCharsets.US_ASCII), 0, frame, 0, 4);
        StreamSender.writeInt(frame, 4, jpeg.length);
        System.arraycopy(jpeg, 0, frame, 8, jpeg.length);
        return frame;
    }

    /** A 160x120 JPEG of noise, large enough to need several UDP fragments. */
    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0x1000000));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
