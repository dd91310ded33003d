// Stand-in for the vendor TV SDK's value object CaLockService (CA locked service). It crosses the vendor's Binder
// interfaces; no caller reads a member of it, so it carries no fields.
package com.telteren.android.tvapi.dtv.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class CaLockService implements Parcelable {
    public static final Creator<CaLockService> CREATOR = new Creator<CaLockService>() {
        @Override
        public CaLockService createFromParcel(Parcel in) {
            return new CaLockService();
        }

        @Override
        public CaLockService[] newArray(int size) {
            return new CaLockService[size];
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
