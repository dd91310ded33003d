// Stand-in for the vendor TV SDK's value object EpgFirstMatchHdCast (EPG HD simulcast match). It crosses the vendor's Binder
// interfaces; no caller reads a member of it, so it carries no fields.
package com.telteren.android.tvapi.dtv.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class EpgFirstMatchHdCast implements Parcelable {
    public static final Creator<EpgFirstMatchHdCast> CREATOR = new Creator<EpgFirstMatchHdCast>() {
        @Override
        public EpgFirstMatchHdCast createFromParcel(Parcel in) {
            return new EpgFirstMatchHdCast();
        }

        @Override
        public EpgFirstMatchHdCast[] newArray(int size) {
            return new EpgFirstMatchHdCast[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
