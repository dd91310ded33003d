package com.zalletia.eairplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.belnenex.service.BelneNexStreamService;

import unnamed.AbstractNode;
import unnamed.AirPlayCallback;
import unnamed.AirPlayConfig;
import unnamed.AirPlaySettings;
import unnamed.ByteWriter;
import unnamed.IntValue;
import unnamed.MouseReceiver;
import unnamed.NameValue;

/**
 * AirPlayService: its licence gate refuses here, so the jobs behind it are started the way onCreate
 * would after a passed check (its settings helper, then startAirPlay / startHttpServer).
 */
@RunWith(RobolectricTestRunner.class)
public class AirPlayServiceTest {
    private static final int[] TCP_PORTS = {51040, 51010, 51020, 51030, 51050, 52333, 52020, 52025};
    private AirPlayService service;

    @Before
    public void setUp() throws Exception {
        service = Robolectric.buildService(AirPlayService.class).create().get();
        java.lang.reflect.Field settings = AirPlayService.class.getDeclaredField("airPlayManager");
        settings.setAccessible(true);
        settings.set(service, new AirPlaySettings(service));
    }

    @After
    public void tearDown() {
        service.stopAirPlay();
        service.stopHttpServer();
        MouseReceiver.getInstance(service).stop();
        if (AirPlayService.getMdns(service) != null) AirPlayService.getMdns(service).stop();
        AirPlayConfig.instance = null;
    }

    private static boolean listening(int port) {
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return true;
            } catch (Exception e) {
                try { Thread.sleep(30); } catch (InterruptedException ie) { return false; }
            }
        }
        return false;
    }

    /** Every port is bound again within 3 s of the stop (the servers close on their own threads). */
    private static void assertFree() throws Exception {
        for (int i = 0; ; i++) {
            try {
                for (int p : TCP_PORTS) new ServerSocket(p).close();
                new DatagramSocket(51030).close();
                new DatagramSocket(51050).close();
                return;
            } catch (java.net.BindException e) {
                if (i == 100) throw e;
                Thread.sleep(30);
            }
        }
    }

    private static void assertAdvertised(String type, String name, int port) throws Exception {
        try (JmDNS browser = JmDNS.create(InetAddress.getByName("127.0.0.1"), "probe")) {
            ServiceInfo[] found = new ServiceInfo[0];
            for (int i = 0; i < 10 && found.length == 0; i++) found = browser.list(type, 1000);
            assertEquals(name, found[0].getName());
            assertEquals(port, found[0].getPort());
            String info = new String(new java.net.URL("http://127.0.0.1:51010/server-info").openStream().readAllBytes(), "UTF-8");
            assertTrue(info, info.replaceAll("\\s", "").contains("<key>features</key><integer>" + Long.decode(found[0].getPropertyString("features")) + "<"));
        }
    }

    @Test
    public void theGateRefusesAndBehindItStartAirPlayBindsEveryPortAndStopFreesThem() throws Exception {
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(AirPlayConfig.instance.isAirplayActivated());

        for (int round = 0; round < 2; round++) {
            service.startAirPlay();
            service.startHttpServer();
            MouseReceiver.getInstance(service).start();
            ShadowLooper.idleMainLooper();
            for (int p : TCP_PORTS) assertTrue("port " + p, listening(p));
            if (round == 0) assertAdvertised("_airplay._tcp.local.", AirPlayConfig.instance.getServiceName(), 51010);
            service.stopAirPlay();
            service.stopHttpServer();
            MouseReceiver.getInstance(service).stop();
            AirPlayService.getMdns(service).stop();
            assertFree();
        }
    }

    @Test
    public void aMirrorSetupInTheAppAsOnCreateLeavesItOpensTheMirrorScreen() throws Exception {
        BelneNexStreamService.start(service);
        service.startAirPlay();
        IntValue video = new IntValue();
        video.putInt("type", 110);
        IntValue setup = new IntValue();
        setup.put("streams", new NameValue(new AbstractNode[] {video}));
        byte[] body = ByteWriter.toBinaryPlist(setup);
        assertTrue(listening(51040));
        try (Socket rtsp = new Socket("127.0.0.1", 51040)) {
            rtsp.getOutputStream().write(("SETUP rtsp://127.0.0.1/1 RTSP/1.0\r\nCSeq: 1\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
            rtsp.getOutputStream().write(body);
            Intent mirror = null;
            for (int i = 0; i < 100 && mirror == null; i++, Thread.sleep(30)) mirror = shadowOf(service.getApplication()).getNextStartedActivity();
            assertEquals(MirrorActivity.class.getName(), mirror.getComponent().getClassName());
            ActivityController<MirrorActivity> screen = Robolectric.buildActivity(MirrorActivity.class, mirror).setup();
            for (int i = 0; i < 100 && MirrorActivity.findViewOf(screen.get(), "127.0.0.1") == null; i++, Thread.sleep(30)) shadowOf(Looper.getMainLooper()).idle();
            assertEquals("127.0.0.1", MirrorActivity.findViewOf(screen.get(), "127.0.0.1").getDevice().ipAddr);
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theBinderApiChangesTheSettings() throws Exception {
        AirPlayCallback api = AirPlayCallback.Stub.asInterface(service.onBind(new Intent()));
        api.onTextReceived("Lounge TV");
        api.onSizeChanged(1280, 720);
        api.onDisconnected();
        assertFalse(api.isPlaying());
        api.onConnected();
        assertTrue(api.isPlaying());
        assertEquals("Lounge TV", AirPlayConfig.instance.getServiceName());
        assertEquals(1280, AirPlayConfig.instance.getUserDefineWidth());
    }

    @Test
    public void registeredBroadcastsReachTheService() {
        service.registerReceivers();
        service.sendBroadcast(new Intent(AirPlayService.ACTION_CHANGE_PIN).putExtra("pin", "5678"));
        ShadowLooper.idleMainLooper();
        assertEquals("5678", AirPlayConfig.instance.getMideaPincode());
        service.sendBroadcast(new Intent(AirPlayService.ACTION_AIRPLAY_TEST_PLAY).putExtra("url", "http://127.0.0.1:1/a.mp4"));
        ShadowLooper.idleMainLooper();
        Intent play = shadowOf(service.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/a.mp4", play.getStringExtra("url"));
    }
}
