package com.zalletia.belnenex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeHelperTest {
    @Test
    public void pairingQrHasDarkFinderCornerAndClearQuietZone() {
        Bitmap qr = QrCodeHelper.encodeQrBitmap("http://10.0.0.2/?10.0.0.2:8121&sn=0x1", 200);
        assertEquals(200, qr.getWidth());
        assertEquals(Color.TRANSPARENT, qr.getPixel(0, 0));
        int dark = 0;
        for (int x = 0; x < 200; x++) if (qr.getPixel(x, 100) == -11380384) dark++;
        assertEquals(true, dark > 20);
        assertNull(QrCodeHelper.encodeQrBitmap("", 200));
    }
}
