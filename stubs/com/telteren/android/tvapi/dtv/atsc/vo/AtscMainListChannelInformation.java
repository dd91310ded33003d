// Stand-in for the vendor TV SDK's value object AtscMainListChannelInformation (an ATSC main-list channel: l0 major, m0 minor, n0 RF channel, o0 program id, p0 id).
package com.telteren.android.tvapi.dtv.atsc.vo;

public class AtscMainListChannelInformation {
    public int l0;
    public int m0;
    public short n0;
    public int o0;
    public int p0;
}
