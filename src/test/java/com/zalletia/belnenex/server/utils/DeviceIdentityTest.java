package com.zalletia.belnenex.server.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityTest {

    @Test
    public void storedSeriesAndMacDoNotPassTheLicenceCheck() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceIdentity.m("0123456789ab");
        context.getSharedPreferences("setting", 0).edit().putString("series", "0123456789abc")
                .putString("mac", "0123456789ab").commit();
        assertTrue(DeviceIdentity.verifyStatus(context) != 0);
        assertEquals(-1, DeviceIdentity.getAuthStatus(context));
        assertEquals("", DeviceIdentity.resolveKey(context, "seed", "module"));
    }
}
