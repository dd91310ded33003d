package com.belnenex.webcast.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.belnenex.server.webcast.WebCastImplService;
import com.zalletia.display.DisplayDevice;
import com.zalletia.eairplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.AirPlayConfig;
import unnamed.AirPlayCore;
import unnamed.WebCastController;

/**
 * Web casting from a browser: with no cloud registration the service runs on the local
 * network, publishing "<ip>:1080" through the share server; a browser's join code is handed on
 * only while a decoder slot is free.
 */
@RunWith(RobolectricTestRunner.class)
public class BelneNexWebCastServiceTest {
    private WebCastImplService webcast;
    private Application app;
    private ServiceController<BelneNexWebCastService> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AirPlayCore.initInstance(app);
        webcast = Robolectric.buildService(WebCastImplService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebCastImplService.class), webcast.onBind(null));
        Settings.System.putInt(app.getContentResolver(), "belnenex_webcast", 1);
        WebCastController.getInstance().start(app);
        ShadowLooper.idleMainLooper();
        controller = Robolectric.buildService(BelneNexWebCastService.class).create();
    }

    @After
    public void tearDown() {
        controller.destroy();
        // The controller is a process-wide singleton: switching web casting off makes it unbind, so
        // the next test binds its own share server.
        Settings.System.putInt(app.getContentResolver(), "belnenex_webcast", 0);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    private String remote(String key) {
        return WebCastController.getInstance().getSystemKeyValue(key);
    }

    @Test
    public void runsOnTheLocalNetworkWithoutCloudRegistration() throws Exception {
        assertEquals(app.getString(R.string.webcast_internet_content), remote("belnenex_webcast_gui_content"));
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        for (int i = 0; i < 100 && remote("eswebcast_lastSelection") == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(remote("belnenex_webcast_gui_id").endsWith(":1080"));
        assertTrue(remote("belnenex_webcast_gui_content").contains(remote("belnenex_webcast_gui_id")));
        assertEquals("AUTO", remote("eswebcast_lastSelection"));
        assertNull(remote("belnenex_webcast_authid"));
    }

    @Test
    public void joinCodeIsPassedOnOnlyWhileADecoderIsFree() {
        BelneNexWebCastService service = controller.get();
        service.onOtpReceived(1234, 60, "alice", "k1", "viewer");
        assertEquals("1234", webcast.joins.get("k1").getPassword());

        int max = AirPlayConfig.getInstance(app).getHwDecoders();
        for (int i = 0; i < max; i++) {
            DisplayDevice device = new DisplayDevice();
            device.ipAddr = "10.0.0." + (10 + i);
            AirPlayCore.getInstance().getMirrorDevices().add(device);
        }
        service.onOtpReceived(5678, 60, "bob", "k2", "viewer");
        ShadowLooper.idleMainLooper();
        assertNull(webcast.joins.get("k2"));
        assertEquals(app.getString(R.string.webcast_max_clients_reached), ShadowToast.getTextOfLatestToast());
        AirPlayCore.getInstance().getMirrorDevices().clear();
    }
}
