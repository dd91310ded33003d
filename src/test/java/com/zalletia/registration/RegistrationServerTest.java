package com.zalletia.registration;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationServerTest {
    private LicenceServer server;

    @Before
    public void setUp() throws Exception {
        server = new LicenceServer(0);
        System.setProperty(AuthRequest.SERVER_PROPERTY, server.getAddress());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void serialNumberReportPostsItsForm() {
        Intent intent = new Intent().putExtra("user_name", "user").putExtra("serial_number", "SN-42")
                .putExtra("mac_address", "0123456789AB");
        Robolectric.buildIntentService(RegistrationServer.class, intent).create().get().onHandleIntent(intent);
        assertEquals(1, server.getRequests().size());
        assertEquals("send_serial_number", server.getRequests().get(0).get(RegisterKeys.action));
        assertEquals("SN-42", server.getRequests().get(0).get(RegisterKeys.serialNumber));
        assertEquals("user", server.getRequests().get(0).get(RegisterKeys.userName));
    }
}
