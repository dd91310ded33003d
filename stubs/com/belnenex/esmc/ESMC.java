package com.belnenex.esmc;

import com.belnenex.esmc.models.AbilityResponse;

/*
 * Stand-in for the cloud management SDK entry point (the maker's ESMC library and its cloud server,
 * neither served here): it keeps the identity it is given, and the cloud is unreachable, so no
 * ability is ever returned and the web cast runs on the local network only.
 */
public class ESMC {
    private static String authId;
    private static String credential;
    private static ESMCCallback callback;

    public static void initialize(String id, String cred, boolean autoHeartbeat, Object options) {
        authId = id;
        credential = cred;
    }

    public static void bindCallback(ESMCCallback cb) {
        callback = cb;
    }

    /** The cloud's answer about this device's zone; null when the cloud cannot be reached. */
    public static AbilityResponse getAbility() {
        return null;
    }
}
