/*
 * Chooses the server endpoints for the auth and license requests; each getter asks
 * DeviceIdentity.useAuthV2() on every call and returns the V2 constant when it is true and the V1
 * constant otherwise, so the choice can change between calls.
 */
package com.zalletia.registration;

import com.zalletia.belnenex.server.utils.DeviceIdentity;

public class AuthUrls {
    public static final String urlBelnenexAuthV1 = "http://hub.registration.example/lic/auth.php";
    public static final String urlAllV1 = "http://h1.registration.example/app/auto_auth/index_pro_all.php";

    public static String getAuthUrl() {
	if (DeviceIdentity.useAuthV2()) {
	    return urlAllV2;
	} else {
	    return urlAllV1;
	}
    }

    public static String getLicenseUrl() {
	if (DeviceIdentity.useAuthV2()) {
	    return urlAuthV2;
	} else {
	    return urlBelnenexAuthV1;
	}
    }

    /**
     * These compile-time constants are declared after the getters, but their position has no
     * effect on what the getters return.
     */
    public static final String urlAllV2 = "http://h1.registration.example/app/auto_auth/index_pro_allv2.php";
    public static final String urlAuthV2 = "http://hub.registration.example/lic/authV2.php";
}
