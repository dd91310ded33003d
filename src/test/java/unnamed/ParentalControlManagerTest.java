package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * ParentalControlManager forwards to the parental-control sub-service; switching the lock on or off and
 * choosing a region also store the lock state (setting 167) and the option (setting 168).
 */
@RunWith(RobolectricTestRunner.class)
public class ParentalControlManagerTest {

    @Test
    public void lockStateAndOptionAreStoredWithTheSwitch() throws Exception {
        VendorTvService tv = new VendorTvService();
        ShadowServiceManager.addBinderService("tv", ITvService.class, tv);
        TvManager3.instance = null;
        ParentalControlManager manager = ParentalControlManager.getInstance();
        TvSettingsService settings = TvSettingsService.getInstance();

        manager.setAgeLimit(12);
        manager.setRating(2);
        manager.setEnabled(true);
        assertEquals(7, settings.getIntValue(167));
        assertEquals(12, settings.getIntValue(168));
        assertEquals(true, tv.values.get("ParentalControlService.Enabled"));

        manager.setRating(4);
        manager.setEnabled(true);
        assertEquals(6, settings.getIntValue(167));

        manager.setEnabled(false);
        assertEquals(5, settings.getIntValue(167));

        tv.values.put("ParentalControlService.Enabled", true);
        manager.setRegion(3);
        assertEquals(6, settings.getIntValue(167));
        assertEquals(3, settings.getIntValue(168));
        assertEquals(3, tv.values.get("ParentalControlService.Region"));
    }
}
