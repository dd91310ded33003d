// Stand-in for the vendor TV SDK's value object LocationInfo (a user location).
package com.telteren.android.tvapi.dtv.dvb.dvbs.vo;

public class LocationInfo {
}
