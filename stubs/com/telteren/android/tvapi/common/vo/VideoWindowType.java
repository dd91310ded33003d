// Stand-in for the vendor TV SDK's value object VideoWindowType (a video window rectangle). It crosses the vendor's Binder
// interfaces; no caller reads a member of it, so it carries no fields.
package com.telteren.android.tvapi.common.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoWindowType implements Parcelable {
    public static final Creator<VideoWindowType> CREATOR = new Creator<VideoWindowType>() {
        @Override
        public VideoWindowType createFromParcel(Parcel in) {
            return new VideoWindowType();
        }

        @Override
        public VideoWindowType[] newArray(int size) {
            return new VideoWindowType[size];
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
