// Stand-in for the vendor TV SDK's value object AtscEpgEventInfo (ATSC EPG event). It crosses the vendor's Binder
// interfaces; no caller reads a member of it, so it carries no fields.
package com.telteren.android.tvapi.dtv.atsc.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class AtscEpgEventInfo implements Parcelable {
    public static final Creator<AtscEpgEventInfo> CREATOR = new Creator<AtscEpgEventInfo>() {
        @Override
        public AtscEpgEventInfo createFromParcel(Parcel in) {
            return new AtscEpgEventInfo();
        }

        @Override
        public AtscEpgEventInfo[] newArray(int size) {
            return new AtscEpgEventInfo[size];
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
