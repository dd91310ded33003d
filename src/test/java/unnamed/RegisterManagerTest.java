package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.belnenex.airplay.util.DeviceSeriesUtil;
import com.zalletia.eairplay.R;
import com.zalletia.registration.AuthRequest;
import com.zalletia.registration.LicenceServer;
import com.zalletia.registration.RegisterKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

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
        started.clear();
        DeviceSeriesUtil.m("0123456789ab");
    }

    @After
    public void tearDown() throws Exception {
        if (RegisterManager.instance != null) {
            awaitIdle(RegisterManager.instance);
        }
        server.stop();
    }

    static final List<Intent> started = new ArrayList<Intent>();

    /** Waits for the registration thread to open a StatusDialogActivity of the given type, running the main looper. */
    static Intent awaitDialog(int type) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                started.add(intent);
            }
            for (Intent each : started) {
                if (each.getIntExtra(StatusDialogActivity.EXTRA_DIALOG_TYPE, 0) == type) {
                    started.remove(each);
                    return each;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Waits until the registration thread has ended, so a new one can start. */
    static void awaitIdle(RegisterManager manager) throws Exception {
        Field thread = RegisterManager.class.getDeclaredField("registerThread");
        thread.setAccessible(true);
        long end = System.currentTimeMillis() + 10000;
        while (thread.get(manager) != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void defaultRegistrationIsRefusedThenTheTypedKeyIsSentAndRefused() throws Exception {
        RegisterManager manager = RegisterManager.getInstance(context);
        manager.startRegisterDefault();
        Intent info = awaitDialog(StatusDialogActivity.TYPE_INFO);
        Intent confirm = awaitDialog(StatusDialogActivity.TYPE_CONFIRM);
        assertNotNull(info);
        assertNotNull(confirm);
        assertEquals(1, server.getRequests().size());
        assertEquals("0123456789AB", server.getRequests().get(0).get(RegisterKeys.macAddress));
        assertFalse(server.getRequests().get(0).containsKey(RegisterKeys.userAuthKey));
        StatusDialogActivity infoDialog = Robolectric.buildActivity(StatusDialogActivity.class, info).setup().get();
        assertEquals(context.getString(R.string.device_info_format, "0123456789ab"),
                ((TextView) infoDialog.findViewById(R.id.device_info_text)).getText().toString());

        awaitIdle(manager);
        StatusDialogActivity keyDialog = Robolectric.buildActivity(StatusDialogActivity.class, confirm).setup().get();
        ((EditText) keyDialog.findViewById(R.id.input_edit)).setText(" KEY-1234567 ");
        keyDialog.findViewById(R.id.submit_button).performClick();
        Intent status = awaitDialog(StatusDialogActivity.TYPE_STATUS);
        assertEquals(RegisterManager.MSG_AUTH_FAIL, status.getIntExtra(StatusDialogActivity.EXTRA_STATUS_CODE, 0));
        assertEquals("KEY-1234567", server.getRequests().get(server.getRequests().size() - 1).get(RegisterKeys.userAuthKey));
        StatusDialogActivity statusDialog = Robolectric.buildActivity(StatusDialogActivity.class, status).setup().get();
        assertEquals(context.getString(R.string.status_desc_cant_add_channel),
                ((TextView) statusDialog.findViewById(R.id.status_value_text)).getText().toString());
        // A refused key leads back to the key dialog.
        statusDialog.findViewById(R.id.ok_button).performClick();
        assertEquals(StatusDialogActivity.TYPE_CONFIRM, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getIntExtra(StatusDialogActivity.EXTRA_DIALOG_TYPE, 0));
        assertTrue(DeviceSeriesUtil.verifyAccess(context) != 0);
    }
}
