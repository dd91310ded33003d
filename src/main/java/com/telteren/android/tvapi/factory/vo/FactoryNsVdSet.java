/*
 * Carries sixteen short values between processes as an Android Parcelable. writeToParcel sends
 * each field as a 32-bit int, from value0 to value15. CREATOR rebuilds an object through the
 * private Parcel constructor, which reads the values back in the same order, so a reader must
 * consume exactly sixteen ints in that sequence.
 */
package com.telteren.android.tvapi.factory.vo;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class FactoryNsVdSet implements Parcelable {
    /**
     * Each field defaults to 0, so an object built with the no-argument constructor parcels
     * sixteen zeros.
     */
    public short value0 = 0;
    public short value1 = 0;
    public short value2 = 0;
    public short value3 = 0;
    public short value4 = 0;
    public short value5 = 0;
    public short value6 = 0;
    public short value7 = 0;
    public short value8 = 0;
    public short value9 = 0;
    public short value10 = 0;
    public short value11 = 0;
    public short value12 = 0;
    public short value13 = 0;
    public short value14 = 0;
    public short value15 = 0;

    /**
     * Reads in the order writeToParcel writes, and swapping two lines would shift each later value
     * into the wrong field. The cast keeps the low 16 bits, so -5 comes back as -5, but an int of
     * 70000 would become 4464.
     */
    private FactoryNsVdSet(Parcel source) {
        value0 = (short) source.readInt();
        value1 = (short) source.readInt();
        value2 = (short) source.readInt();
        value3 = (short) source.readInt();
        value4 = (short) source.readInt();
        value5 = (short) source.readInt();
        value6 = (short) source.readInt();
        value7 = (short) source.readInt();
        value8 = (short) source.readInt();
        value9 = (short) source.readInt();
        value10 = (short) source.readInt();
        value11 = (short) source.readInt();
        value12 = (short) source.readInt();
        value13 = (short) source.readInt();
        value14 = (short) source.readInt();
        value15 = (short) source.readInt();
    }

    public static final Creator<FactoryNsVdSet> CREATOR = new Creator<FactoryNsVdSet>() {

        @Override
        public FactoryNsVdSet[] newArray(int size) {
            return new FactoryNsVdSet[size];
        }

        @Override
        public FactoryNsVdSet createFromParcel(Parcel source) {
            return new FactoryNsVdSet(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each short is widened to an int with sign extension, so a negative value keeps its sign
        // in the parcel.
        dest.writeInt(value0);
        dest.writeInt(value1);
        dest.writeInt(value2);
        dest.writeInt(value3);
        dest.writeInt(value4);
        dest.writeInt(value5);
        dest.writeInt(value6);
        dest.writeInt(value7);
        dest.writeInt(value8);
        dest.writeInt(value9);
        dest.writeInt(value10);
        dest.writeInt(value11);
        dest.writeInt(value12);
        dest.writeInt(value13);
        dest.writeInt(value14);
        dest.writeInt(value15);
    }

	public FactoryNsVdSet() {
	}
}
