// Stand-in for the vendor TV SDK's value object Regin5DimensionInformation (a region-5 rating dimension).
package com.telteren.android.tvapi.dtv.atsc.vo;

public class Regin5DimensionInformation {
}
