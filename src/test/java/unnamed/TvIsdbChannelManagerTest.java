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

/** TvIsdbChannelManager serves the ISDB system only and forwards to the channel sub-service. */
@RunWith(RobolectricTestRunner.class)
public class TvIsdbChannelManagerTest {
    private final ServiceFake device = new ServiceFake();

    @Before
    public void setUp() {
        TvManagerBase.instance = null;
        new FakeTvService().register().deviceControl = ServiceFake.of(DeviceControl2.class, device);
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
        device.answers.put("getCurrentChannelInformation", channel);
        device.answers.put("getCanadaEngRatingLock", 3);

        assertSame(channel, manager.getCurrentChannelInformation());
        assertEquals(CanadaEngRating.E_CANADA_ENG_RATING_G, manager.getCanadaEngRatingLockType());
        manager.getChannelValueByType(ProgramQuery.E_GET_CHANNEL_MAX, 1, 2);
        assertEquals("getChannelValue[9, 1, 2]", device.calls.get(device.calls.size() - 1));

        device.fail = true;
        assertEquals(-1, manager.getAntennaType());
        assertFalse(manager.isSignalLocked());
    }
}
