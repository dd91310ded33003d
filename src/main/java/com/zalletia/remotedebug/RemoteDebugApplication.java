package com.zalletia.remotedebug;

import android.app.Application;

/**
 * The application base class of the app (AppContext).
 */
public class RemoteDebugApplication extends Application {
}
