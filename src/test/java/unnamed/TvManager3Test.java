package unnamed;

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
}
