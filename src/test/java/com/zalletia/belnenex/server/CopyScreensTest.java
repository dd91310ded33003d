package com.zalletia.belnenex.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ProgressBar;

import com.zalletia.belnenex.server.googleplay.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** CopyRateActivity and DocumentActivity launched as InputHandler launches them (Savefile / Openfile of a document). */
@RunWith(RobolectricTestRunner.class)
public class CopyScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CifsServer server;
    private LocalHttp http;
    private final byte[] report = new byte[50_000];

    @Before
    public void setUp() throws Exception {
        server = Robolectric.buildService(CifsServer.class).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CifsServer.class), server.onBind(null));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        for (int i = 0; i < report.length; i++) report[i] = (byte) i;
        http = new LocalHttp();
        http.files.put("/sdcard/Download/report.pdf", report);
    }

    @After
    public void close() throws Exception {
        http.close();
    }

    private static void waitFinished(Activity a) throws Exception {
        for (int i = 0; i < 250 && !a.isFinishing(); i++) Thread.sleep(20);
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
    }

    private static void assertOpened(Activity a, File file) {
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(file), open.getData());
        assertEquals("application/pdf", open.getType());
    }

    private CopyRateActivity copyInto(File target) throws Exception {
        target.getParentFile().mkdirs();
        Intent intent = new Intent(app, CopyRateActivity.class)
                .putExtra("httpPath", http.url("/sdcard/Download/report.pdf"))
                .putExtra("sharePath", http.url(""))
                .putExtra("path", "/sdcard/Download/report.pdf")
                .putExtra("type", "application/pdf")
                .putExtra("newPath", target.getPath())
                .putExtra("needOpen", true);
        CopyRateActivity copy = Robolectric.buildActivity(CopyRateActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        waitFinished(copy);
        assertArrayEquals(report, Files.readAllBytes(target.toPath()));
        assertOpened(copy, target);
        return copy;
    }

    @Test
    public void copyRateActivityDownloadsWithProgressThenOpens() throws Exception {
        CopyRateActivity copy = copyInto(new File(Environment.getExternalStorageDirectory(), "Upload/report.pdf"));
        assertEquals(100, ((ProgressBar) copy.findViewById(R.id.progress)).getProgress());
        assertEquals("getCopyProgress\r\nreport.pdf\r\n100\r\nT\r\n", server.stateCallback.getCopyPath());
    }

    @Test
    public void aFileServedWithoutItsLengthIsKept() throws Exception {
        http.sendLength = false;
        copyInto(new File(Environment.getExternalStorageDirectory(), "Upload/report.pdf"));
    }

    @Test
    public void documentActivityDownloadsIntoTheCacheThenOpens() throws Exception {
        File target = new File(Environment.getExternalStorageDirectory(), ".belnenex_cache/document/report.pdf");
        target.getParentFile().mkdirs();
        Intent intent = new Intent(app, DocumentActivity.class)
                .putExtra("httpPath", http.url("/sdcard/Download/report.pdf"))
                .putExtra("documentPath", http.url("/sdcard/Download/report.pdf"))
                .putExtra("newPath", target.getPath())
                .putExtra("type", "application/pdf")
                .putExtra("needLoad", true);
        DocumentActivity doc = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        waitFinished(doc);
        assertArrayEquals(report, Files.readAllBytes(target.toPath()));
        assertEquals("getCopyProgress\r\nreport.pdf\r\n100\r\nT\r\n", server.stateCallback.getCopyPath());
        assertOpened(doc, target);
    }
}
