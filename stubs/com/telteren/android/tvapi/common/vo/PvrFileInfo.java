// Stand-in for the vendor TV SDK's value object PvrFileInfo (PVR recording file info). It crosses the vendor's Binder
// interfaces; no caller reads a member of it, so it carries no fields.
package com.telteren.android.tvapi.common.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class PvrFileInfo implements Parcelable {
    public static final Creator<PvrFileInfo> CREATOR = new Creator<PvrFileInfo>() {
        @Override
        public PvrFileInfo createFromParcel(Parcel in) {
            return new PvrFileInfo();
        }

        @Override
        public PvrFileInfo[] newArray(int size) {
            return new PvrFileInfo[size];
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
