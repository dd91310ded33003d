package com.zalletia.eairplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AirPlayConfig;
import unnamed.AirPlayCore;

@RunWith(RobolectricTestRunner.class)
public class SetttingPreferenceTest {
    @After
    public void tearDown() {
        AirPlayConfig.instance = null;
    }

    private static Preference pref(SetttingPreference screen, String key) {
        Preference p = new EditTextPreference(screen);
        p.setKey(key);
        return p;
    }

    @Test
    public void changesAreSavedAndANewNameIsAnnounced() {
        AirPlayCore.initInstance(org.robolectric.RuntimeEnvironment.getApplication());
        SetttingPreference screen = Robolectric.buildActivity(SetttingPreference.class).setup().get();
        AirPlayConfig config = AirPlayConfig.instance;

        assertFalse(screen.onPreferenceChange(pref(screen, "key_service_name"), ""));
        assertTrue(screen.onPreferenceChange(pref(screen, "key_service_name"), "Kitchen"));
        assertEquals("Kitchen", config.getServiceName());
        List<Intent> sent = shadowOf(screen.getApplication()).getBroadcastIntents();
        assertEquals(AirPlayService.ACTION_DEVICE_NAME_CHANGED, sent.get(sent.size() - 1).getAction());

        screen.onPreferenceChange(pref(screen, "key_rotation"), "2");
        screen.onPreferenceChange(pref(screen, "key_resolution"), "1");
        screen.onPreferenceChange(pref(screen, "key_auto_boot"), false);
        screen.onPreferenceChange(pref(screen, "key_softdecoder"), true);
        assertEquals(2, config.getRotation());
        assertEquals(1, config.getResolution());
        assertFalse(config.isAutoBoot());
        assertTrue(config.isSoftDecoderEnabled());

        screen.onPreferenceChange(pref(screen, "key_enable"), true);
        assertEquals(AirPlayService.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
        assertEquals(AirPlayService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aPickedRotationAndResolutionKeepTheConfigReadableAndTheScreenReopens() {
        AirPlayCore.initInstance(org.robolectric.RuntimeEnvironment.getApplication());
        SetttingPreference screen = Robolectric.buildActivity(SetttingPreference.class).setup().get();
        ListView list = screen.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == screen.findPreference("key_rotation")) shadowOf(list).performItemClick(i);
        }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowLooper.idleMainLooper();
        screen.onPreferenceChange(pref(screen, "key_resolution"), "1");
        Robolectric.buildActivity(SetttingPreference.class).setup();
        assertEquals(2, AirPlayConfig.instance.getRotation());
        assertEquals(1, AirPlayConfig.instance.getResolution());
    }
}
