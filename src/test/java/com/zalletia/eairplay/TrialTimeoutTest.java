package com.zalletia.eairplay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.belnenex.airplay.util.DeviceSeriesUtil;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import unnamed.AirPlayConfig;
import unnamed.AirPlayCore;
import unnamed.RegisterManager;
import unnamed.TrialTimer;

/** The 5-minute trial mode (Trial5MinutesMode=1): the play and mirror screens close and the key overlay opens. */
@RunWith(RobolectricTestRunner.class)
public class TrialTimeoutTest {

    @After
    public void tearDown() {
        DeviceSeriesUtil.settingsFlag = false;
        TrialTimer.instance = null;
        TrialTimer.trialStartTime = 0;
        RegisterManager.instance = null;
        AirPlayConfig.instance = null;
    }

    @Test
    public void playAndMirrorScreensCloseFiveMinutesAfterTheTrialStarted() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceSeriesUtil.settingsFlag = true;
        AirPlayCore.initInstance(app);
        AirPlayConfig.getInstance(app);
        RegisterManager.getInstance(app);
        AirPlayCore.getInstance().startSlideShow("Classic", 3);
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
        ShadowLooper.idleMainLooper(299, TimeUnit.SECONDS);
        assertFalse(play.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(play.isFinishing());
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertNotNull(wm.getViews().get(wm.getViews().size() - 1).findViewById(R.id.register_code_input));

        ActivityController<MirrorActivity> mirror = Robolectric.buildActivity(MirrorActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(mirror.get().isFinishing());
        mirror.pause().stop().destroy();
    }
}
