package com.zalletia.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalletia.belnenex.server.utils.DeviceIdentity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterManagerTest {
    private LicenceServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new LicenceServer(0);
        System.setProperty(AuthRequest.SERVER_PROPERTY, server.getAddress());
        context = RuntimeEnvironment.getApplication();
        RegisterManager.instance = null;
        DeviceIdentity.m("0123456789ab");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the registration thread to post a dialog of the given type, running the main looper meanwhile. */
    static Intent awaitDialog(int type) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getIntExtra(RegisterResultActivity.EXTRA_DIALOG_TYPE, 0) == type) {
                    return intent;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void registerIsRefusedAndAsksForAKey() throws Exception {
        RegisterManager manager = RegisterManager.getInstance(context);
        manager.setUiVisible(true);
        manager.register();
        assertNotNull(awaitDialog(RegisterResultActivity.DIALOG_TYPE_NOTICE));
        assertEquals(1, server.getRequests().size());
        assertEquals("auth", server.getRequests().get(0).get(RegisterKeys.action));
        assertEquals("0123456789AB", server.getRequests().get(0).get(RegisterKeys.macAddress));
        assertFalse(server.getRequests().get(0).containsKey(RegisterKeys.userAuthKey));
        assertTrue(DeviceIdentity.verifyStatus(context) != 0);
    }

    @Test
    public void shortKeyIsRefusedBeforeSending() throws Exception {
        RegisterManager manager = RegisterManager.getInstance(context);
        manager.setUiVisible(true);
        manager.registerWithKey("abc");
        Intent intent = awaitDialog(RegisterResultActivity.DIALOG_TYPE_ERROR);
        assertEquals(RegisterManager.MSG_LICENSE_KEY_LENGTH_ERROR, intent.getIntExtra(RegisterResultActivity.EXTRA_STATUS_CODE, 0));
        assertTrue(server.getRequests().isEmpty());
    }
}
