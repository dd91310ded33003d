package com.belnenex.webcast.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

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

import java.util.HashMap;
import java.util.Map;

import unnamed.AirPlayConfig;
import unnamed.AirPlayCore;
import unnamed.IWebcast;
import unnamed.WebCastController;

/**
 * Web casting from a browser (job 4): with no cloud registration the service runs on the local
 * network, publishing "<ip>:1080" through the share server; a browser's join code is handed on
 * only while a decoder slot is free.
 */
@RunWith(RobolectricTestRunner.class)
public class BelneNexWebCastServiceTest {
    private final Map<String, String> remote = new HashMap<>();
    private Application app;
    private ServiceController<BelneNexWebCastService> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AirPlayCore.initInstance(app);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.zalletia.belnenex.server", "com.belnenex.server.webcast.WebCastImplService"),
                new IWebcast.Stub() {
                    @Override
                    public boolean pairDevice(String key, String value) {
                        remote.put(key, value);
                        return true;
                    }

                    @Override
                    public String getWebcastUrl(String key) {
                        return remote.get(key);
                    }

                    @Override
                    public boolean startWebcast(String user, String otp, int expire, String key) {
                        remote.put("otp:" + key, user + "/" + otp + "/" + expire);
                        return true;
                    }
                });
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

    @Test
    public void runsOnTheLocalNetworkWithoutCloudRegistration() throws Exception {
        assertEquals(app.getString(R.string.webcast_internet_content), remote.get("belnenex_webcast_gui_content"));
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        for (int i = 0; i < 100 && remote.get("belnenex_webcast_gui_id") == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(remote.get("belnenex_webcast_gui_id").endsWith(":1080"));
        assertTrue(remote.get("belnenex_webcast_gui_content").contains(remote.get("belnenex_webcast_gui_id")));
        assertEquals("AUTO", remote.get("eswebcast_lastSelection"));
        assertNull(remote.get("belnenex_webcast_authid"));
    }

    @Test
    public void joinCodeIsPassedOnOnlyWhileADecoderIsFree() {
        BelneNexWebCastService service = controller.get();
        service.onOtpReceived(1234, 60, "alice", "k1", "viewer");
        assertEquals("alice/1234/60", remote.get("otp:k1"));

        int max = AirPlayConfig.getInstance(app).getHwDecoders();
        for (int i = 0; i < max; i++) {
            DisplayDevice device = new DisplayDevice();
            device.ipAddr = "10.0.0." + (10 + i);
            AirPlayCore.getInstance().getMirrorDevices().add(device);
        }
        service.onOtpReceived(5678, 60, "bob", "k2", "viewer");
        ShadowLooper.idleMainLooper();
        assertNull(remote.get("otp:k2"));
        assertEquals(app.getString(R.string.webcast_max_clients_reached), ShadowToast.getTextOfLatestToast());
        AirPlayCore.getInstance().getMirrorDevices().clear();
    }
}
