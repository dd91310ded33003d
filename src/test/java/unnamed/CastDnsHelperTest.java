package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The Google Cast advert (rx2dnssd stand-in over jmdns, on loopback here), found by a browser on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class CastDnsHelperTest {
    @Test
    public void advertisesTheCastServiceUnderTheDeviceName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AirPlayCore.initInstance(app);
        AirPlayConfig.getInstance(app).setServiceName("Den");
        CastDnsHelper helper = new CastDnsHelper(app);
        helper.start();
        try (JmDNS browser = JmDNS.create(InetAddress.getByName("127.0.0.1"), "probe")) {
            ServiceInfo[] found = new ServiceInfo[0];
            for (int i = 0; i < 10 && found.length == 0; i++) {
                ShadowLooper.idleMainLooper();
                found = browser.list("_googlecast._tcp.local.", 1000);
            }
            assertEquals(1, found.length);
            assertEquals("Den", found[0].getName());
            assertEquals(8009, found[0].getPort());
        } finally {
            helper.stop();
            AirPlayConfig.instance = null;
        }
    }
}
