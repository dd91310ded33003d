// Stand-in for the vendor TV SDK's value object UsaTvRatingInformation (the US TV rating locks).
package com.telteren.android.tvapi.dtv.atsc.vo;

public class UsaTvRatingInformation {
}
