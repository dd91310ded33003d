package com.zalletia.belnenex.server.utils;

import android.content.Context;
import android.content.Intent;

import com.zalletia.belnenex.server.AppDownloadServer;
import com.zalletia.belnenex.server.CifsServer;

/**
 * Starts the app's own services from the main screen: the share server (primary) and the web file
 * server whose port the pairing QR carries (secondary). The callers pass a request code; nothing
 * reads it.
 */
public class ServiceStarter {

    public static void startPrimaryService(Context context, int requestCode) {
        ServiceLauncher.startServiceCompat(context, new Intent(context, CifsServer.class));
    }

    public static void startSecondaryService(Context context, int requestCode) {
        ServiceLauncher.startServiceCompat(context, new Intent(context, AppDownloadServer.class));
    }
}
