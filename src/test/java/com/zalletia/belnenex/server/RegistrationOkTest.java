package com.zalletia.belnenex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationOkTest {

    @Test
    public void asksForDlnaToStartTellsTheUserAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        RegistrationOk activity = Robolectric.buildActivity(RegistrationOk.class).setup().get();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.zalletia.intent.START_DLNA", sent.get(sent.size() - 1).getAction());
        assertEquals(app.getString(com.zalletia.belnenex.server.googleplay.R.string.registration_finish_ok),
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
