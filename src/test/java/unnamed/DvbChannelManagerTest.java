package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DvbChannelManager serves the DVB systems only and forwards to the DVB channel service. */
@RunWith(RobolectricTestRunner.class)
public class DvbChannelManagerTest {
    private final ServiceFake dvb = new ServiceFake();

    @Before
    public void setUp() {
        TvManagerBase.instance = null;
        TvServiceLocator.getInstance().dvbChannelService = ServiceFake.of(DvbChannelService.class, dvb);
    }

    @After
    public void tearDown() {
        TvSystemManager.getInstance().tvSystemType = 0;
        TvServiceLocator.getInstance().dvbChannelService = null;
        TvManagerBase.instance = null;
    }

    @Test
    public void theAtscAndIsdbSystemsAreRefused() {
        for (int system : new int[]{7, 8}) {
            TvSystemManager.getInstance().tvSystemType = system;
            try {
                DvbChannelManager.getInstance();
                throw new AssertionError("system " + system + " was served");
            } catch (IllegalAccessError expected) {
            }
        }
    }

    @Test
    public void eachDishSettingReachesItsOwnCall() {
        TvSystemManager.getInstance().tvSystemType = 0;
        DvbChannelManager manager = DvbChannelManager.getInstance();
        dvb.answers.put("setDish22KMode", true);
        dvb.calls.clear();

        assertTrue(manager.setDish22KMode(1));
        assertFalse(manager.setDishLNBPowerMode(2));
        assertFalse(manager.setDishToneburstMode(3));
        assertEquals("[setDish22KMode[1], setDishLNBPowerMode[2], setDishToneburstMode[3]]", dvb.calls.toString());
    }

    @Test
    public void missingRegionInfoReadsAsNoRegions() {
        TvSystemManager.getInstance().tvSystemType = 0;
        DvbChannelManager manager = DvbChannelManager.getInstance();
        assertEquals(0, manager.getTargetRegionInfo().l0);
        dvb.fail = true;
        assertEquals(0, manager.getRegionChannelListInfo().l0);
    }
}
