package com.zalletia.belnenex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalletia.belnenex.server.googleplay.R;
import com.zalletia.registration.NetworkHelper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The app-download help screen. */
@RunWith(RobolectricTestRunner.class)
public class AgencyActivityTest {

    @Test
    public void showsTheDownloadAddressStartsTheWebServerAndClosesAfterFifteenMinutes() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AgencyActivity> controller = Robolectric.buildActivity(AgencyActivity.class).setup();
        AgencyActivity activity = controller.get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        String ip = NetworkHelper.getLocalIpAndMac(app)[0];
        assertEquals("http://" + ip, ((TextView) activity.findViewById(R.id.http_txt)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.client_ip)).getText().toString().startsWith("Open http://" + ip));
        Intent started = shadowOf(app).getNextStartedService();
        // the web server is started once the device has an address
        assertEquals(!ip.equals("0.0.0.0"), started != null
                && AppDownloadServer.class.getName().equals(started.getComponent().getClassName()));

        // a page change shows the previous button and hides it again on the first page
        activity.onValueChanged(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prev_btn).getVisibility());
        activity.onValueChanged(0);
        assertEquals(View.GONE, activity.findViewById(R.id.prev_btn).getVisibility());

        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
