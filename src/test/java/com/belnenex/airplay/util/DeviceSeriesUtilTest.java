package com.belnenex.airplay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SettingsProvider;

@RunWith(RobolectricTestRunner.class)
public class DeviceSeriesUtilTest {

    @Test
    public void storedSeriesSettingsAndFarTrialDoNotPass() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceSeriesUtil.m("0123456789ab");
        DeviceSeriesUtil.setSeries(context, "0123456789abc");
        DeviceSeriesUtil.setMac(context, "0123456789ab");
        SettingsProvider.putString(context, "belnenex_series", "0123456789abc");
        SettingsProvider.putString(context, "belnenex_pro_series", "0123456789abc");
        // Expiry 2099-12-31 for a MAC ending "ab": too far ahead to count as a trial.
        SettingsProvider.putString(context, "try_series", "00012209931171");
        assertTrue(DeviceSeriesUtil.verifyAccess(context) != 0);
        assertEquals(-1, DeviceSeriesUtil.checkProSeries(context));
        assertEquals("", DeviceSeriesUtil.getSeriesKey(context, "seed", "module"));
    }
}
