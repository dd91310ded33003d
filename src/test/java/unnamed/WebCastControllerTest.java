package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.belnenex.webcast.api.BelneNexWebCastService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/**
 * WebCastController (job 5): while web casting is enabled it binds the share server's web cast
 * service, starts BelneNexWebCastService, and passes key/values through; once disabled it posts
 * the idle GUI text, stops the service and unbinds.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCastControllerTest {

    /** The share server's IWebcast as a key/value store. */
    static class FakeWebcast extends IWebcast.Stub {
        final Map<String, String> values = new HashMap<>();

        @Override
        public boolean pairDevice(String key, String value) {
            values.put(key, value);
            return true;
        }

        @Override
        public String getWebcastUrl(String key) {
            return values.get(key);
        }

        @Override
        public boolean startWebcast(String user, String otp, int expire, String key) {
            values.put("otp:" + key, user + "/" + otp + "/" + expire);
            return true;
        }
    }

    @Test
    public void bindsWhileEnabledAndPassesValuesThrough() {
        Application app = RuntimeEnvironment.getApplication();
        FakeWebcast remote = new FakeWebcast();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.zalletia.belnenex.server", "com.belnenex.server.webcast.WebCastImplService"), remote);
        WebCastController controller = WebCastController.getInstance();
        assertEquals("", controller.getSystemKeyValue("x"));

        Settings.System.putInt(app.getContentResolver(), "belnenex_webcast", 1);
        controller.start(app);
        ShadowLooper.idleMainLooper();
        // Robolectric records the bind of the share server's service first.
        assertEquals("com.belnenex.server.webcast.WebCastImplService", shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BelneNexWebCastService.class.getName(), started.getComponent().getClassName());

        assertTrue(controller.putSystemKeyValue("belnenex_webcast_gui_id", "10.0.0.2:1080"));
        assertEquals("10.0.0.2:1080", controller.getSystemKeyValue("belnenex_webcast_gui_id"));
        assertTrue(controller.putSystemValueEx("alice", "1234", 60, "k1"));
        assertEquals("alice/1234/60", remote.values.get("otp:k1"));

        Settings.System.putInt(app.getContentResolver(), "belnenex_webcast", 0);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(app.getString(com.zalletia.eairplay.R.string.webcast_gui_content), remote.values.get("belnenex_webcast_gui_content"));
        assertEquals(BelneNexWebCastService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(controller.putSystemKeyValue("k", "v"));
    }
}
