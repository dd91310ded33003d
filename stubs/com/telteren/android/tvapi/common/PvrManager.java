// Stand-in for the vendor TV SDK's PVR manager: only its legacy event listener interface is used
// (b: what, arg1 and arg2 of a PVR event, with the manager that reports it).
package com.telteren.android.tvapi.common;

public class PvrManager {
    public interface b {
        boolean e(PvrManager manager, int what, int arg1, int arg2);

        boolean b(PvrManager manager, int what, int arg1, int arg2);

        boolean c(PvrManager manager, int what, int arg1, int arg2);

        boolean d(PvrManager manager, int what, int arg1, int arg2);
    }
}
