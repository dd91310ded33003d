// Stand-in for the vendor TV SDK's value object AtscProgramInfo (ATSC program). It crosses the vendor's Binder
// interfaces; no caller reads a member of it, so it carries no fields.
package com.telteren.android.tvapi.dtv.atsc.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class AtscProgramInfo implements Parcelable {
    public static final Creator<AtscProgramInfo> CREATOR = new Creator<AtscProgramInfo>() {
        @Override
        public AtscProgramInfo createFromParcel(Parcel in) {
            return new AtscProgramInfo();
        }

        @Override
        public AtscProgramInfo[] newArray(int size) {
            return new AtscProgramInfo[size];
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
