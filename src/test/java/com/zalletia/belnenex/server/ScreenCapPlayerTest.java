package com.zalletia.belnenex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.zalletia.belnenex.server.googleplay.R;
import com.zalletia.belnenex.server.utils.FrameBuffer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The picture-stream viewer fed the way CifsServer's frame listener feeds it: the JPEG of each EPIC frame through AppContext's session. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCapPlayerTest {
    private static Object field(Object o, String name) throws Exception {
        Field f = MyView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void drawsEachFrameRotatedAndMirroredAsMarkedAndClosesOnFinish() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        CifsServer server = Robolectric.buildService(CifsServer.class).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CifsServer.class), server.onBind(null));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

        ScreenCapPlayer player = Robolectric.buildActivity(ScreenCapPlayer.class).setup().get();
        ShadowLooper.idleMainLooper();
        MyView view = player.findViewById(R.id.image_view);
        view.layout(0, 0, 100, 100);
        Object shown = null;
        for (int rotation : new int[] {0, 90}) {
            FrameBuffer frame = app.getSnapshot().acquire();
            frame.setDirty(rotation == 90);        // CifsServer: dirty for frame ids from 520515 up
            frame.putFrame(rotation, jpeg.toByteArray(), 0, jpeg.size());
            app.getSession().onResult(frame);
            for (int i = 0; i < 100 && field(view, "bitmap") == shown; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            shown = field(view, "bitmap");
            assertEquals(rotation, view.getDegrees());
            assertEquals(100, ((Bitmap) shown).getWidth());
            // the picture's left edge (top edge once turned a quarter) lands left, or right when mirrored
            float[] edge = rotation == 90 ? new float[] {50, 0} : new float[] {0, 50};
            ((Matrix) field(view, "matrix")).mapPoints(edge);
            assertEquals(rotation == 90 ? 100 : 0, edge[0], 0.5f);
        }
        server.remoteControl.onComplete();                 // "ScreenCap finish"
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(player.isFinishing());
    }
}
