package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ParentalControlManager forwards to the parental-control sub-service; switching the lock on or off and
 * choosing a region also store the lock state (setting 167) and the option (setting 168).
 */
@RunWith(RobolectricTestRunner.class)
public class ParentalControlManagerTest {

    @Test
    public void lockStateAndOptionAreStoredWithTheSwitch() throws Exception {
        ServiceFake parental = new ServiceFake();
        parental.answers.put("getAgeLimit", 12);
        new FakeTvService().register().parental = ServiceFake.of(ParentalControlService.class, parental);
        ParentalControlManager manager = ParentalControlManager.getInstance();
        TvSettingsService settings = TvSettingsService.getInstance();

        parental.answers.put("getRating", 2);
        manager.setEnabled(true);
        assertEquals(7, settings.getIntValue(167));
        assertEquals(12, settings.getIntValue(168));
        assertTrue(parental.calls.contains("setEnabled[true]"));

        parental.answers.put("getRating", 4);
        manager.setEnabled(true);
        assertEquals(6, settings.getIntValue(167));

        manager.setEnabled(false);
        assertEquals(5, settings.getIntValue(167));

        parental.answers.put("isEnabled", true);
        manager.setRegion(3);
        assertEquals(6, settings.getIntValue(167));
        assertEquals(3, settings.getIntValue(168));
        assertTrue(parental.calls.contains("setRegion[3]"));
    }
}
