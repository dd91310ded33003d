package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * PipPopManager registers itself as an event client of the PIP sub-service and hands each event on to
 * the listeners of its kind: what up to 0 general, 1-3 source, 4 preview, 5 screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PipPopManagerTest {
    private final VendorTvService tv = new VendorTvService();

    @Before
    public void setUp() {
        PipPopManager.instance = null;
        ShadowServiceManager.addBinderService("tv", ITvService.class, tv);
        TvManager3.instance = null;
    }

    @Test
    public void withoutTheTvServiceThereIsNoManager() {
        ShadowServiceManager.setServiceAvailability("tv", false);
        assertNull(PipPopManager.getInstance());
    }

    @Test
    public void eventsReachTheListenersOfTheirKind() throws Exception {
        PipPopManager manager = PipPopManager.getInstance();
        assertNotNull(manager);
        assertSame(manager, tv.values.get("EpgControl.registerClient"));
        List<String> got = new ArrayList<>();
        manager.addGeneralListener((what, a1, a2) -> got.add("general " + what));
        manager.addSourceListener((what, a1, a2) -> got.add("source " + what + "/" + a1));
        manager.addPreviewListener((what, a1, a2) -> got.add("preview " + what));
        manager.addScreenListener((what, a1, a2) -> got.add("screen " + what));

        for (int what : new int[]{0, 2, 4, 5, 6}) {
            manager.onMessage(Message.obtain(null, what, 7, 0));
        }
        ShadowLooper.idleMainLooper();

        assertEquals("[general 0, source 2/7, preview 4, screen 5]", got.toString());
    }

    @Test
    public void aListenerMayRemoveItselfWhileAnEventIsHandedOn() throws Exception {
        PipPopManager manager = PipPopManager.getInstance();
        List<String> got = new ArrayList<>();
        manager.addGeneralListener(new PipPopManager.GeneralEventListener() {
            @Override
            public boolean onGeneralEvent(int what, int a1, int a2) {
                got.add("first");
                return manager.removeGeneralListener(this);
            }
        });
        manager.addGeneralListener((what, a1, a2) -> got.add("second"));

        manager.onMessage(Message.obtain(null, 0));
        manager.onMessage(Message.obtain(null, 0));
        ShadowLooper.idleMainLooper();

        assertEquals("[first, second, second]", got.toString());
    }

    @Test
    public void callsReachThePipServiceAndAFailedMuteReadsTrue() {
        PipPopManager manager = PipPopManager.getInstance();
        tv.values.put("EpgControl.PipAllowed[1, 2]", true);
        assertTrue(manager.isPipAllowed(1, 2));
        tv.died = true;
        // setMuted reports true when the remote call fails.
        assertTrue(manager.setMuted(true));
    }
}
