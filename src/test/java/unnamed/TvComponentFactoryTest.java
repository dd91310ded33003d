package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TvComponentFactory hands out the SDK's ATV control and scan manager through ImplBridge. */
@RunWith(RobolectricTestRunner.class)
public class TvComponentFactoryTest {

    @Test
    public void createsTheAtvControlAndScanManager() throws Exception {
        AtvControl atv = TvComponentFactory.createAtvControl();
        atv.enableAft();
        assertTrue(atv.isAftEnabled());
        assertNotNull(TvComponentFactory.createScanManager());
    }
}
