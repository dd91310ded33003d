package com.zalletia.eairplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AirPlayConfig;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void tearDown() {
        AirPlayConfig.instance = null;
    }

    @Test
    public void showsTheServiceNameStartsTheServiceAndOpensTheSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(AirPlayService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(AirPlayConfig.instance.getServiceName(), ((TextView) main.findViewById(R.id.tv_status)).getText().toString());
        main.findViewById(R.id.btn_settings).performClick();
        assertEquals(SetttingPreference.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
