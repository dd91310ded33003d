package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

/** TvMhlManager forwards the MHL calls to the "tv" service's MHL sub-service, over its Binder proxy. */
@RunWith(RobolectricTestRunner.class)
public class TvMhlManagerTest {

    @Test
    public void callsReachTheMhlServiceAndAFailureReadsFalse() {
        VendorTvService tv = new VendorTvService();
        ShadowServiceManager.addBinderService("tv", ITvService.class, tv);
        TvManager3.instance = null;
        tv.values.put("MhlInterface.Connected", true);
        TvMhlManager manager = TvMhlManager.getInstance();

        manager.setPortState(2, true);
        assertTrue(manager.isEnabled());
        manager.setAutoSwitch(false);
        assertEquals(true, tv.values.get("MhlInterface.Parameter[2]"));
        assertEquals(false, tv.values.get("MhlInterface.PowerState"));

        tv.died = true;
        assertFalse(manager.isEnabled());
    }
}
