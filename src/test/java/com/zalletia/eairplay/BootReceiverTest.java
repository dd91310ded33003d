package com.zalletia.eairplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AirPlayConfig;
import unnamed.AirPlayCore;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    @After
    public void tearDown() {
        AirPlayConfig.instance = null;
    }

    @Test
    public void theServerIntentReachesBootReceiverWhoseSeriesCheckRefusesHere() {
        Application app = RuntimeEnvironment.getApplication();
        AirPlayCore.initInstance(app);
        Intent intent = new Intent("com.zalletia.intent.EAIRPLAY_SERVER").setPackage(app.getPackageName());
        assertEquals(BootReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name);
        assertNotEquals(0, com.belnenex.airplay.util.DeviceSeriesUtil.getSeriesType(app));
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void userChangesStartAndStopTheService() {
        Application app = RuntimeEnvironment.getApplication();
        AirPlayCore.initInstance(app);
        new UserChangeReceiver().registerUserReceiver(app);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_FOREGROUND));
        ShadowLooper.idleMainLooper();
        assertEquals(AirPlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_BACKGROUND));
        ShadowLooper.idleMainLooper();
        assertEquals(AirPlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
