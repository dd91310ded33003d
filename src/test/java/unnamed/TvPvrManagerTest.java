package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.telteren.android.tvapi.common.PvrManager;
import com.telteren.android.tvapi.common.TvManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * TvPvrManager registers as the PVR service's callback and splits its events by range (USB 1-998,
 * format 1001-1998, playback 2001-2998, plus the legacy listener for 1, 2, 1001, 2001, 2002); playback
 * speeds travel to the service as the speed enum's ordinal.
 */
@RunWith(RobolectricTestRunner.class)
public class TvPvrManagerTest {
    // TvPvrManager keeps the PVR service it got first, so every test gives it the same stand-in.
    private static final VendorTvService tv = new VendorTvService();
    private TvPvrManager manager;

    @Before
    public void setUp() {
        ShadowServiceManager.addBinderService("tv", ITvService.class, tv);
        TvManager3.instance = null;
        manager = TvPvrManager.getInstance();
        tv.values.clear();
    }

    @Test
    public void eventsReachTheListenersOfTheirRange() throws Exception {
        List<String> got = new ArrayList<>();
        manager.registerUsbListener((what, a1, a2, o) -> got.add("usb " + what));
        manager.registerFormatListener((what, a1, a2, o) -> got.add("format " + what));
        manager.registerPlaybackListener((what, a1, a2, o) -> got.add("playback " + what));
        manager.registerPvrListener(new PvrManager.b() {
            @Override public boolean e(PvrManager m, int what, int a1, int a2) { return got.add("pvr-e " + what); }
            @Override public boolean b(PvrManager m, int what, int a1, int a2) {
                return got.add("pvr-b " + what + (m == TvManager.J().Q() ? " from the tv manager" : ""));
            }
            @Override public boolean c(PvrManager m, int what, int a1, int a2) { return got.add("pvr-c " + what); }
            @Override public boolean d(PvrManager m, int what, int a1, int a2) { return got.add("pvr-d " + what); }
        });

        for (int what : new int[]{5, 1001, 2002, 999, 3000}) {
            manager.dispatchMessage(Message.obtain(null, what));
        }
        ShadowLooper.idleMainLooper();

        assertEquals("[usb 5, format 1001, pvr-b 1001 from the tv manager, playback 2002, pvr-c 2002]",
                got.toString());
    }

    @Test
    public void playbackSpeedsTravelAsOrdinals() {
        manager.setPlaybackSpeed(TvPvrManager.PLAYBACK_SPEED_2000);
        manager.setPlaybackSpeed(3);
        assertEquals(PvrTypes.PvrPlaybackSpeed.ordinalOf(2000), tv.values.get("ITvPvrService.Track"));

        tv.values.put("ITvPvrService.BufferSize", PvrTypes.PvrPlaybackSpeed.ordinalOf(-4000));
        assertEquals(TvPvrManager.PLAYBACK_SPEED_NEG_4000, manager.getPlaybackSpeedCode());
        tv.values.put("ITvPvrService.BufferSize", 99);
        assertEquals(TvPvrManager.PLAYBACK_SPEED_INVALID, manager.getPlaybackSpeedCode());
        assertTrue(manager.getPlaybackSpeed() == PvrTypes.PvrPlaybackSpeed.E_PVR_PLAYBACK_SPEED_INVALID);
    }
}
