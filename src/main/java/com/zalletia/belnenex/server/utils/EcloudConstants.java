/*
 * Shared constants: the sn file path on /system (the same path DeviceIdentity reads), an sn path
 * on external storage, an API token string and a log tag.
 */
package com.zalletia.belnenex.server.utils;

import android.os.Environment;

public class EcloudConstants {
    public static final String snFilePath = "/system/ecloud/ecloud.user.sn";
    public static final String externalSnPath = Environment.getExternalStorageDirectory() + "/ecloud.user.sn";
    public static final String apiToken = "YOUR_API_TOKEN";
    public static final String testTag = "ecloudTest";
}
