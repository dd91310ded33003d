package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The RAOP/RTSP control server on 51040, as AirPlayService.startAirPlay starts it behind the licence gate. */
@RunWith(RobolectricTestRunner.class)
public class RtspConnectionTest {
    private AirPlayServer server;
    private KeyPair keys;
    private Socket socket;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AirPlayCore.initInstance(app);
        AirPlayConfig.getInstance(app);
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        keys = gen.generateKeyPair();
        server = new AirPlayServer("Lounge", keys.getPrivate());
        server.start();
        socket = new Socket("127.0.0.1", AirPlayConstants.RAOP_PORT);
        socket.setSoTimeout(5000);
    }

    @After
    public void tearDown() throws Exception {
        socket.close();
        server.stop();
        AirPlayConfig.instance = null;
    }

    /** Sends one request and reads the reply: status line and headers, then Content-Length bytes of body. */
    private String call(String head, byte[] body) throws Exception {
        String req = head + (body != null ? "Content-Length: " + body.length + "\r\n" : "") + "\r\n";
        socket.getOutputStream().write(req.getBytes(StandardCharsets.US_ASCII));
        if (body != null) socket.getOutputStream().write(body);
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        while (!buf.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
            int c = in.read();
            assertTrue("connection closed: " + buf, c >= 0);
            buf.write(c);
        }
        String reply = buf.toString("ISO-8859-1");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("Content-Length: (\\d+)").matcher(reply);
        for (int n = m.find() ? Integer.parseInt(m.group(1)) : 0; n > 0; n--) buf.write(in.read());
        return buf.toString("ISO-8859-1");
    }

    private static String header(String reply, String name) {
        for (String line : reply.split("\r\n")) {
            if (line.startsWith(name + ": ")) return line.substring(name.length() + 2);
        }
        return null;
    }

    @Test
    public void challengeIsSignedWithTheKeyAndAnnounceIsAnswered() throws Exception {
        byte[] challenge = new byte[16];
        for (int i = 0; i < 16; i++) challenge[i] = (byte) (i * 7 + 1);
        String reply = call("OPTIONS * RTSP/1.0\r\nCSeq: 1\r\nApple-Challenge: "
                + Base64.encodeToString(challenge, Base64.NO_WRAP | Base64.NO_PADDING) + "\r\n", null);
        assertTrue(reply, reply.startsWith("RTSP/1.0 200 OK\r\n"));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPublic());
        byte[] signed = rsa.doFinal(Base64.decode(header(reply, "Apple-Response"), Base64.DEFAULT));
        assertArrayEquals(challenge, Arrays.copyOf(signed, 16));
        assertArrayEquals(new byte[] {127, 0, 0, 1}, Arrays.copyOfRange(signed, 16, 20));

        String sdp = "v=0\r\nm=audio 0 RTP/AVP 96\r\na=rtpmap:96 AppleLossless\r\n";
        reply = call("ANNOUNCE rtsp://127.0.0.1/1 RTSP/1.0\r\nCSeq: 2\r\nContent-Type: application/sdp\r\n", sdp.getBytes());
        assertTrue(reply, reply.startsWith("RTSP/1.0 200 OK"));
        assertEquals("2", header(reply, "CSeq"));
    }

    @Test
    public void anAudioSetupAfterAnAppleLosslessAnnounceOpensTheStreamPorts() throws Exception {
        String sdp = "v=0\r\nm=audio 0 RTP/AVP 96\r\na=rtpmap:96 AppleLossless\r\na=fmtp:96 352 0 16 40 10 14 2 255 0 0 44100\r\n";
        assertTrue(call("ANNOUNCE rtsp://127.0.0.1/1 RTSP/1.0\r\nCSeq: 1\r\nContent-Type: application/sdp\r\n", sdp.getBytes()).startsWith("RTSP/1.0 200 OK"));
        String reply = call("SETUP rtsp://127.0.0.1/audio RTSP/1.0\r\nCSeq: 2\r\n"
                + "Transport: RTP/AVP/UDP;unicast;interleaved=0-1;mode=record;control_port=6001;timing_port=6002\r\n", null);
        assertTrue(reply, reply.startsWith("RTSP/1.0 200 OK"));
        assertTrue(reply, header(reply, "Transport").matches(".*;server_port=[1-9]\\d*;control_port=[1-9]\\d*;timing_port=[1-9]\\d*;.*"));
    }

    @Test
    public void withAPasswordSetInfoNeedsTheDigestOfIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS, Manifest.permission.SYSTEM_ALERT_WINDOW);
        Settings.System.putInt(app.getContentResolver(), "belnenex_pincode_enabled", 1);
        AirPlayConfig.instance.setServicePassword("4321");

        String reply = call("GET /info RTSP/1.0\r\nCSeq: 1\r\n", null);
        assertTrue(reply, reply.startsWith("RTSP/1.0 401 Unauthorized"));
        assertTrue(header(reply, "WWW-Authenticate").startsWith("Digest realm=\"screencast\",nonce=\""));

        String ha1 = Digests.hash("AirPlay:screencast:4321");
        String response = Digests.hash(ha1 + ":n1:" + Digests.hash("GET:/info"));
        reply = call("GET /info RTSP/1.0\r\nCSeq: 2\r\nAuthorization: Digest username=\"AirPlay\", realm=\"screencast\", "
                + "nonce=\"n1\", uri=\"/info\", response=\"" + response + "\"\r\n", null);
        assertTrue(reply, reply.startsWith("RTSP/1.0 200 OK"));
    }
}
