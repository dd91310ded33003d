package com.belnenex.signalling;

import android.content.Context;

/*
 * Stand-in for the web cast signalling library's log switch (the maker's library, not served by a
 * registry): remembers whether its logging is on.
 */
public class Log {
    static volatile boolean enabled;

    public static void init(Context context, boolean enable) {
        enabled = enable;
    }
}
