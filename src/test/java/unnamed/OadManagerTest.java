package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

/** OadManager forwards the over-the-air update calls and turns the service's times into Time values. */
@RunWith(RobolectricTestRunner.class)
public class OadManagerTest {

    @Test
    public void timesComeBackAsTimeAndAFailureGivesNull() {
        VendorTvService tv = new VendorTvService();
        ShadowServiceManager.addBinderService("tv", ITvService.class, tv);
        TvManager3.instance = null;
        tv.values.put("PowerControl.LastCheckTime", 1_700_000_000_000L);
        OadManager manager = OadManager.getInstance();

        assertEquals(1_700_000_000_000L, manager.getLastCheckTime().toMillis(false));
        manager.setOadTimeout(30);
        assertEquals(30, tv.values.get("PowerControl.OadTimeout"));

        tv.died = true;
        assertNull(manager.getLastCheckTime());
    }
}
