// Stand-in for the vendor TV SDK's value object CaptureThumbnailResult (PVR thumbnail capture result). It crosses the vendor's Binder
// interfaces; no caller reads a member of it, so it carries no fields.
package com.telteren.android.tvapi.common.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class CaptureThumbnailResult implements Parcelable {
    public static final Creator<CaptureThumbnailResult> CREATOR = new Creator<CaptureThumbnailResult>() {
        @Override
        public CaptureThumbnailResult createFromParcel(Parcel in) {
            return new CaptureThumbnailResult();
        }

        @Override
        public CaptureThumbnailResult[] newArray(int size) {
            return new CaptureThumbnailResult[size];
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
