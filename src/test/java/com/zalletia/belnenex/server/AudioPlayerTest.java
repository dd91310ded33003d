package com.zalletia.belnenex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.zalletia.belnenex.server.googleplay.R;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The music player as InputHandler's Openfile (audio) and MediaControl commands drive it. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    @Test
    public void playsTheSongScrollsItsLyricsAndFollowsTheRemote() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CifsServer server = Robolectric.buildService(CifsServer.class).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CifsServer.class), server.onBind(null));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        File dir = new File(app.getFilesDir(), "Music");
        dir.mkdirs();
        try (FileWriter lrc = new FileWriter(new File(dir, "song.lrc"))) {
            lrc.write("[ar:The Singer]\n[00:01.00]one\n[00:03]two\n[00:05.00]three\n");
        }
        Intent intent = new Intent(app, AudioPlayer.class)
                .setDataAndType(Uri.parse("http://127.0.0.1:8080" + dir.getPath() + "/song.mp3"), "audio/mpeg");
        AudioPlayer player = Robolectric.buildActivity(AudioPlayer.class, intent).setup().get();
        for (int i = 0; i < 100 && AudioPlayer.lyricView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("song", ((TextView) player.findViewById(R.id.musictitle)).getText().toString());
        assertEquals("01:00", ((TextView) player.findViewById(R.id.time)).getText().toString());
        assertEquals("The Singer", ((TextView) player.findViewById(R.id.musicAuthor)).getText().toString());
        ShadowLooper.idleMainLooper(3500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, AudioPlayer.lyricView.getCurrentIndex());   // "two" is sung at 3.5 s

        assertEquals("audio", server.mediaControl.getType());
        server.mediaControl.pause();                                 // "MediaControl pause"
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, player.findViewById(R.id.play).getVisibility());
        assertTrue(server.mediaControl.getSource().matches("Duration:60000,CurrentTime:3\\d{3},Vol:\\d+/30,isPlay:0,\r\n"));
        server.mediaControl.onComplete();                            // "MediaControl finish"
        ShadowLooper.idleMainLooper();
        assertTrue(player.isFinishing());
        assertNull(server.mediaControl);                             // unbound: the server drops the callback
    }
}
