package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belnenex.airplay.util.DeviceSeriesUtil;
import com.zalletia.eairplay.R;
import com.zalletia.registration.AuthRequest;
import com.zalletia.registration.LicenceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegisterViewManagerTest {
    private LicenceServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new LicenceServer(0);
        System.setProperty(AuthRequest.SERVER_PROPERTY, server.getAddress());
        context = RuntimeEnvironment.getApplication();
        RegisterManager.instance = null;
        Field instance = RegisterViewManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RegisterManagerTest.started.clear();
        DeviceSeriesUtil.m("0123456789ab");
    }

    @After
    public void tearDown() throws Exception {
        if (RegisterManager.instance != null) {
            RegisterManagerTest.awaitIdle(RegisterManager.instance);
        }
        server.stop();
    }

    private List<View> overlays() {
        ShadowWindowManagerImpl wm = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    @Test
    public void backFromAKeyRefusalReturnsToKeyEntryAndFromOtherStatesCloses() {
        RegisterViewManager overlay = RegisterViewManager.getInstance(context);
        overlay.showStatePage(RegisterManager.MSG_AUTH_FAIL);
        View state = overlays().get(0);
        assertEquals(context.getString(R.string.status_desc_cant_add_channel),
                ((TextView) state.findViewById(R.id.message_text)).getText().toString());
        state.findViewById(R.id.back_button).performClick();
        assertEquals(1, overlays().size());
        assertTrue(overlays().get(0).findViewById(R.id.register_code_input) != null);

        overlay.showStatePage(RegisterManager.MSG_NETWORK_DISCONNECTED);
        overlays().get(0).findViewById(R.id.back_button).performClick();
        assertTrue(overlays().isEmpty());
    }
}
