// Stand-in for the vendor TV SDK's value object DvbRegionChannelListInfo (the regional channel lists; l0 is the list count).
package com.telteren.android.tvapi.dtv.dvb.vo;

public class DvbRegionChannelListInfo {
    public int l0;
}
