// Stand-in for the vendor TV SDK's value object EpgEventInfo (EPG event). It crosses the vendor's Binder
// interfaces; no caller reads a member of it, so it carries no fields.
package com.telteren.android.tvapi.dtv.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class EpgEventInfo implements Parcelable {
    public static final Creator<EpgEventInfo> CREATOR = new Creator<EpgEventInfo>() {
        @Override
        public EpgEventInfo createFromParcel(Parcel in) {
            return new EpgEventInfo();
        }

        @Override
        public EpgEventInfo[] newArray(int size) {
            return new EpgEventInfo[size];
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
