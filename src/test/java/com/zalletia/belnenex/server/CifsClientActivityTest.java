package com.zalletia.belnenex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.zalletia.belnenex.server.googleplay.R;
import com.zalletia.belnenex.server.utils.DeviceIdUtil;
import com.zalletia.eairplay.AirPlayService;
import com.zalletia.emedia.DlnaServer;

import java.util.concurrent.TimeUnit;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CacheConfig;

/** The main screen as the start launches it, on a landscape TV, with the refusing licence stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class CifsClientActivityTest {

    @Test
    public void mainScreenShowsPairingQrStartsTheServersAndMarksTheMissingLicence() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<CifsClientActivity> controller = Robolectric.buildActivity(CifsClientActivity.class).setup();
        CifsClientActivity activity = controller.get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        Set<String> started = new HashSet<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(CifsServer.class.getName()));
        assertTrue(started.toString(), started.contains(DlnaServer.class.getName()));
        assertTrue(started.toString(), started.contains(AirPlayService.class.getName()));
        assertTrue(started.toString(), started.contains(AppDownloadServer.class.getName()));

        String device = DeviceIdUtil.getDeviceName(activity);
        assertEquals(activity.getString(R.string.main2_title3, device),
                ((TextView) activity.findViewById(R.id.tv_belnenex3)).getText().toString().split("\n")[0]);
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qr_view)).getDrawable()).getBitmap());
        String qr = app.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("qr_content", "");
        assertTrue(qr, qr.startsWith("http://h.mirror.example/?"));
        assertTrue(qr, qr.contains(":" + CacheConfig.serverPort + "&" + CifsServer.snQuery + "&"));
        assertTrue(qr, qr.contains("&port=8121&"));
        assertTrue(qr, qr.contains("&devicename=" + device + "&"));

        TextView version = activity.findViewById(R.id.auth_text);
        assertEquals(Color.argb(255, 255, 0, 0), version.getCurrentTextColor());
        assertTrue(version.getText().toString().endsWith(activity.getString(R.string.auth_status_2)));

        // the carousel shows its first page after 3 s and moves on every 5 s, the dots following
        ViewPager pager = activity.findViewById(R.id.vp_pager);
        RadioGroup dots = activity.findViewById(R.id.radioGroup1);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.id.radio1, dots.getCheckedRadioButtonId());
        ShadowLooper.idleMainLooper(10000, TimeUnit.MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());

        controller.pause().stop().destroy();
    }

    @Test
    public void pairingQrDialogReadsBackAsThePairingUrlOnScreen() throws Exception {
        CifsClientActivity activity = Robolectric.buildActivity(CifsClientActivity.class).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.qr_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView qr = dialog.findViewById(R.id.iv_v3_qrcode);
        // as the window shows it: the main screen dimmed behind the dialog, the window's background, the layout's, the code
        int under = over(Color.argb(Math.round(255 * dialog.getWindow().getAttributes().dimAmount), 0, 0, 0),
                ((ColorDrawable) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor());
        for (View v : new View[]{dialog.getWindow().getDecorView(), (View) qr.getParent()})
            if (v.getBackground() instanceof ColorDrawable) under = over(((ColorDrawable) v.getBackground()).getColor(), under);
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] screen = new int[code.getWidth() * code.getHeight()];
        code.getPixels(screen, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        for (int i = 0; i < screen.length; i++) screen[i] = over(screen[i], under);
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), screen)))).getText();
        assertEquals(RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getString("qr_content", ""), read);
    }

    /** Colour top drawn over an opaque bottom. */
    private static int over(int top, int bottom) {
        int a = Color.alpha(top), out = Color.BLACK;
        for (int s = 0; s < 24; s += 8) out |= ((top >> s & 255) * a + (bottom >> s & 255) * (255 - a)) / 255 << s;
        return out;
    }
}
