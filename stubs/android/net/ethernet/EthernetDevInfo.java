// Stand-in for the hidden Android framework class android.net.ethernet.EthernetDevInfo (an Ethernet device
// configuration crossing the Ethernet service Binder); no caller reads a member of it, so it carries no fields.
package android.net.ethernet;

import android.os.Parcel;
import android.os.Parcelable;

public class EthernetDevInfo implements Parcelable {
    public static final Creator<EthernetDevInfo> CREATOR = new Creator<EthernetDevInfo>() {
        @Override
        public EthernetDevInfo createFromParcel(Parcel in) {
            return new EthernetDevInfo();
        }

        @Override
        public EthernetDevInfo[] newArray(int size) {
            return new EthernetDevInfo[size];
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
