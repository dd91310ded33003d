package com.zalletia.belnenex.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.zalletia.belnenex.server.googleplay.R;
import com.zalletia.belnenex.server.utils.FrameBuffer;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The picture-stream viewer fed the way CifsServer's frame listener feeds it: the JPEG of each EPIC frame through AppContext's session. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenCapPlayerTest {
    private static int leftPixel(View v) throws Exception {
        for (int i = 0; i < 30; i++) {   // the player's worker thread hands each frame to the main thread
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Bitmap shot = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        return shot.getPixel(10, 50);
    }

    @Test
    public void drawsEachFrameMirroredWhenDirtyAndClosesOnFinish() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        CifsServer server = Robolectric.buildService(CifsServer.class).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CifsServer.class), server.onBind(null));
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        for (int x = 0; x < 50; x++) for (int y = 0; y < 100; y++) picture.setPixel(x, y, Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);

        ScreenCapPlayer player = Robolectric.buildActivity(ScreenCapPlayer.class).setup().get();
        ShadowLooper.idleMainLooper();
        View view = player.findViewById(R.id.image_view);
        view.layout(0, 0, 100, 100);
        for (boolean dirty : new boolean[] {false, true}) {
            FrameBuffer frame = app.getSnapshot().acquire();
            frame.setDirty(dirty);
            frame.putFrame(0, jpeg.toByteArray(), 0, jpeg.size());
            app.getSession().onResult(frame);
            int left = leftPixel(view);
            assertTrue(Integer.toHexString(left), dirty ? Color.blue(left) > 200 && Color.red(left) < 50
                    : Color.red(left) > 200 && Color.blue(left) < 50);
        }
        server.remoteControl.onComplete();                 // "ScreenCap finish"
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(player.isFinishing());
    }
}
