// Stand-in for the vendor TV SDK's value object DtvEventScan (a DTV scan event).
package com.telteren.android.tvapi.dtv.vo;

public class DtvEventScan {
}
