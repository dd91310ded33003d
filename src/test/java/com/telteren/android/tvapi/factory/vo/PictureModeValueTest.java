package com.telteren.android.tvapi.factory.vo;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The factory value objects cross the Binder as ints and are read back as 16-bit values. */
@RunWith(RobolectricTestRunner.class)
public class PictureModeValueTest {

    @Test
    public void roundTripKeepsValuesAndReadsShorts() {
        PictureModeValue value = new PictureModeValue();
        value.value0 = -5;
        value.value4 = 300;
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.writeInt(0x12345);
        parcel.setDataPosition(0);
        PictureModeValue back = PictureModeValue.CREATOR.createFromParcel(parcel);
        assertEquals(-5, back.value0);
        assertEquals(300, back.value4);

        parcel.setDataPosition(5 * 4);
        assertEquals(0x2345, PictureModeValue.CREATOR.createFromParcel(parcel).value0);
        parcel.recycle();
    }
}
