// Stand-in for the vendor TV SDK's value object DtvEitInfo (DTV EIT info). It crosses the vendor's Binder
// interfaces; no caller reads a member of it, so it carries no fields.
package com.telteren.android.tvapi.dtv.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class DtvEitInfo implements Parcelable {
    public static final Creator<DtvEitInfo> CREATOR = new Creator<DtvEitInfo>() {
        @Override
        public DtvEitInfo createFromParcel(Parcel in) {
            return new DtvEitInfo();
        }

        @Override
        public DtvEitInfo[] newArray(int size) {
            return new DtvEitInfo[size];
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
