package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AirServer's Netty listeners as AirPlayService.startAirPlay starts them behind the licence gate. */
@RunWith(RobolectricTestRunner.class)
public class AirServerTest {
    private AirServer server;
    private final String youtubePath = AirplayConfig.YOUTUBE_M3U8_PATH;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AirPlayCore.initInstance(app);
        AirPlayConfig.getInstance(app);
        server = new AirServer("Lounge");
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stopServer();
        server.join(5000);
        AirPlayConfig.instance = null;
        AirplayConfig.YOUTUBE_M3U8_PATH = youtubePath;
    }

    private static Socket connect(int port) throws Exception {
        for (int i = 0; i < 100; i++) {
            try {
                Socket s = new Socket("127.0.0.1", port);
                s.setSoTimeout(5000);
                return s;
            } catch (ConnectException e) {
                Thread.sleep(50);
            }
        }
        throw new ConnectException(String.valueOf(port));
    }

    /** One HTTP exchange on s: the reply's head and Content-Length bytes of body. */
    private static String call(Socket s, String method, String uri, String type, byte[] body) throws Exception {
        String head = method + " " + uri + " HTTP/1.1\r\nHost: 127.0.0.1\r\nX-Apple-Session-ID: s1\r\n"
                + (type != null ? "Content-Type: " + type + "\r\n" : "")
                + "Content-Length: " + (body == null ? 0 : body.length) + "\r\n\r\n";
        s.getOutputStream().write(head.getBytes(StandardCharsets.US_ASCII));
        if (body != null) s.getOutputStream().write(body);
        return read(s);
    }

    /** Reads one HTTP message from s: its head and Content-Length bytes of body. */
    private static String read(Socket s) throws Exception {
        InputStream in = s.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        while (!buf.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
            int c = in.read();
            assertTrue("closed: " + buf, c >= 0);
            buf.write(c);
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)content-length: (\\d+)").matcher(buf.toString("ISO-8859-1"));
        for (int n = m.find() ? Integer.parseInt(m.group(1)) : 0; n > 0; n--) buf.write(in.read());
        return buf.toString("ISO-8859-1");
    }

    @Test
    public void videoRequestsReachTheAirPlayHandler() throws Exception {
        try (Socket s = connect(51010)) {
            String info = call(s, "GET", "/server-info", null, null);
            assertTrue(info, info.startsWith("HTTP/1.1 200 OK"));
            assertTrue(info.contains("application/x-apple-plist"));
            assertTrue(info.contains("<key>model</key>"));

            String play = call(s, "POST", "/play", "text/parameters",
                    "Content-Location: http://127.0.0.1:1/clip.mp4\nStart-Position: 0.0\n".getBytes());
            assertTrue(play, play.startsWith("HTTP/1.1 200 OK"));
            Intent started = shadowOf((Application) AirPlayCore.getContext(AirPlayCore.getInstance())).getNextStartedActivity();
            assertEquals("com.zalletia.eairplay.PlayActivity", started.getComponent().getClassName());

            for (String uri : new String[] {"/scrub?position=3.0", "/rate?value=0.000000", "/stop"}) {
                assertTrue(uri, call(s, "POST", uri, null, null).startsWith("HTTP/1.1 200 OK"));
            }
            String playback = call(s, "GET", "/playback-info", null, null);
            assertTrue(playback, playback.contains("<key>readyToPlay</key>"));
            String photo = call(s, "PUT", "/photo", "image/jpeg\r\nX-Apple-AssetKey: k1", new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2});
            assertTrue(photo, photo.startsWith("HTTP/1.1 200 OK"));
            for (int i = 0; i < 50 && PhotoStore.getFile(AirPlayCore.getContext(AirPlayCore.getInstance()), "k1").length() < 4; i++) Thread.sleep(20);
            assertEquals(4, PhotoStore.getFile(AirPlayCore.getContext(AirPlayCore.getInstance()), "k1").length());

            String reverse = call(s, "POST", "/reverse", null, null);
            assertTrue(reverse, reverse.startsWith("HTTP/1.1 101 Switching Protocols"));
            assertTrue(reverse.contains("Upgrade: PTTH/1.0"));
        }
        try (Socket s = connect(51020)) {
            assertTrue(call(s, "POST", "/event", null, null).startsWith("HTTP/1.1 200 OK"));
        }
    }

    @Test
    public void pairingIsAnswered() throws Exception {
        java.security.SecureRandom random = new java.security.SecureRandom();
        byte[] ed = new org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters(random).generatePublicKey().getEncoded();
        byte[] curve = new org.bouncycastle.crypto.params.X25519PrivateKeyParameters(random).generatePublicKey().getEncoded();
        java.nio.ByteBuffer verify = java.nio.ByteBuffer.allocate(68).put(new byte[] {1, 0, 0, 0}).put(curve).put(ed);
        try (Socket s = connect(51010)) {
            String setup = call(s, "POST", "/pair-setup", "application/octet-stream", ed);
            assertTrue(setup, setup.startsWith("HTTP/1.1 200 OK"));
            assertEquals(32, setup.length() - setup.indexOf("\r\n\r\n") - 4);
            String verified = call(s, "POST", "/pair-verify", "application/octet-stream", verify.array());
            assertTrue(verified, verified.startsWith("HTTP/1.1 200 OK"));
            assertEquals(96, verified.length() - verified.indexOf("\r\n\r\n") - 4);
        }
    }

    @Test
    public void mirrorCodecDataOnTcpReachesTheCastingListener() throws Exception {
        final java.util.concurrent.BlockingQueue<Object[]> got = new java.util.concurrent.LinkedBlockingQueue<Object[]>();
        AirPlayCore.MirrorListener listener = (AirPlayCore.MirrorListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {AirPlayCore.MirrorListener.class}, (proxy, m, args) -> {
                    if (m.getName().equals("onExtraData")) got.add(args);
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        AirPlayCore.getInstance().addCastingCallback(listener);
        byte[] avcc = {1, 100, 0, 40, (byte) 0xff, (byte) 0xe1, 0, 3, 0x67, 0x64, 0x28, 1, 0, 2, 0x68, (byte) 0xee};
        java.nio.ByteBuffer packet = java.nio.ByteBuffer.allocate(128 + avcc.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        packet.putInt(avcc.length).putShort((short) 1).position(128);
        packet.put(avcc);
        try (Socket s = connect(51030)) {
            s.getOutputStream().write(packet.array());
            Object[] args = got.poll(5, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals("127.0.0.1", args[0]);
            org.junit.Assert.assertArrayEquals(new byte[] {0x67, 0x64, 0x28}, (byte[]) args[1]);
            org.junit.Assert.assertArrayEquals(new byte[] {0x68, (byte) 0xee}, (byte[]) args[2]);
        } finally {
            AirPlayCore.getInstance().removeCastingCallback(listener);
        }
    }

    @Test
    public void aMirrorSpsWhoseScalingListEndsEarlyGivesItsVideoSize() {
        int[] width = new int[1];
        int[] height = new int[1];
        H264Utils.parseSpsResolution(new byte[] {0, 0, 0, 1, 0x67, 0x64, 0, 0x28, (byte) 0xad, (byte) 0x84, 0x40, 0x74,
                0x03, (byte) 0xc0, 0x11, 0x3f, 0x2c}, width, height);
        assertEquals(1920, width[0]);
        assertEquals(1080, height[0]);
    }

    @Test
    public void eachInputDeviceEventReachesItsOwnCallback() {
        AirPlayCore core = AirPlayCore.getInstance();
        java.util.List<String> seen = new java.util.ArrayList<>();
        AirPlayCore.DeviceEventListener listener = new AirPlayCore.DeviceEventListener() {
            public void onDeviceAdded() { seen.add("added"); }
            public void onDeviceReady() { seen.add("ready"); }
            public void onDeviceRemoved() { seen.add("removed"); }
            public void onDeviceUpdated() { seen.add("updated"); }
        };
        core.addDeviceListener(listener, false);
        AirPlayCore.InputDeviceListener relay = core.new InputDeviceListener();
        relay.onDeviceReady();
        relay.onDeviceAdded();
        relay.onDeviceUpdated();
        relay.onDeviceRemoved();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        core.removeDeviceListener(listener);
        assertEquals(java.util.Arrays.asList("ready", "added", "updated", "removed"), seen);
    }

    @Test
    public void rtspRequestsOn51010ReachTheirBranches() throws Exception {
        try (Socket s = connect(51010)) {
            s.getOutputStream().write("GET_PARAMETER rtsp://127.0.0.1/1 RTSP/1.0\r\nCSeq: 7\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            String reply = read(s);
            assertTrue(reply, reply.startsWith("RTSP/1.0 200 OK"));
            assertTrue(reply, reply.contains("CSeq: 7") && reply.endsWith("volume: -2.010000\r\n"));
        }
    }

    @Test
    public void anHlsMasterPlaylistIsAskedOnTheReverseChannelAndPlayedFromThePlaylistServer() throws Exception {
        java.io.File youtube = java.io.File.createTempFile("youtube", ".m3u8");
        AirplayConfig.YOUTUBE_M3U8_PATH = youtube.getPath();
        String master = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=900000,RESOLUTION=1280x720,CODECS=\"avc1.4d401f,mp4a.40.2\"\nhttp://127.0.0.1:1/v720.m3u8\n";
        try (Socket events = connect(51010); Socket s = connect(51010)) {
            assertTrue(call(events, "POST", "/reverse", null, null).startsWith("HTTP/1.1 101"));
            IntValue play = new IntValue();
            play.putString("Content-Location", "mlhls://localhost/master.m3u8");
            play.putValue("Start-Position", 0.0f);
            assertTrue(call(s, "POST", "/play", "application/x-apple-binary-plist", ByteWriter.toBinaryPlist(play)).startsWith("HTTP/1.1 200 OK"));
            String event;
            do {
                event = read(events);
            } while (!event.contains("unhandledURLRequest"));
            assertTrue(event, event.startsWith("POST /event HTTP/1.1"));
            assertTrue(event.contains("<string>mlhls://localhost/master.m3u8</string>"));

            IntValue params = new IntValue();
            params.putString("FCUP_Response_URL", "mlhls://localhost/master.m3u8");
            params.put("FCUP_Response_Data", new DataBlob(master.getBytes(StandardCharsets.UTF_8)));
            IntValue action = new IntValue();
            action.putString("type", "unhandledURLResponse");
            action.put("params", params);
            assertTrue(call(s, "POST", "/action", "application/x-apple-binary-plist", ByteWriter.toBinaryPlist(action)).startsWith("HTTP/1.1 200 OK"));
        }
        assertEquals(master, new String(java.nio.file.Files.readAllBytes(youtube.toPath()), StandardCharsets.UTF_8));
        Intent started = shadowOf((Application) AirPlayCore.getContext(AirPlayCore.getInstance())).getNextStartedActivity();
        assertEquals("com.zalletia.eairplay.PlayActivity", started.getComponent().getClassName());
        youtube.delete();
    }
}
