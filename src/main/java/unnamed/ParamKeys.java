/*
 * Declares string constants used as parameter key names for device identity, user credentials and
 * package data; as interface fields they are implicitly public, static and final.
 */
package unnamed;

public interface ParamKeys {
    String ACTION = "action";
    String ANDROID_ID = "android_id";
    String APK_NAME = "apk_name";
    String DEVICE_ID = "device_id";
    String DEVICE_MSG = "device_msg";
    String DIGITAL_KEY = "digital_key";
    String MAC_ADDRESS = "mac_address";
    String MAIN_PACKAGE = "main_package";
    String SECURITY_TOKEN = "security_token";
    String SERIAL_NUMBER = "serial_number";
    String USER_AUTH_KEY = "user_auth_key";
    String USER_NAME = "user_name";
    String USER_PASSWD = "user_passwd";
    String VERSION_CODE = "version_code";
}
