package com.zalletia.belnenex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.zalletia.belnenex.server.googleplay.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The picture viewers as InputHandler's Openfile/ImageControl commands drive them through CifsServer's binder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static int pixel(Activity a, int x, int y) {
        View v = a.findViewById(R.id.image_view);
        v.layout(0, 0, 100, 100);
        Bitmap shot = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    private void waitShown(String path) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (server.playerCallback != null && server.playerCallback.getCurrentPath().equals(path + "@$")) return;
            Thread.sleep(20);
        }
        throw new AssertionError("not shown: " + path + " / " + server.playerCallback);
    }

    /** Rotate, zoom and next as one sequence: each step changes what the view draws. */
    private void remoteControl(Activity viewer, String second) throws Exception {
        assertEquals(Color.RED, pixel(viewer, 5, 50));     // landscape picture fitted across
        assertNotEquals(Color.RED, pixel(viewer, 50, 5));
        server.playerCallback.seekTo(90);                  // "ImageControl rotate 90"
        ShadowLooper.idleMainLooper();
        assertEquals(Color.RED, pixel(viewer, 50, 5));     // now upright
        assertNotEquals(Color.RED, pixel(viewer, 5, 50));
        server.playerCallback.setTranslation(2f, 50f, 50f); // "ImageControl scale 50 50 2"
        assertEquals(Color.RED, pixel(viewer, 5, 50));
        server.playerCallback.openImage(second, null, null, http.url("/b.png"), null, null);
        for (int i = 0; i < 200 && pixel(viewer, 50, 50) != Color.BLUE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Color.BLUE, pixel(viewer, 50, 50));
        assertEquals(second + "@$", server.playerCallback.getCurrentPath());
        server.playerCallback.onStarted();                 // "ImageControl finish"
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void httpImagePlayerShowsTheSentPictureAndFollowsTheRemote() throws Exception {
        http.files.put("/a.png", png(Color.RED));
        http.files.put("/b.png", png(Color.BLUE));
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
    public void imageBrowserShowsLocalPicturesAndFollowsTheRemote() throws Exception {
        File dir = new File(app.getFilesDir(), "pics");
        dir.mkdirs();
        File a = new File(dir, "a.png"), b = new File(dir, "b.png");
        try (FileOutputStream out = new FileOutputStream(a)) { out.write(png(Color.RED)); }
        try (FileOutputStream out = new FileOutputStream(b)) { out.write(png(Color.BLUE)); }
        Intent intent = new Intent(app, ImageBrowser.class).putExtra("nextPath", b.getPath())
                .setDataAndType(Uri.fromFile(a), "image/png");
        ImageBrowser viewer = Robolectric.buildActivity(ImageBrowser.class, intent).setup().get();
        waitShown("a");
        remoteControl(viewer, b.getPath());
    }
}
