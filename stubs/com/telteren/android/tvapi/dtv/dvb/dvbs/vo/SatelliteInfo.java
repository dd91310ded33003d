// Stand-in for the vendor TV SDK's value object SatelliteInfo (a satellite).
package com.telteren.android.tvapi.dtv.dvb.dvbs.vo;

public class SatelliteInfo {
}
