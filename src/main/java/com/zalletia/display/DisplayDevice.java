package com.zalletia.display;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One sender (phone, computer, dongle) casting to this receiver, keyed by its IP address.
 */
public class DisplayDevice implements Parcelable {
    public String ipAddr = "";
    public String deviceName = "";
    public int device_os;
    public long handle;
    public int groupstream;
    public int status;
    public int hdmi_status;
    public String hdmi_version = "";
    public String macAddress = "";
    public int isHdmiDongle;
    public boolean isAppleStream;
    public int isExtendScreen;
    public int isMacUsbDongle;
    public int isWin8Up;
    public int kcp_stream_type;
    public int mAndroidVersionINT;
    public int mBuletooth;
    public int purchased;
    public int showOSKeyboard;
    public boolean supportAllKeyboard;
    public int version;
    public int airplay_device_type;

    public DisplayDevice() {
    }

    protected DisplayDevice(Parcel in) {
        ipAddr = in.readString();
        deviceName = in.readString();
        device_os = in.readInt();
        handle = in.readLong();
        groupstream = in.readInt();
        status = in.readInt();
        hdmi_status = in.readInt();
        hdmi_version = in.readString();
        macAddress = in.readString();
        isHdmiDongle = in.readInt();
        isAppleStream = in.readInt() != 0;
        isExtendScreen = in.readInt();
        isMacUsbDongle = in.readInt();
        isWin8Up = in.readInt();
        kcp_stream_type = in.readInt();
        mAndroidVersionINT = in.readInt();
        mBuletooth = in.readInt();
        purchased = in.readInt();
        showOSKeyboard = in.readInt();
        supportAllKeyboard = in.readInt() != 0;
        version = in.readInt();
        airplay_device_type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ipAddr);
        dest.writeString(deviceName);
        dest.writeInt(device_os);
        dest.writeLong(handle);
        dest.writeInt(groupstream);
        dest.writeInt(status);
        dest.writeInt(hdmi_status);
        dest.writeString(hdmi_version);
        dest.writeString(macAddress);
        dest.writeInt(isHdmiDongle);
        dest.writeInt(isAppleStream ? 1 : 0);
        dest.writeInt(isExtendScreen);
        dest.writeInt(isMacUsbDongle);
        dest.writeInt(isWin8Up);
        dest.writeInt(kcp_stream_type);
        dest.writeInt(mAndroidVersionINT);
        dest.writeInt(mBuletooth);
        dest.writeInt(purchased);
        dest.writeInt(showOSKeyboard);
        dest.writeInt(supportAllKeyboard ? 1 : 0);
        dest.writeInt(version);
        dest.writeInt(airplay_device_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DisplayDevice> CREATOR = new Creator<DisplayDevice>() {
        @Override
        public DisplayDevice createFromParcel(Parcel in) {
            return new DisplayDevice(in);
        }

        @Override
        public DisplayDevice[] newArray(int size) {
            return new DisplayDevice[size];
        }
    };

    /** Senders that carry an audio stream along with the screen: all but the HDMI dongles. */
    public boolean isSupportAudio() {
        return isHdmiDongle != 1;
    }

    public boolean isPurchased() {
        return purchased == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DisplayDevice)) return false;
        return TextUtils.equals(ipAddr, ((DisplayDevice) o).ipAddr);
    }

    @Override
    public int hashCode() {
        return ipAddr == null ? 0 : ipAddr.hashCode();
    }

    @Override
    public String toString() {
        return "DisplayDevice{ip=" + ipAddr + ", name=" + deviceName + ", os=" + device_os + ", handle=" + handle + "}";
    }
}
