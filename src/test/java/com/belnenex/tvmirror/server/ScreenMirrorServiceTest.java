package com.belnenex.tvmirror.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import unnamed.FakeMirrorReceiver;

/**
 * Mirroring this TV's screen to another receiver, from the share server's add-device
 * broadcast: the consent screen, the foreground service with the projection, the encoder's output
 * pushed as 51030 frames over a 51040 session, the teardown on the remove-device broadcast, and the service stopping once no stream is left.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenMirrorServiceTest {
    private FakeMirrorReceiver receiver;
    private ServiceController<ScreenMirrorService> service;

    @After
    public void tearDown() throws Exception {
        for (ScreenMirrorStreamContext stream : MirrorManager.getInstance(null).getStreams()) {
            stream.stopPush();
        }
        MirrorManager.instance = null;
        if (service != null) {
            service.destroy();
        }
        if (receiver != null) {
            receiver.close();
        }
    }

    /** The projection token the system's consent screen hands back: a device, so a plain stand-in. */
    private static Binder projectionToken() {
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
                });
        Binder token = new Binder();
        token.attachInterface(projection, "android.media.projection.IMediaProjection");
        return token;
    }

    @Test
    public void theEncoderStartReturnsWhenItsThreadFailsAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No projection callback is registered, so creating the virtual display throws in the encoder thread.
        android.media.projection.MediaProjection projection = ((MediaProjectionManager) app.getSystemService(
                android.content.Context.MEDIA_PROJECTION_SERVICE)).getMediaProjection(Activity.RESULT_OK,
                new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, projectionToken()));
        for (int i = 0; i < 20; i++) {
            Thread start = new Thread(new ScreenEncoder(app, projection)::start);
            start.setDaemon(true);
            start.start();
            start.join(5000);
            assertFalse(start.isAlive());
        }
    }

    @Test
    public void addDeviceBroadcastMirrorsTheScreenToTheReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        receiver = new FakeMirrorReceiver();
        new DeviceActionReceiver(app).register(); // as CifsServer.onCreate does
        app.sendBroadcast(new Intent("com.belnenex.server.action_add_device").putExtra("ip", "127.0.0.1"));
        ShadowLooper.idleMainLooper();
        assertNotNull(receiver.nextRequest("SETUP"));

        Intent consent = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenMirrorActivity.class.getName(), consent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(ScreenMirrorActivity.class, consent).setup().get();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent granted = new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, projectionToken());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, granted);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ScreenMirrorService.class.getName(), start.getComponent().getClassName());
        service = Robolectric.buildService(ScreenMirrorService.class, start).create().startCommand(0, 1);
        assertNotNull(MirrorManager.getInstance(app).getMediaProjection());

        // The encoder's output (its capture needs a screen and GL): codec config, then frames.
        byte[] sps = {0, 0, 0, 1, 0x67, 1, 2, 3};
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        Thread encoder = new Thread(() -> {
            while (payload.size() == 0) {
                service.get().onPacket(sps, sps.length, 512);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        encoder.start();
        ByteBuffer header = receiver.readFrame(payload);
        encoder.interrupt();
        assertEquals(sps.length, header.getInt(0));
        assertEquals(0x100, header.getShort(4));
        assertArrayEquals(sps, payload.toByteArray());

        app.sendBroadcast(new Intent("com.belnenex.server.action_remove_device").putExtra("ip", "127.0.0.1"));
        ShadowLooper.idleMainLooper();
        assertNotNull(receiver.nextRequest("TEARDOWN"));
        assertEquals(0, MirrorManager.getInstance(app).getStreams().size());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
