/*
 * Carries six int values across a Parcel and keeps the full 32-bit range of each, because neither
 * side applies a cast. writeToParcel and the private constructor used by CREATOR must keep the
 * same field order.
 */
package com.telteren.android.tvapi.factory.vo;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class WbGainOffsetEx implements Parcelable {
    public int value0 = 0;
    public int value1 = 0;
    public int value2 = 0;
    public int value3 = 0;
    public int value4 = 0;
    public int value5 = 0;

    /**
     * Reads ints in the order value0 to value5, matching the writes in writeToParcel.
     */
    private WbGainOffsetEx(Parcel source) {
        value0 = source.readInt();
        value1 = source.readInt();
        value2 = source.readInt();
        value3 = source.readInt();
        value4 = source.readInt();
        value5 = source.readInt();
    }

    public static final Creator<WbGainOffsetEx> CREATOR = new Creator<WbGainOffsetEx>() {

        @Override
        public WbGainOffsetEx[] newArray(int size) {
            return new WbGainOffsetEx[size];
        }

        @Override
        public WbGainOffsetEx createFromParcel(Parcel source) {
            return new WbGainOffsetEx(source);
        }
    };

    /**
     * Returns 0 because the object holds only plain ints and no file descriptors.
     */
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

	public WbGainOffsetEx() {
	}
}
