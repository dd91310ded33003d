/*
 * Holds string key constants for registration fields. Each camelCase identifier maps to a
 * lowercase snake_case value, for example deviceId to "device_id". As interface fields they are
 * implicitly public, static and final, and the interface declares no methods.
 */
package com.zalletia.registration;

public interface RegisterKeys {
    public static final String userName = "user_name";
    public static final String apkName = "apk_name";
    public static final String versionCode = "version_code";
    public static final String mainPackage = "main_package";
    public static final String deviceId = "device_id";
    public static final String macAddress = "mac_address";
    public static final String serialNumber = "serial_number";
    public static final String securityToken = "security_token";
    public static final String userPasswd = "user_passwd";
    public static final String androidId = "android_id";
    public static final String deviceMsg = "device_msg";
    public static final String secondMacAddress = "second_mac_address";
    public static final String userAuthKey = "user_auth_key";
    public static final String action = "action";
}
