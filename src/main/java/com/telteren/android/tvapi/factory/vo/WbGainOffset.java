/*
 * Carries six short values across a Parcel, each widened to an int on write and narrowed back on
 * read. CREATOR builds instances through the private Parcel constructor.
 */
package com.telteren.android.tvapi.factory.vo;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class WbGainOffset implements Parcelable {
    public short value0 = 0;
    public short value1 = 0;
    public short value2 = 0;
    public short value3 = 0;
    public short value4 = 0;
    public short value5 = 0;

    /**
     * Reads value0 to value5 in the order writeToParcel wrote them. An int outside the short
     * range, such as 40000, would come back as -25536 after the cast.
     */
    private WbGainOffset(Parcel source) {
        value0 = (short) source.readInt();
        value1 = (short) source.readInt();
        value2 = (short) source.readInt();
        value3 = (short) source.readInt();
        value4 = (short) source.readInt();
        value5 = (short) source.readInt();
    }

    public static final Creator<WbGainOffset> CREATOR = new Creator<WbGainOffset>() {

        @Override
        public WbGainOffset[] newArray(int size) {
            return new WbGainOffset[size];
        }

        @Override
        public WbGainOffset createFromParcel(Parcel source) {
            return new WbGainOffset(source);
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
        dest.writeInt(value5);
    }

	/**
	 * Leaves all six fields at 0.
	 */
	public WbGainOffset() {
	}
}
