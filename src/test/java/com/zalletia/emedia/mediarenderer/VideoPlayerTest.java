package com.zalletia.emedia.mediarenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zalletia.eairplay.AppResources;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private VideoPlayer start(String url, ShadowMediaPlayer.MediaInfo info) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class)
                .setDataAndType(Uri.parse(url), "video/*").putExtra("file_title", "Holiday");
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return player;
    }

    @Test
    public void playsTheUriAndSeeksTenSecondsFromTheRealPosition() {
        VideoPlayer player = start("http://127.0.0.1:9/a.mp4", new ShadowMediaPlayer.MediaInfo(60000, 0));
        assertEquals("Holiday", ((TextView) player.findViewById(AppResources.Id.title_text)).getText().toString());
        assertEquals("00:01:00", player.getDuration());
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals("00:00:15", player.getPosition());
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        ShadowLooper.idleMainLooper();
        assertEquals("00:00:25", player.getPosition());
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        ShadowLooper.idleMainLooper();
        assertEquals("00:00:15", player.getPosition());
        assertFalse(player.isFinishing());
    }

    @Test
    public void closesOnEndErrorAndStop() {
        VideoPlayer ended = start("http://127.0.0.1:9/end.mp4", new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(ended.isFinishing());

        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(60000, 0);
        broken.scheduleErrorAtOffset(1000, 1, -1004);
        VideoPlayer failed = start("http://127.0.0.1:9/broken.mp4", broken);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(failed.isFinishing());

        VideoPlayer stopped = start("http://127.0.0.1:9/stop.mp4", new ShadowMediaPlayer.MediaInfo(60000, 0));
        stopped.stop();
        ShadowLooper.idleMainLooper();
        assertTrue(stopped.isFinishing());
    }
}
