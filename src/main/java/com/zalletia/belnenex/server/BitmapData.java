package com.zalletia.belnenex.server;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture handed to ScreenCapPlayerCallback.onFrame.
 */
public class BitmapData implements Parcelable {

	public Bitmap bitmap;

	public BitmapData(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	protected BitmapData(Parcel in) {
		bitmap = in.readParcelable(Bitmap.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(bitmap, flags);
	}

	public static final Creator<BitmapData> CREATOR = new Creator<BitmapData>() {
		@Override
		public BitmapData createFromParcel(Parcel in) {
			return new BitmapData(in);
		}

		@Override
		public BitmapData[] newArray(int size) {
			return new BitmapData[size];
		}
	};
}
