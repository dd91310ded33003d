package com.belnenex.esmc;

import android.content.Context;

/*
 * Stand-in for the cloud management SDK's log switch (the maker's ESMC library, not served by a
 * registry): remembers whether SDK logging is on.
 */
public class Log {
    static volatile boolean enabled;

    public static void init(Context context, boolean enable) {
        enabled = enable;
    }
}
