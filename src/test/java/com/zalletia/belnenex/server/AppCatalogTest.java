package com.zalletia.belnenex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The installed-apps list that InputHandler sends for GETAPPINFOSEVNET. */
@RunWith(RobolectricTestRunner.class)
public class AppCatalogTest {
    private static String text(ByteBuffer b) {
        byte[] s = new byte[b.getInt()];
        b.get(s);
        return new String(s);
    }

    @Test
    public void listsLaunchableAppsWithVersionAndPngIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = "com.example.player";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "2.1";
        info.versionCode = 21;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = "Player";
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg,
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888)));
        shadowOf(app.getPackageManager()).installPackage(hidden("com.example.service"));  // no launcher: left out

        byte[] list = new AppCatalog(app).toBytes();
        ByteBuffer b = ByteBuffer.wrap(list).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(list.length, b.getInt());
        Map<String, String> found = new HashMap<>();
        while (b.hasRemaining()) {
            String label = text(b), name = text(b), version = text(b);
            assertEquals(4, b.getInt());
            int code = b.getInt();
            byte[] png = new byte[b.getInt()];
            b.get(png);
            Bitmap icon = BitmapFactory.decodeByteArray(png, 0, png.length);
            found.put(name, label + " " + version + " " + code + " " + icon.getWidth());
        }
        assertEquals("Player 2.1 21 12", found.get(pkg));
        assertTrue(!found.containsKey("com.example.service"));
    }

    private static PackageInfo hidden(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        return info;
    }
}
