package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

/** DvbChannelManager serves the DVB systems only and forwards to the DVB channel service. */
@RunWith(RobolectricTestRunner.class)
public class DvbChannelManagerTest {
    // one "tv" service for the class: DvbChannelManager keeps the first DVB channel service it is handed
    private static final VendorTvService tv = new VendorTvService();

    @Before
    public void setUp() {
        TvManagerBase.instance = null;
        ShadowServiceManager.addBinderService("tv", ITvService.class, tv);
    }

    @After
    public void tearDown() {
        TvSystemManager.getInstance().tvSystemType = 0;
        tv.values.clear();
        tv.died = false;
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

        manager.setDish22KMode(1);
        manager.setDishLNBPowerMode(2);
        manager.setDishToneburstMode(3);
        assertEquals(1, tv.values.get("DvbChannelService.Dish22KMode"));
        assertEquals(2, tv.values.get("DvbChannelService.DishLNBPowerMode"));
        assertEquals(3, tv.values.get("DvbChannelService.DishToneburstMode"));
    }

    @Test
    public void missingRegionInfoReadsAsNoRegions() {
        TvSystemManager.getInstance().tvSystemType = 0;
        DvbChannelManager manager = DvbChannelManager.getInstance();
        assertEquals(0, manager.getTargetRegionInfo().l0);
        tv.died = true;
        assertEquals(0, manager.getRegionChannelListInfo().l0);
    }
}
