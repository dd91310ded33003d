package com.zalletia.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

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

    @Test
    public void typedKeyIsSentAndRefused() throws Exception {
        RegisterResultActivity screen = noticeScreen();
        ((EditText) screen.findViewById(R.id.license_key_input)).setText("  KEY-7654321 ");
        screen.findViewById(R.id.register_button).performClick();
        Intent status = RegisterManagerTest.awaitDialog(RegisterResultActivity.DIALOG_TYPE_ERROR);
        assertNotNull(status);
        assertEquals(RegisterManager.MSG_LICENSE_KEY_ERROR, status.getIntExtra(RegisterResultActivity.EXTRA_STATUS_CODE, 0));
        assertEquals("KEY-7654321", server.getRequests().get(0).get(RegisterKeys.userAuthKey));
        RegisterResultActivity error = Robolectric.buildActivity(RegisterResultActivity.class, status).setup().get();
        assertEquals(error.getString(R.string.register_licensekey_error),
                ((TextView) error.findViewById(R.id.result_message)).getText().toString());
    }

    @Test
    public void emptyKeyIsRefusedBeforeSending() throws Exception {
        RegisterResultActivity screen = noticeScreen();
        ((EditText) screen.findViewById(R.id.license_key_input)).setText("   ");
        screen.findViewById(R.id.register_button).performClick();
        assertEquals(screen.getString(R.string.register_licensekey_empty), ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertTrue(server.getRequests().isEmpty());
    }
}
