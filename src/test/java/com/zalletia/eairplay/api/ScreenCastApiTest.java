package com.zalletia.eairplay.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zalletia.eairplay.AirPlayService;

import unnamed.AirPlayConfig;

/** The embedding API: ScreenCastApi.init sets up AirPlayImpl, which disables the sibling apps and starts the services. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCastApiTest {
    @After
    public void tearDown() {
        AirPlayConfig.instance = null;
    }

    @Test
    public void initStartsTheServicesAndDisablesTheSiblingApps() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo dlna = new PackageInfo();
        dlna.packageName = "com.zalletia.emedia";
        shadowOf(app.getPackageManager()).installPackage(dlna);
        shadowOf(app).grantPermissions(Manifest.permission.CHANGE_COMPONENT_ENABLED_STATE);

        ScreenCastApi api = ScreenCastApi.getInstance();
        api.init(app);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getApplicationEnabledSetting("com.zalletia.emedia"));
        List<String> started = new ArrayList<String>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) started.add(i.getComponent().getClassName());
        assertTrue(started.contains(AirPlayService.class.getName()));
        assertTrue(started.contains(com.zalletia.emedia.DlnaServer.class.getName()));

        api.setDeviceName("Hall");
        assertEquals("Hall", AirPlayConfig.getInstance(app).getServiceName());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(AirPlayService.ACTION_DEVICE_NAME_CHANGED, sent.get(sent.size() - 1).getAction());
        assertFalse(api.isActivated());
    }
}
