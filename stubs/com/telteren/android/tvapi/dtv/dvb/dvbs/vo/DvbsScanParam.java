// Stand-in for the vendor TV SDK's value object DvbsScanParam (DVB-S scan parameters).
package com.telteren.android.tvapi.dtv.dvb.dvbs.vo;

public class DvbsScanParam {
}
