// Stand-in for the vendor TV SDK's value object RR5RatingPair (a region-5 rating pair).
package com.telteren.android.tvapi.dtv.atsc.vo;

public class RR5RatingPair {
}
