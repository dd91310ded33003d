// Stand-in for the vendor TV SDK's value object PresentFollowingEventInfo (present/following EPG event). It crosses the vendor's Binder
// interfaces; no caller reads a member of it, so it carries no fields.
package com.telteren.android.tvapi.common.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class PresentFollowingEventInfo implements Parcelable {
    public static final Creator<PresentFollowingEventInfo> CREATOR = new Creator<PresentFollowingEventInfo>() {
        @Override
        public PresentFollowingEventInfo createFromParcel(Parcel in) {
            return new PresentFollowingEventInfo();
        }

        @Override
        public PresentFollowingEventInfo[] newArray(int size) {
            return new PresentFollowingEventInfo[size];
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
