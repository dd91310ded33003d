// Stand-in for the vendor TV SDK's value object Region5RatingInformation (region-5 rating table; m0 is the dimension count).
package com.telteren.android.tvapi.dtv.atsc.vo;

public class Region5RatingInformation {
    public short m0;
}
