package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

/** TvManager3 looks up the "tv" system service and hands out its numbered sub-services. */
@RunWith(RobolectricTestRunner.class)
public class TvManager3Test {

    @Test
    public void aFailedRemoteCallGivesNull() {
        VendorTvService tv = new VendorTvService();
        ShadowServiceManager.addBinderService("tv", ITvService.class, tv);
        TvManager3.instance = null;
        tv.died = true;

        assertNull(TvManager3.getInstance().getPowerControl());
    }

    @Test
    public void aLookupBeforeTheServiceIsRegisteredIsTriedAgain() {
        ShadowServiceManager.setServiceAvailability("tv", false);
        TvManager3.instance = null;
        assertNull(TvManager3.getInstance().getPowerControl());

        ShadowServiceManager.addBinderService("tv", ITvService.class, new VendorTvService());
        ShadowServiceManager.setServiceAvailability("tv", true);
        assertNotNull(TvManager3.getInstance().getPowerControl());
    }
}
