package unnamed;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TvManager3 looks up the "tv" system service and hands out its numbered sub-services. */
@RunWith(RobolectricTestRunner.class)
public class TvManager3Test {

    @Test
    public void aFailedRemoteCallGivesNull() {
        FakeTvService tv = new FakeTvService().register();
        tv.power = ServiceFake.of(PowerControl.class, new ServiceFake());
        tv.fail = true;

        assertNull(TvManager3.getInstance().getPowerControl());
    }
}
