package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.telteren.android.tvapi.dtv.atsc.vo.AtscMainListChannelInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

/** TvIsdbChannelManager serves the ISDB system only and forwards to the channel sub-service. */
@RunWith(RobolectricTestRunner.class)
public class TvIsdbChannelManagerTest {
    private final VendorTvService tv = new VendorTvService();

    @Before
    public void setUp() {
        TvManagerBase.instance = null;
        ShadowServiceManager.addBinderService("tv", ITvService.class, tv);
        TvManager3.instance = null;
    }

    @After
    public void tearDown() {
        CommonTvManager.getInstance().currentTvSystem = 0;
        TvManagerBase.instance = null;
    }

    @Test(expected = IllegalAccessError.class)
    public void anotherTvSystemIsRefused() {
        CommonTvManager.getInstance().currentTvSystem = 7;
        TvIsdbChannelManager.getInstance();
    }

    @Test
    public void callsReachTheChannelServiceAndAFailureReadsTheDefault() {
        CommonTvManager.getInstance().currentTvSystem = 8;
        TvIsdbChannelManager manager = TvIsdbChannelManager.getInstance();
        AtscMainListChannelInformation channel = new AtscMainListChannelInformation();
        tv.values.put("DeviceControl2.CurrentChannelInformation", channel);
        tv.values.put("DeviceControl2.CanadaEngRatingLock", 3);
        tv.values.put("DeviceControl2.ChannelValue[9, 1, 2]", 5);

        assertSame(channel, manager.getCurrentChannelInformation());
        assertEquals(CanadaEngRating.E_CANADA_ENG_RATING_G, manager.getCanadaEngRatingLockType());
        assertEquals(5, manager.getChannelValueByType(ProgramQuery.E_GET_CHANNEL_MAX, 1, 2));

        tv.died = true;
        assertEquals(-1, manager.getAntennaType());
        assertFalse(manager.isSignalLocked());
    }
}
