// Stand-in for the vendor TV SDK's value object ProgramInfo (a program of the channel list; the field names are the SDK's).
package com.telteren.android.tvapi.common.vo;

public class ProgramInfo {
    public int l0;
    public int m0;
    public int n0;
    public int o0;
    public int p0;
    public short q0;
    public short x0;
    public boolean y0;
    public int A0;
    public int B0;
    public int C0;
    public int D0;
}
