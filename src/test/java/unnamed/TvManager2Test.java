package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

/** TvManager2 forwards the HbbTV calls to the "tv" service's HbbTV sub-service, over its Binder proxy. */
@RunWith(RobolectricTestRunner.class)
public class TvManager2Test {

    @Test
    public void callsReachTheHbbTvServiceAndAFailureReadsFalse() {
        VendorTvService tv = new VendorTvService();
        ShadowServiceManager.addBinderService("tv", ITvService.class, tv);
        TvManager3.instance = null;
        tv.values.put("HbbTvService.SupportedMode[3]", true);
        TvManager2 manager = TvManager2.getInstance();

        manager.setPowerOn(true);
        assertTrue(manager.isStandby());
        assertTrue(manager.selectChannel(3));
        assertFalse(manager.selectChannel(4));
        manager.applyMute(true);
        assertEquals(true, tv.values.get("HbbTvService.applyOption"));

        tv.died = true;
        assertFalse(manager.isStandby());
    }
}
