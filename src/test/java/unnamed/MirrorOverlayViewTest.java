package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;
import android.widget.TextView;

import com.zalletia.display.DisplayDevice;
import com.zalletia.eairplay.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MirrorOverlayViewTest {

    @After
    public void tearDown() {
        AirPlayConfig.instance = null;
    }

    @Test
    public void anUnlicensedMirrorShowsTheAccessTipEvenWithTheLiteProKeySet() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), "belnenex_lite_pro_version", 1);
        AirPlayCore.initInstance(app);
        AirPlayConfig.getInstance(app);
        MirrorOverlayView view = new MirrorOverlayView(app);
        DisplayDevice device = new DisplayDevice();
        device.device_os = 1;
        view.setDisplayDevice(device);
        new com.belnenex.airplay.widget.GridLayout(app).addView(view);
        view.onVideoSizeChanged(1280, 720);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.access_tip), ((TextView) view.findViewById(R.id.tip_text)).getText().toString());
    }
}
