// Stand-in for the vendor TV SDK's value object AtscScanChannelNotify (an ATSC scan update).
package com.telteren.android.tvapi.dtv.atsc.vo;

public class AtscScanChannelNotify {
}
