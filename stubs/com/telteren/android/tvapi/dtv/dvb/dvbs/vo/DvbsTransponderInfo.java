// Stand-in for the vendor TV SDK's value object DvbsTransponderInfo (a DVB-S transponder).
package com.telteren.android.tvapi.dtv.dvb.dvbs.vo;

public class DvbsTransponderInfo {
}
