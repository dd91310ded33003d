package com.zalletia.emedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zalletia.eairplay.AppResources;
import com.zalletia.emedia.api.DlnaApi;
import com.zalletia.emedia.mediarenderer.AudioPlayer;
import com.zalletia.emedia.mediarenderer.ImagePlayer;
import com.zalletia.emedia.mediarenderer.VideoPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.AirPlayConfig;

@RunWith(RobolectricTestRunner.class)
public class DlnaServerTest {
    private static final String MOVIE = "http://127.0.0.1:9/movie.mp4";
    private static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RCS = "urn:schemas-upnp-org:service:RenderingControl:1";
    private final Context context = RuntimeEnvironment.getApplication();
    private ServiceController<DlnaServer> service;
    private int port;

    @Before
    public void startServer() throws Exception {
        // started as the public API starts it
        DlnaApi.getInstance(context).startService();
        Intent started = shadowOf((android.app.Application) context).getNextStartedService();
        assertEquals(DlnaServer.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(DlnaServer.class, started).create().startCommand(0, 0);
        // the delayed reinitialize (3 s) starts UPnP even where no network address is found
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Matcher m = Pattern.compile("LOCATION: http://[^:]+:(\\d+)/description.xml").matcher(mSearch("ssdp:all"));
        assertTrue(m.find());
        port = Integer.parseInt(m.group(1));
    }

    @After
    public void stopServer() {
        service.destroy();
    }

    @Test
    public void answersSearchAndServesDescriptionAndIcon() throws Exception {
        String reply = mSearch("urn:schemas-upnp-org:device:MediaRenderer:1");
        assertTrue(reply.startsWith("HTTP/1.1 200 OK"));
        assertTrue(reply.contains("ST: urn:schemas-upnp-org:device:MediaRenderer:1"));
        String description = http("GET /description.xml", "", "");
        assertTrue(description.contains("<friendlyName>" + AirPlayConfig.getInstance(context).getServiceName() + "</friendlyName>"));
        assertTrue(description.contains("<controlURL>/AVTransport/control</controlURL>"));
        assertTrue(http("GET /icon.png", "", "").contains("PNG"));
        assertTrue(soap("ConnectionManager", "urn:schemas-upnp-org:service:ConnectionManager:1", "GetProtocolInfo", "")
                .contains("http-get:*:video/*:*"));
        assertTrue(http("GET /RenderingControl/scpd.xml", "", "").contains("<name>SetVolume</name>"));
    }

    @Test
    public void pauseAndPlayOfTheBoundPlayerReachSubscribersAndTransportInfo() throws Exception {
        try (ServerSocket callback = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            callback.setSoTimeout(5000);
            String reply = http("SUBSCRIBE /AVTransport/event", "CALLBACK: <http://127.0.0.1:" + callback.getLocalPort()
                    + "/ev>\r\nNT: upnp:event\r\nTIMEOUT: Second-300\r\n", "");
            assertTrue(reply.contains("SID: uuid:"));
            assertTrue(readEvent(callback).contains("TransportState val=&quot;NO_MEDIA_PRESENT&quot;"));
            startVideo();
            soap("AVTransport", AVT, "Pause", "<InstanceID>0</InstanceID>");
            shadowOf(Looper.getMainLooper()).idle();
            String event;
            do event = readEvent(callback); while (!event.contains("TransportState val=&quot;PAUSED_PLAYBACK&quot;"));
            assertTrue(event.contains("NOTIFY /ev HTTP/1.1"));
            assertTrue(soap("AVTransport", AVT, "GetTransportInfo", "<InstanceID>0</InstanceID>")
                    .contains("<CurrentTransportState>PAUSED_PLAYBACK</CurrentTransportState>"));
            soap("AVTransport", AVT, "Play", "<InstanceID>0</InstanceID>");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(soap("AVTransport", AVT, "GetTransportInfo", "<InstanceID>0</InstanceID>")
                    .contains("<CurrentTransportState>PLAYING</CurrentTransportState>"));
        }
    }

    @Test
    public void castUriIsRefusedWithoutLicence() throws Exception {
        String didl = didl("Movie", "object.item.videoItem", "");
        String reply = soap("AVTransport", AVT, "SetAVTransportURI", "<InstanceID>0</InstanceID><CurrentURI>" + MOVIE
                + "</CurrentURI><CurrentURIMetaData>" + didl.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</CurrentURIMetaData>");
        assertTrue(reply.startsWith("HTTP/1.1 200 OK"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf((android.app.Application) context).getNextStartedActivity());
        assertTrue(soap("AVTransport", AVT, "GetMediaInfo", "<InstanceID>0</InstanceID>").contains("<CurrentURI>" + MOVIE + "</CurrentURI>"));
    }

    @Test
    public void castBehindTheGatePicksThePlayerByUpnpClass() throws Exception {
        MediaCallback cast = service.get().mediaCallback;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOVIE), new ShadowMediaPlayer.MediaInfo(120000, 0));
        cast.startPlayer("127.0.0.1", MOVIE, didl("Movie", "object.item.videoItem", ""));
        Intent video = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), video.getComponent().getClassName());
        assertEquals(MOVIE, video.getDataString());
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, video).setup().get();
        assertEquals("Movie", ((TextView) player.findViewById(AppResources.Id.title_text)).getText().toString());
        // Stop from the cast source closes the player
        soap("AVTransport", AVT, "Stop", "<InstanceID>0</InstanceID>");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());

        cast.startPlayer("", "http://127.0.0.1:9/song", didl("Song", "object.item.audioItem.musicTrack",
                "<upnp:albumArtURI>http://127.0.0.1:9/art.png</upnp:albumArtURI>"));
        Intent audio = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals(AudioPlayer.class.getName(), audio.getComponent().getClassName());
        assertEquals("Song", audio.getStringExtra("file_title"));
        assertEquals("http://127.0.0.1:9/art.png", audio.getStringExtra("albumArtURI"));
        // without metadata the URL's type picks the player
        cast.startPlayer("", "http://127.0.0.1:9/photo.jpg", "");
        Intent image = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals(ImagePlayer.class.getName(), image.getComponent().getClassName());
        assertEquals("image/*", image.getType());
    }

    @Test
    public void transportAndVolumeActOnBoundPlayerAndAudioManager() throws Exception {
        ActivityController<VideoPlayer> player = startVideo();
        soap("AVTransport", AVT, "Seek", "<InstanceID>0</InstanceID><Unit>REL_TIME</Unit><Target>00:01:00</Target>");
        shadowOf(Looper.getMainLooper()).idle();
        String position = soap("AVTransport", AVT, "GetPositionInfo", "<InstanceID>0</InstanceID>");
        assertTrue(position.contains("<TrackDuration>00:02:00</TrackDuration>"));
        assertTrue(position.contains("<RelTime>00:01:00</RelTime>"));
        soap("AVTransport", AVT, "Pause", "<InstanceID>0</InstanceID>");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("00:01:00", player.get().getPosition());
        soap("AVTransport", AVT, "Play", "<InstanceID>0</InstanceID>");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("00:01:05", player.get().getPosition());
        // Stop from a peer that is not the cast source leaves the player open
        soap("AVTransport", AVT, "Stop", "<InstanceID>0</InstanceID>");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.get().isFinishing());

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        soap("RenderingControl", RCS, "SetVolume", "<InstanceID>0</InstanceID><Channel>Master</Channel><DesiredVolume>60</DesiredVolume>");
        assertEquals(60 * max / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(soap("RenderingControl", RCS, "GetVolume", "<InstanceID>0</InstanceID><Channel>Master</Channel>")
                .contains("<CurrentVolume>" + (60 * max / 100) * 100 / max + "</CurrentVolume>"));
        soap("RenderingControl", RCS, "SetMute", "<InstanceID>0</InstanceID><Channel>Master</Channel><DesiredMute>1</DesiredMute>");
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(soap("RenderingControl", RCS, "GetMute", "<InstanceID>0</InstanceID><Channel>Master</Channel>")
                .contains("<CurrentMute>1</CurrentMute>"));
        soap("RenderingControl", RCS, "SetMute", "<InstanceID>0</InstanceID><Channel>Master</Channel><DesiredMute>0</DesiredMute>");
        assertEquals(60 * max / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(soap("AVTransport", AVT, "Next", "<InstanceID>0</InstanceID>").contains("<errorCode>401</errorCode>"));
    }

    @Test
    public void stateReceiverRestartsUpnpOnNameChangeAndStopsPlayback() throws Exception {
        AirPlayConfig.getInstance(context).setServiceName("Meeting Room");
        context.sendBroadcast(new Intent("com.belnenex.action.DEVICE_NAME_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(http("GET /description.xml", "", "").contains("<friendlyName>Meeting Room</friendlyName>"));
        // a network change restarts UPnP 5 s later
        AirPlayConfig.getInstance(context).setServiceName("Lobby");
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(http("GET /description.xml", "", "").contains("<friendlyName>Meeting Room</friendlyName>"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(http("GET /description.xml", "", "").contains("<friendlyName>Lobby</friendlyName>"));

        ActivityController<VideoPlayer> player = startVideo();
        context.sendBroadcast(new Intent("com.seewo.tvapp.changed"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.get().isFinishing());
    }

    /** Starts the video player from behind the licence gate, with the intent MediaCallback builds. */
    private ActivityController<VideoPlayer> startVideo() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOVIE), new ShadowMediaPlayer.MediaInfo(120000, 0));
        Intent intent = new Intent(context, VideoPlayer.class).setDataAndType(Uri.parse(MOVIE), "video/*")
                .putExtra("file_title", "Movie");
        ActivityController<VideoPlayer> player = Robolectric.buildActivity(VideoPlayer.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    private static String didl(String title, String upnpClass, String more) {
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"1\"><dc:title>" + title + "</dc:title>"
                + "<upnp:class>" + upnpClass + "</upnp:class>" + more + "</item></DIDL-Lite>";
    }

    private static String mSearch(String st) throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            socket.setSoTimeout(3000);
            byte[] req = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\nST: " + st
                    + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(req, req.length, InetAddress.getByName("127.0.0.1"), 1900));
            DatagramPacket reply = new DatagramPacket(new byte[2048], 2048);
            socket.receive(reply);
            return new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8);
        }
    }

    private String soap(String service, String type, String action, String args) throws Exception {
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<s:Body><u:" + action + " xmlns:u=\"" + type + "\">" + args + "</u:" + action + "></s:Body></s:Envelope>";
        return http("POST /" + service + "/control", "SOAPACTION: \"" + type + "#" + action + "\"\r\nContent-Type: text/xml\r\n", body);
    }

    private String http(String requestLine, String headers, String body) throws Exception {
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.setSoTimeout(5000);
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write((requestLine + " HTTP/1.1\r\nHOST: 127.0.0.1:" + port + "\r\n" + headers + "Content-Length: " + b.length
                    + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(b);
            out.flush();
            return readAll(s.getInputStream());
        }
    }

    private static String readEvent(ServerSocket callback) throws Exception {
        try (Socket s = callback.accept()) {
            s.setSoTimeout(5000);
            InputStream in = s.getInputStream();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int c; !b.toString("UTF-8").endsWith("</e:propertyset>") && (c = in.read()) >= 0;)
                b.write(c);
            s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            return b.toString("UTF-8");
        }
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;)
            b.write(buf, 0, n);
        return b.toString("ISO-8859-1");
    }
}
