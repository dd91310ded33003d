package com.zalletia.belnenex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CacheConfig;

/** The web file server as AppDownloadServer starts it, with its default user admin/admin. */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadServerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ServiceController<AppDownloadServer> service;

    @Before
    public void startServer() throws Exception {
        try (FileOutputStream page = context.openFileOutput("data", Context.MODE_PRIVATE)) {
            page.write("<html>share</html>".getBytes(StandardCharsets.UTF_8));
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        dir.mkdirs();
        try (FileOutputStream note = new FileOutputStream(new File(dir, "note.txt"))) {
            note.write("hello from the TV".getBytes(StandardCharsets.UTF_8));
        }
        service = Robolectric.buildService(AppDownloadServer.class).create().startCommand(0, 0);
    }

    @After
    public void stopServer() {
        service.destroy();
    }

    @Test
    public void servesTheSharedStorageAndThePageToLoggedInUsersOnly() throws Exception {
        assertTrue(get("/Movies/note.txt", null).startsWith("HTTP/1.1 401 Unauthorized\r\nWWW-Authenticate: Basic"));
        assertTrue(get("/Movies/note.txt", "admin:secret").startsWith("HTTP/1.1 401 "));

        String file = get("/Movies/note.txt", "admin:admin");
        assertTrue(file, file.startsWith("HTTP/1.1 200 OK\r\nContent-Type: text/plain"));
        assertTrue(file, file.endsWith("\r\n\r\nhello from the TV"));
        assertTrue(get("/Movies/../Movies/note.txt", "admin:admin").startsWith("HTTP/1.1 404 "));
        assertTrue(get("/Movies/none.txt", "admin:admin").startsWith("HTTP/1.1 404 "));

        // a new address makes it listen again; the page is served at "/"
        context.sendBroadcast(new Intent("com.zalletia.belnenex.IP_CHANGE"));
        ShadowLooper.idleMainLooper();
        String page = get("/", "admin:admin");
        assertTrue(page, page.startsWith("HTTP/1.1 200 OK\r\nContent-Type: text/html"));
        assertTrue(page, page.endsWith("<html>share</html>"));
    }

    private static String get(String path, String user) throws Exception {
        try (Socket s = connect()) {
            s.setSoTimeout(5000);
            String auth = user == null ? ""
                    : "Authorization: Basic " + Base64.encodeToString(user.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\r\n";
            s.getOutputStream().write(("GET " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\n" + auth + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            InputStream in = s.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) out.write(b, 0, n);
            return out.toString("UTF-8");
        }
    }

    /** The server binds on its own thread (and again after an address change); wait for it. */
    private static Socket connect() throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", CacheConfig.serverPort);
            } catch (ConnectException e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
    }
}
