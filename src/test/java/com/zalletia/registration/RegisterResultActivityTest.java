package com.zalletia.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zalletia.belnenex.server.utils.DeviceIdentity;
import com.zalletia.belnenex.server.utils.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterResultActivityTest {
    private LicenceServer server;

    @Before
    public void setUp() throws Exception {
        server = new LicenceServer(0);
        System.setProperty(AuthRequest.SERVER_PROPERTY, server.getAddress());
        RegisterManager.instance = null;
        DeviceIdentity.m("0123456789ab");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RegisterResultActivity noticeScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterResultActivity.class);
        intent.putExtra(RegisterResultActivity.EXTRA_DIALOG_TYPE, RegisterResultActivity.DIALOG_TYPE_NOTICE);
        RegisterResultActivity screen = Robolectric.buildActivity(RegisterResultActivity.class, intent).setup().get();
        RegisterManager.getInstance(screen).setUiVisible(true);
        return screen;
    }

    /** Waits for the registration thread to post a dialog of the given type, running the main looper meanwhile. */
    private static Intent awaitDialog(int type) throws InterruptedException {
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
    public void typedKeyIsSentAndRefused() throws Exception {
        RegisterResultActivity screen = noticeScreen();
        ((EditText) screen.findViewById(R.id.license_key_input)).setText("  KEY-7654321 ");
        screen.findViewById(R.id.register_button).performClick();
        Intent status = awaitDialog(RegisterResultActivity.DIALOG_TYPE_ERROR);
        assertNotNull(status);
        assertEquals(RegisterManager.MSG_LICENSE_KEY_ERROR, status.getIntExtra(RegisterResultActivity.EXTRA_STATUS_CODE, 0));
        assertEquals("KEY-7654321", server.getRequests().get(0).get(RegisterKeys.userAuthKey));
        RegisterResultActivity error = Robolectric.buildActivity(RegisterResultActivity.class, status).setup().get();
        assertEquals(error.getString(R.string.register_licensekey_error),
                ((TextView) error.findViewById(R.id.result_message)).getText().toString());
    }
}
