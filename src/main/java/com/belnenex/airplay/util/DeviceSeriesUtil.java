package com.belnenex.airplay.util;
public class DeviceSeriesUtil { public static int verifyAccess(android.content.Context c){return 1;}}
