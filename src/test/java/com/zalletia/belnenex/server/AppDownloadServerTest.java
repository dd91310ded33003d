package com.zalletia.belnenex.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.zalletia.belnenex.server.googleplay.R;
import com.zalletia.registration.NetworkHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CacheConfig;

/** The web file server (AppDownloadServer with CacheConfig and the web user table) and the help screen that starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadServerTest {
    private ServiceController<AppDownloadServer> service;

    @After
    public void stop() {
        if (service != null) service.destroy();
    }

    private static HttpURLConnection get(String path, String user) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + CacheConfig.serverPort + path).openConnection();
        if (user != null) c.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(user.getBytes(), Base64.NO_WRAP));
        return c;
    }

    /** Waits until the server task, on its own thread, listens. */
    private static void awaitListening() throws Exception {
        for (int i = 0; i < 100; i++) {
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", CacheConfig.serverPort)) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(30);
            }
        }
    }

    @Test
    public void servesSharedFilesToTheWebUserOnly() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/clip.bin");
        file.getParentFile().mkdirs();
        byte[] data = new byte[70_000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(data); }
        service = Robolectric.buildService(AppDownloadServer.class).create().startCommand(0, 0);
        awaitListening();

        assertEquals(401, get("/Movies/clip.bin", null).getResponseCode());
        assertEquals(401, get("/Movies/clip.bin", "admin:wrong").getResponseCode());
        HttpURLConnection ok = get("/Movies/clip.bin", "admin:admin");   // the default user of WebServerDbHelper
        assertEquals(200, ok.getResponseCode());
        try (InputStream in = ok.getInputStream()) { assertArrayEquals(data, in.readAllBytes()); }
        assertEquals(404, get("/Movies/none.bin", "admin:admin").getResponseCode());
    }

    @Test
    public void helpScreenShowsTheAddressStartsTheServerAndPages() {
        AgencyActivity help = Robolectric.buildActivity(AgencyActivity.class).setup().get();
        String ip = NetworkHelper.getLocalIpAndMac(help)[0];
        assertEquals("Using BelneNex", ((TextView) help.findViewById(R.id.help_title)).getText().toString());
        assertEquals("http://" + ip, ((TextView) help.findViewById(R.id.http_txt)).getText().toString());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ip.equals("0.0.0.0") ? null : AppDownloadServer.class.getName(),
                started == null ? null : started.getComponent().getClassName());
        help.onValueChanged(1);   // the last help page
        assertEquals(View.VISIBLE, help.findViewById(R.id.prev_btn).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.next_btn).getVisibility());
        assertEquals(View.VISIBLE, help.findViewById(R.id.finish_btn).getVisibility());
    }

    @Test
    public void servesThePageAtTheRootAndListensAgainAfterAnAddressChange() throws Exception {
        try (FileOutputStream page = RuntimeEnvironment.getApplication().openFileOutput("data", 0)) {
            page.write("<html>share</html>".getBytes());
        }
        service = Robolectric.buildService(AppDownloadServer.class).create().startCommand(0, 0);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zalletia.belnenex.IP_CHANGE"));
        ShadowLooper.idleMainLooper();
        awaitListening();   // the IP change closed the socket; the task binds again
        HttpURLConnection page = get("/", "admin:admin");
        assertEquals(200, page.getResponseCode());
        assertEquals("text/html; charset=utf-8", page.getContentType());
        try (InputStream in = page.getInputStream()) { assertArrayEquals("<html>share</html>".getBytes(), in.readAllBytes()); }
    }
}
