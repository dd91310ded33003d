package com.zalletia.emedia.mediarenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zalletia.eairplay.AppResources.Id;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    @Test
    public void playsTheUriWithItsArtSeeksTenSecondsAndClosesAfterTheEnd() throws Exception {
        String song = "http://127.0.0.1:9/song.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (ServerSocket http = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            http.setSoTimeout(5000);
            // the art is fetched twice: once for its size, once to decode it
            Thread server = new Thread(() -> {
                for (int i = 0; i < 2; i++)
                    try (Socket s = http.accept()) {
                        s.getInputStream().read(new byte[4096]);
                        OutputStream out = s.getOutputStream();
                        out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nConnection: close\r\nContent-Length: " + png.size()
                                + "\r\n\r\n").getBytes());
                        out.write(png.toByteArray());
                    } catch (Exception e) {
                    }
            });
            server.start();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayer.class)
                    .setDataAndType(Uri.parse(song), "audio/*").putExtra("file_title", "Song")
                    .putExtra("albumArtURI", "http://127.0.0.1:" + http.getLocalPort() + "/art.png");
            AudioPlayer player = Robolectric.buildActivity(AudioPlayer.class, intent).setup().get();
            server.join(5000);
            ImageView art = (ImageView) player.findViewById(Id.ALBUM_ART);
            for (int i = 0; i < 50 && !(art.getDrawable() instanceof BitmapDrawable); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(art.getDrawable() instanceof BitmapDrawable);
            assertEquals("Song", ((TextView) player.findViewById(Id.TITLE)).getText().toString());
            assertEquals("00:01:00", player.getDuration());

            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
            player.findViewById(Id.FORWARD_BUTTON).performClick();
            assertEquals("00:00:25", position(player));
            player.findViewById(Id.REWIND_BUTTON).performClick();
            assertEquals("00:00:15", position(player));

            // the end is reached at 60 s; the screen closes 4.5 s later
            ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            assertFalse(player.isFinishing());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(player.isFinishing());
        }
    }

    /** getPosition answers with the position its previous call asked the player for. */
    private static String position(AudioPlayer player) {
        player.getPosition();
        ShadowLooper.idleMainLooper();
        return player.getPosition();
    }
}
