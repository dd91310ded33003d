// Stand-in for the vendor TV SDK's value object OadCustomerInfo (OAD customer info).
package com.telteren.android.tvapi.dtv.vo;

public class OadCustomerInfo {
}
