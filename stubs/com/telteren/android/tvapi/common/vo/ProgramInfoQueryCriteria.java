// Stand-in for the vendor TV SDK's value object ProgramInfoQueryCriteria (which program to query; l0 is the query index).
package com.telteren.android.tvapi.common.vo;

public class ProgramInfoQueryCriteria {
    public int l0;
}
