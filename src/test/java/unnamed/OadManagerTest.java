package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OadManager forwards the over-the-air update calls and turns the service's times into Time values. */
@RunWith(RobolectricTestRunner.class)
public class OadManagerTest {

    @Test
    public void timesComeBackAsTimeAndAFailureGivesNull() {
        ServiceFake power = new ServiceFake();
        power.answers.put("getLastCheckTime", 1_700_000_000_000L);
        new FakeTvService().register().power = ServiceFake.of(PowerControl.class, power);
        OadManager manager = OadManager.getInstance();

        assertEquals(1_700_000_000_000L, manager.getLastCheckTime().toMillis(false));
        manager.setOadTimeout(30);
        assertEquals("[getLastCheckTime[], setOadTimeout[30]]", power.calls.toString());

        power.fail = true;
        assertNull(manager.getLastCheckTime());
    }
}
