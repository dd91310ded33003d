package com.zalletia.belnenex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationOkTest {
    @Test
    public void startsDlnaTellsTheUserAndCloses() {
        RegistrationOk screen = Robolectric.buildActivity(RegistrationOk.class).setup().get();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.zalletia.intent.START_DLNA", sent.getAction());
        assertEquals("com.zalletia.emedia.BootReceiver", sent.getComponent().getClassName());
        assertEquals("Registration finished", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
