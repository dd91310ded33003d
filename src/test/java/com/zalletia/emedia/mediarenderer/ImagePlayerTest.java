package com.zalletia.emedia.mediarenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImagePlayerTest {
    @Test
    public void showsTheImageFromTheUriAndClosesOnStop() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (ServerSocket http = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            Thread server = new Thread(() -> {
                try (Socket s = http.accept()) {
                    s.getInputStream().read(new byte[4096]);
                    OutputStream out = s.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + png.size() + "\r\n\r\n").getBytes());
                    out.write(png.toByteArray());
                } catch (Exception e) {
                }
            });
            server.start();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePlayer.class)
                    .setDataAndType(Uri.parse("http://127.0.0.1:" + http.getLocalPort() + "/photo.png"), "image/*")
                    .putExtra("file_title", "Photo");
            ImagePlayer player = Robolectric.buildActivity(ImagePlayer.class, intent).setup().get();
            server.join(5000);
            ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertNotNull(image.getDrawable());
            assertEquals("image", player.getType());
            player.stop();
            ShadowLooper.idleMainLooper();
            assertTrue(player.isFinishing());
        }
    }
}
