// Stand-in for the vendor TV SDK's value object UsaMpaaRatingType (the US MPAA rating lock: l0 rating, m0 whether not-rated).
package com.telteren.android.tvapi.dtv.atsc.vo;

public class UsaMpaaRatingType {
    public int l0;
    public boolean m0;
}
