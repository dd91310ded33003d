/*
 * Carries five short values across a Parcel. They are written as ints from value0 to value4, and
 * the private constructor reads them back in the same order when CREATOR builds an instance.
 */
package com.telteren.android.tvapi.factory.vo;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class PictureModeValue implements Parcelable {
    public short value0 = 0;
    public short value1 = 0;
    public short value2 = 0;
    public short value3 = 0;
    public short value4 = 0;

    /**
     * Each read must match the position of its write. The short cast drops everything above the
     * low 16 bits, which loses nothing for values that started as shorts.
     */
    private PictureModeValue(Parcel source) {
        value0 = (short) source.readInt();
        value1 = (short) source.readInt();
        value2 = (short) source.readInt();
        value3 = (short) source.readInt();
        value4 = (short) source.readInt();
    }

    public static final Creator<PictureModeValue> CREATOR = new Creator<PictureModeValue>() {

        @Override
        public PictureModeValue[] newArray(int size) {
            return new PictureModeValue[size];
        }

        @Override
        public PictureModeValue createFromParcel(Parcel source) {
            return new PictureModeValue(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value0);
        dest.writeInt(value1);
        dest.writeInt(value2);
        dest.writeInt(value3);
        dest.writeInt(value4);
    }

	public PictureModeValue() {
	}
}
