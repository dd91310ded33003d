/*
 * Describes a mirroring peer by IP address, display name, random identity and type code, and
 * carries it between Android components as a Parcelable. writeToParcel and readFromParcel must
 * keep the same field order: ipAddr, deviceName, identity, deviceType. The active flag is neither
 * parcelled nor copied by the copy constructor, so it is false on both paths.
 */
package com.belnenex.tvmirror.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.UUID;

public class MediaDevice implements Parcelable {

    public static final int TYPE_UNKNOWN = 0;
    /**
     * Type codes run consecutively: UNKNOWN 0, PHONE 1, TV 2, PC 3, PAD 4, BOX 5, PROJECTOR 6.
     */
    public static final int TYPE_PHONE = TYPE_UNKNOWN + 1;
    public static final int TYPE_TV = TYPE_PHONE + 1;
    public static final int TYPE_PC = TYPE_TV + 1;
    public static final int TYPE_PAD = TYPE_PC + 1;
    public static final int TYPE_BOX = TYPE_PAD + 1;
    public static final int TYPE_PROJECTOR = TYPE_BOX + 1;

    public static final int TYPE_LEGACY = 10;
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_CONNECTED = 2;

    /**
     * 设备唯一标识
     */
    public String identity = UUID.randomUUID().toString();

    /**
     * 设备IP地址
     */
    public String ipAddr = "";

    /**
     * 设备名字
     */
    public String deviceName = "";

    /**
     * 设备状态
     */
    public boolean active;

    private int deviceType = TYPE_UNKNOWN;

    /**
     * Used by CREATOR; starts from the field defaults, then readFromParcel overwrites the four
     * parcelled fields, replacing the random identity.
     */
    protected MediaDevice(Parcel in) {
        readFromParcel(in);
    }

    public MediaDevice() {
        super();
    }

    /**
     * Stores whatever type code is given; ipAddr and deviceName stay empty and identity stays
     * random.
     */
    public MediaDevice(int typeTv) {
        this.deviceType = typeTv;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ipAddr);
        dest.writeString(deviceName);
        dest.writeString(identity);
        dest.writeInt(deviceType);
    }

    public static final Creator<MediaDevice> CREATOR = new Creator<MediaDevice>() {
        @Override
        public MediaDevice createFromParcel(Parcel in) {
            return new MediaDevice(in);
        }

        @Override
        public MediaDevice[] newArray(int size) {
            return new MediaDevice[size];
        }
    };

    /**
     * Copies the four parcelled fields, so the copy keeps the source identity rather than getting
     * a new random one.
     */
    public MediaDevice(MediaDevice device) {
        this.ipAddr = device.ipAddr;
        this.deviceName = device.deviceName;
        this.identity = device.identity;
        this.deviceType = device.deviceType;
    }

    /**
     * Compares by exact IP string only, ignoring identity, name and type.
     */
    public boolean hasSameIp(MediaDevice device) {
        return this.ipAddr.equals(device.ipAddr);
    }

    public boolean isTypeTv() {
        return deviceType == TYPE_TV;
    }

    public void readFromParcel(Parcel in) {
        ipAddr = in.readString();
        deviceName = in.readString();
        identity = in.readString();
        deviceType = in.readInt();
    }

    @NonNull
    @Override
    public String toString() {
        return "MediaDevice{" +
                "identity='" + identity + '\'' +
                ", ipAddr='" + ipAddr + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType=" + deviceType +
                '}';
    }
}
