package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TvMhlManager forwards the MHL calls to the "tv" service's MHL sub-service. */
@RunWith(RobolectricTestRunner.class)
public class TvMhlManagerTest {

    @Test
    public void callsReachTheMhlServiceAndAFailureReadsFalse() {
        ServiceFake mhl = new ServiceFake();
        mhl.answers.put("setParameter", true);
        mhl.answers.put("isConnected", true);
        new FakeTvService().register().mhl = ServiceFake.of(MhlInterface.class, mhl);
        TvMhlManager manager = TvMhlManager.getInstance();

        assertTrue(manager.setPortState(2, true));
        assertTrue(manager.isEnabled());
        manager.setAutoSwitch(false);
        assertEquals("[setParameter[2, true], isConnected[], setPowerState[false]]", mhl.calls.toString());

        mhl.fail = true;
        assertFalse(manager.isEnabled());
        assertFalse(manager.setPortState(2, true));
    }
}
