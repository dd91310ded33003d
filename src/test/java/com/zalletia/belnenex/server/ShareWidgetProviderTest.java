package com.zalletia.belnenex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalletia.belnenex.server.googleplay.R;
import com.zalletia.belnenex.server.utils.DeviceIdUtil;
import com.zalletia.registration.NetworkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareWidgetProviderTest.WidgetHost.class)
public class ShareWidgetProviderTest {
    /** The home screen's part: views sent for the provider reach each of its widgets (Robolectric leaves this out). */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void widgetShowsIdAddressMacQrAndTheRegistrationTip() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // the manifest names the provider info
        assertEquals(R.xml.share_widget_info, ctx.getPackageManager().getReceiverInfo(
                new ComponentName(ctx, ShareWidgetProvider.class), PackageManager.GET_META_DATA)
                .metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));

        int id = shadowOf(AppWidgetManager.getInstance(ctx)).createWidget(ShareWidgetProvider.class, R.layout.widget);
        View widget = shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(id);
        String[] ipMac = NetworkHelper.getLocalIpAndMac(ctx);
        assertEquals("ID: " + DeviceIdUtil.getDeviceId(ctx), ((TextView) widget.findViewById(R.id.sharename)).getText().toString());
        assertEquals("http://" + ipMac[0], ((TextView) widget.findViewById(R.id.wordcup)).getText().toString());
        assertEquals("MAC:" + ipMac[1], ((TextView) widget.findViewById(R.id.wifi_mac)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) widget.findViewById(R.id.qc)).getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_reg_tip).getVisibility()); // refusing licence
    }
}
