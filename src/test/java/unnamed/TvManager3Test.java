package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

/** TvManager3 looks up the "tv" system service and hands out its numbered sub-services. */
@RunWith(RobolectricTestRunner.class)
public class TvManager3Test {

    @Test
    public void gettersHandOutTheNumberedSubServices() {
        FakeTvService tv = new FakeTvService().register();
        tv.deviceControl = ServiceFake.of(DeviceControl2.class, new ServiceFake());
        tv.epgControl = ServiceFake.of(EpgControl.class, new ServiceFake());
        tv.power = ServiceFake.of(PowerControl.class, new ServiceFake());
        tv.parental = ServiceFake.of(ParentalControlService.class, new ServiceFake());

        TvManager3 manager = TvManager3.getInstance();
        assertSame(tv.deviceControl, manager.getDeviceControl());
        assertSame(tv.epgControl, manager.getEpgControl());
        assertSame(tv.power, manager.getPowerControl());
        assertSame(tv.parental, manager.getScanControl());
    }

    @Test
    public void aFailedRemoteCallGivesNull() {
        VendorTvService tv = new VendorTvService();
        ShadowServiceManager.addBinderService("tv", ITvService.class, tv);
        TvManager3.instance = null;
        tv.died = true;

        assertNull(TvManager3.getInstance().getPowerControl());
    }
}
