// Stand-in for the vendor TV SDK's value object CaStartIPPVBuyDlgInfo (CA IPPV buy dialog). It crosses the vendor's Binder
// interfaces; no caller reads a member of it, so it carries no fields.
package com.telteren.android.tvapi.dtv.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class CaStartIPPVBuyDlgInfo implements Parcelable {
    public static final Creator<CaStartIPPVBuyDlgInfo> CREATOR = new Creator<CaStartIPPVBuyDlgInfo>() {
        @Override
        public CaStartIPPVBuyDlgInfo createFromParcel(Parcel in) {
            return new CaStartIPPVBuyDlgInfo();
        }

        @Override
        public CaStartIPPVBuyDlgInfo[] newArray(int size) {
            return new CaStartIPPVBuyDlgInfo[size];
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
