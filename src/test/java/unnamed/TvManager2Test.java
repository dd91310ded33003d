package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TvManager2 forwards the HbbTV calls to the "tv" service's HbbTV sub-service, over its Binder proxy. */
@RunWith(RobolectricTestRunner.class)
public class TvManager2Test {

    static class HbbTv extends HbbTvService.Stub {
        boolean enabled;
        boolean fail;

        private void check() throws RemoteException {
            if (fail) {
                throw new RemoteException("hbbtv died");
            }
        }

        @Override public boolean applyOption(boolean isValid) throws RemoteException { check(); return isValid; }
        @Override public boolean isEnabled() throws RemoteException { check(); return enabled; }
        @Override public boolean isRunning() throws RemoteException { check(); return enabled; }
        @Override public boolean isSupported() throws RemoteException { check(); return false; }
        @Override public void setEnabled(boolean enable) throws RemoteException { check(); enabled = enable; }
        @Override public boolean isActive() throws RemoteException { check(); return true; }
        @Override public boolean isSupportedMode(int mode) throws RemoteException { check(); return mode == 3; }
    }

    @Test
    public void callsReachTheHbbTvServiceAndAFailureReadsFalse() {
        HbbTv hbbTv = new HbbTv();
        FakeTvService tv = new FakeTvService().register();
        tv.hbbTv = new HbbTvService.Stub.Proxy(hbbTv);
        TvManager2 manager = TvManager2.getInstance();

        manager.setPowerOn(true);
        assertTrue(hbbTv.enabled);
        assertTrue(manager.isPowerOn());
        assertTrue(manager.isStandby());
        assertTrue(manager.selectChannel(3));
        assertFalse(manager.selectChannel(4));
        assertTrue(manager.applyMute(true));

        hbbTv.fail = true;
        assertFalse(manager.isConnected());
        assertFalse(manager.isPowerOn());
    }
}
