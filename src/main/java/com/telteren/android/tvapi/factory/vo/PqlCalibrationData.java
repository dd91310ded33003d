/*
 * Carries six int values across a Parcel: writeToParcel writes value0 to value5 in order, and
 * CREATOR passes the Parcel to the private constructor, which reads them back in that order.
 * Unlike the short-based classes here, the values travel with no narrowing cast, so the full int
 * range survives.
 */
package com.telteren.android.tvapi.factory.vo;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class PqlCalibrationData implements Parcelable {
    public int value0 = 0;
    public int value1 = 0;
    public int value2 = 0;
    public int value3 = 0;
    public int value4 = 0;
    public int value5 = 0;

    /**
     * Called only by CREATOR, so the read order has to mirror writeToParcel.
     */
    private PqlCalibrationData(Parcel source) {
        value0 = source.readInt();
        value1 = source.readInt();
        value2 = source.readInt();
        value3 = source.readInt();
        value4 = source.readInt();
        value5 = source.readInt();
    }

    public PqlCalibrationData() {
    }

    public static final Creator<PqlCalibrationData> CREATOR = new Creator<PqlCalibrationData>() {

        @Override
        public PqlCalibrationData[] newArray(int size) {
            return new PqlCalibrationData[size];
        }

        @Override
        public PqlCalibrationData createFromParcel(Parcel source) {
            return new PqlCalibrationData(source);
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
}
