package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.belnenex.server.webcast.WebCastImplService;
import com.belnenex.webcast.api.BelneNexWebCastService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * WebCastController: while web casting is enabled it binds the share server's web cast
 * service, starts BelneNexWebCastService, and passes key/values through; once disabled it posts
 * the idle GUI text, stops the service and unbinds.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCastControllerTest {

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void bindsWhileEnabledAndPassesValuesThrough() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric, the host, binds the app's own service that the manifest declares
        System.setProperty("robolectric.bindRealServices", "true");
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

        Settings.System.putInt(app.getContentResolver(), "belnenex_webcast", 0);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        IWebcast again = IWebcast.Stub.asInterface(Robolectric.buildService(WebCastImplService.class).create().get().onBind(null));
        assertEquals(app.getString(com.zalletia.eairplay.R.string.webcast_gui_content), again.getWebcastUrl("belnenex_webcast_gui_content"));
        assertEquals(BelneNexWebCastService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(controller.putSystemKeyValue("k", "v"));
    }
}
