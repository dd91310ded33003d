// Stand-in for the vendor TV SDK's value object DvbTargetRegionInfo (the target regions; l0 is the region count).
package com.telteren.android.tvapi.dtv.dvb.vo;

public class DvbTargetRegionInfo {
    public int l0;
}
