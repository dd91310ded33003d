// Stand-in for the vendor TV SDK's value object UserLocationSetting (the user location of a satellite dish).
package com.telteren.android.tvapi.common.vo;

public class UserLocationSetting {
}
