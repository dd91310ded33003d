package com.zalletia.belnenex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zalletia.belnenex.server.googleplay.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The picture viewers as InputHandler's Openfile/ImageControl commands drive them through CifsServer's binder. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CifsServer server;
    private LocalHttp http;

    @Before
    public void bindToServer() throws Exception {
        server = Robolectric.buildService(CifsServer.class).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CifsServer.class), server.onBind(null));
        http = new LocalHttp();
    }

    @After
    public void close() throws Exception {
        http.close();
    }

    static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** "w x h" of the picture the viewer's image view holds. */
    static String shown(Activity a) throws Exception {
        Field f = MyImageView.class.getDeclaredField("bitmap");
        f.setAccessible(true);
        Bitmap b = (Bitmap) f.get(a.findViewById(R.id.image_view));
        return b == null || b.isRecycled() ? null : b.getWidth() + "x" + b.getHeight();
    }

    private void waitShown(String path) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (server.playerCallback != null && server.playerCallback.getCurrentPath().equals(path + "@$")) return;
            Thread.sleep(20);
        }
        throw new AssertionError("not shown: " + path + " / " + server.playerCallback);
    }

    /** Rotate, zoom and next as one sequence, as the ImageControl and Openfile commands call them. */
    private void remoteControl(Activity viewer, String second) throws Exception {
        assertEquals("40x20", shown(viewer));
        server.playerCallback.seekTo(90);                   // "ImageControl rotate 90"
        ShadowLooper.idleMainLooper();
        assertEquals("20x40", shown(viewer));
        server.playerCallback.seekTo(0);                    // "ImageControl rotate 0"
        ShadowLooper.idleMainLooper();
        assertEquals("20x40", shown(viewer));
        server.playerCallback.setTranslation(2f, 50f, 50f); // "ImageControl scale 50 50 2"
        assertEquals(2f, ((MyImageView) viewer.findViewById(R.id.image_view)).getScale(), 0f);
        server.playerCallback.openImage(second, null, null, http.url("/b.png"), null, null);
        for (int i = 0; i < 200 && !"30x30".equals(shown(viewer)); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("30x30", shown(viewer));
        assertEquals(second + "@$", server.playerCallback.getCurrentPath());
        server.playerCallback.onStarted();                  // "ImageControl finish"
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void httpImagePlayerShowsTheSentPictureAndFollowsTheRemote() throws Exception {
        http.files.put("/a.png", png(40, 20));
        http.files.put("/b.png", png(30, 30));
        Intent intent = new Intent(app, HTTPImagePlayer.class)
                .putExtra("httpPath", http.url("/a.png"))
                .putExtra("nextPath", "/data/netfs/127.0.0.1/b.png")
                .putExtra("httpnextPath", http.url("/b.png"))
                .setDataAndType(Uri.fromFile(new File("/data/netfs/127.0.0.1/a.png")), "image/png");
        HTTPImagePlayer viewer = Robolectric.buildActivity(HTTPImagePlayer.class, intent).setup().get();
        waitShown("a");
        remoteControl(viewer, "/data/netfs/127.0.0.1/b.png");
    }

    @Test
    public void aDownloadLeftForANewerPictureDoesNotDropIt() throws Exception {
        http.files.put("/a.png", png(40, 20));
        http.files.put("/b.png", png(30, 10));
        HTTPImagePlayer viewer = Robolectric.buildActivity(HTTPImagePlayer.class, new Intent(app, HTTPImagePlayer.class)
                .putExtra("httpPath", http.url("/a.png")).setDataAndType(Uri.fromFile(new File("/data/netfs/127.0.0.1/a.png")), "image/png"))
                .setup().get();
        waitShown("a");
        try (java.net.ServerSocket slow = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            server.playerCallback.openImage("/data/netfs/127.0.0.1/slow.png", null, null,
                    "http://127.0.0.1:" + slow.getLocalPort() + "/slow.png", null, null);
            try (java.net.Socket s = slow.accept()) {
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
                s.getOutputStream().write(new byte[100]);
                server.playerCallback.openImage("/data/netfs/127.0.0.1/b.png", null, null, http.url("/b.png"), null, null);
                waitShown("/data/netfs/127.0.0.1/b.png");
            }
        }
        Thread.sleep(500);
        server.playerCallback.seekTo(90);
        ShadowLooper.idleMainLooper();
        assertEquals("10x30", shown(viewer));
    }

    @Test
    public void imageBrowserStartedWithoutAPictureShowsTheOneOpenedLater() throws Exception {
        File a = new File(app.getFilesDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(a)) { out.write(png(40, 20)); }
        ImageBrowser viewer = Robolectric.buildActivity(ImageBrowser.class, new Intent(app, ImageBrowser.class)).setup().get();
        ShadowLooper.idleMainLooper();
        server.playerCallback.openImage(a.getPath(), null, null, null, null, null);
        waitShown(a.getPath());
        assertEquals("40x20", shown(viewer));
    }

    @Test
    public void imageBrowserShowsLocalPicturesAndFollowsTheRemote() throws Exception {
        File dir = new File(app.getFilesDir(), "pics");
        dir.mkdirs();
        File a = new File(dir, "a.png"), b = new File(dir, "b.png");
        try (FileOutputStream out = new FileOutputStream(a)) { out.write(png(40, 20)); }
        try (FileOutputStream out = new FileOutputStream(b)) { out.write(png(30, 30)); }
        Intent intent = new Intent(app, ImageBrowser.class).putExtra("nextPath", b.getPath())
                .setDataAndType(Uri.fromFile(a), "image/png");
        ImageBrowser viewer = Robolectric.buildActivity(ImageBrowser.class, intent).setup().get();
        waitShown("a");
        remoteControl(viewer, b.getPath());
    }
}
