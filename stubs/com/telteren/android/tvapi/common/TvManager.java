// Stand-in for the vendor TV SDK's TvManager: the process-wide instance (J) and the PVR manager it
// holds (Q).
package com.telteren.android.tvapi.common;

public class TvManager {
    private static TvManager instance;
    private final PvrManager pvrManager = new PvrManager();

    public static synchronized TvManager J() {
        if (instance == null) {
            instance = new TvManager();
        }
        return instance;
    }

    public PvrManager Q() {
        return pvrManager;
    }
}
