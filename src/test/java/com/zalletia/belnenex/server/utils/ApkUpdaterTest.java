package com.zalletia.belnenex.server.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.zalletia.belnenex.server.CifsServer;
import com.zalletia.belnenex.server.LocalHttp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** InputHandler's "downloadapk" command: download to Demo.apk with toast progress, then the installer. */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdaterTest {
    private static void waitToast(String text) throws Exception {
        for (int i = 0; i < 250 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsTheApkThenStartsTheInstallerAndReportsAFailure() throws Exception {
        CifsServer server = Robolectric.buildService(CifsServer.class).get();
        File apk = new File(Environment.getExternalStorageDirectory(), "Demo.apk");
        byte[] body = new byte[20_000];
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i % 251);
        try (LocalHttp http = new LocalHttp()) {
            http.files.put("/app.apk", body);
            ApkUpdater.downloadApk(server, http.url("/missing.apk"));
            waitToast("Download failed");
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            ApkUpdater.downloadApk(server, http.url("/app.apk"));
            Intent install = null;
            for (int i = 0; i < 250 && install == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(Uri.fromFile(apk), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertArrayEquals(body, Files.readAllBytes(apk.toPath()));
        }
    }
}
