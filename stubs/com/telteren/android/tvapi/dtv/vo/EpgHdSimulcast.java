// Stand-in for the vendor TV SDK's value object EpgHdSimulcast (EPG HD simulcast). It crosses the vendor's Binder
// interfaces; no caller reads a member of it, so it carries no fields.
package com.telteren.android.tvapi.dtv.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class EpgHdSimulcast implements Parcelable {
    public static final Creator<EpgHdSimulcast> CREATOR = new Creator<EpgHdSimulcast>() {
        @Override
        public EpgHdSimulcast createFromParcel(Parcel in) {
            return new EpgHdSimulcast();
        }

        @Override
        public EpgHdSimulcast[] newArray(int size) {
            return new EpgHdSimulcast[size];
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
