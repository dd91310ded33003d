package com.belnenex.esmc;

import android.os.Build;

/*
 * Stand-in for the cloud management SDK's constants (the maker's ESMC library, not served by a
 * registry): the user agent the device reports.
 */
public class Defines {
    public static String USERAGENT() {
        return "BelneNex/" + Build.VERSION.RELEASE + " (" + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }
}
