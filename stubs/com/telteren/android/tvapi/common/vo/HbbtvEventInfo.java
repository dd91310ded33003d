// Stand-in for the vendor TV SDK's value object HbbtvEventInfo (HbbTV event). It crosses the vendor's Binder
// interfaces; no caller reads a member of it, so it carries no fields.
package com.telteren.android.tvapi.common.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class HbbtvEventInfo implements Parcelable {
    public static final Creator<HbbtvEventInfo> CREATOR = new Creator<HbbtvEventInfo>() {
        @Override
        public HbbtvEventInfo createFromParcel(Parcel in) {
            return new HbbtvEventInfo();
        }

        @Override
        public HbbtvEventInfo[] newArray(int size) {
            return new HbbtvEventInfo[size];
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
