package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import com.belnenex.airplay.util.DeviceSeriesUtil;
import com.zalletia.eairplay.AirPlayService;
import com.zalletia.registration.AuthRequest;
import com.zalletia.registration.LicenceServer;
import com.zalletia.registration.RegisterKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The AirPlay part's registration stack, as AirPlayService sets it up before its licence gate refuses. */
@RunWith(RobolectricTestRunner.class)
public class AirPlayRegistrationTest {

    @Test
    public void afterTheStartTheCheckBroadcastSendsARegistrationRequestThatIsRefused() throws Exception {
        LicenceServer server = new LicenceServer(0);
        System.setProperty(AuthRequest.SERVER_PROPERTY, server.getAddress());
        Context context = RuntimeEnvironment.getApplication();
        RegisterManager.instance = null;
        RegisterManagerTest.started.clear();
        DeviceSeriesUtil.m("0123456789ab");
        Robolectric.buildService(AirPlayService.class).create();
        context.sendBroadcast(new Intent("com.zalletia.eairplay.check.registion"));
        assertNotNull(RegisterManagerTest.awaitDialog(StatusDialogActivity.TYPE_CONFIRM));
        assertEquals("0123456789AB", server.getRequests().get(0).get(RegisterKeys.macAddress));
        RegisterManagerTest.awaitIdle(RegisterManager.instance);
        AirPlayConfig.instance = null;
        server.stop();
    }
}
