/*
 * Short-lived entry activity that obtains screen-capture consent, hands it to ScreenMirrorService
 * and then finishes. onCreate first asks for the overlay permission unless the app runs with the
 * system UID. It then either launches the capture consent screen or, if MirrorManager reports a
 * projection already running, just starts the service. The consent result arrives in
 * onActivityResult, which forwards the result code and data intent under the keys code and data
 * that ScreenMirrorService.onStartCommand reads.
 */
package com.belnenex.tvmirror.server;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;

import androidx.fragment.app.FragmentActivity;

import com.zalletia.belnenex.server.utils.ServiceLauncher;

import java.util.List;

import unnamed.ChannelEntry;
import unnamed.ChannelHelper;
import unnamed.PermissionRequest;

public class ScreenMirrorActivity extends FragmentActivity {
    private final String tag = "ScreenMirrorActivity";
    /**
     * Links the consent request to its result in onActivityResult; any other request code is
     * ignored there.
     */
    private final int screenCaptureRequestCode = 100;
    private MediaProjectionManager projectionManager;
    private SurfaceView surfaceView;
    private PermissionRequest permissionRequester;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == screenCaptureRequestCode) {
            // A denial or cancel ends the activity without starting the service, so no projection
            // is created.
            if (resultCode != RESULT_OK) {
                Log.e(tag, "onActivityResult resultCode = " + resultCode);
                finish();
            } else {
                Log.e(tag, "onActivityResult resultCode = " + requestCode + " intent : " + intent);
                final Intent serviceIntent = new Intent(getApplicationContext(), ScreenMirrorService.class);
                serviceIntent.putExtra("code", resultCode);
                serviceIntent.putExtra("data", intent);
                // The service builds the MediaProjection itself from this code and intent through
                // MediaProjectionManager.getMediaProjection.
                ServiceLauncher.startServiceCompat(this, serviceIntent);

                finish();
            }
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(tag, "onCreate.");
        if (!ServiceLauncher.isSystemUidApp(this)) {
            permissionRequester = PermissionRequest.from(this);
            try {
                permissionRequester.addPermission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                        .requestNow(new ChannelEntry() {
                            @Override
                            public void onDenied(List permissions, boolean flag) {
                                ChannelHelper.onDenied(this, permissions, flag);
                            }

                            @Override
                            public void onGranted(List<String> permissions, boolean flag) {
                                Log.d(tag, "gran system alert window permission!!!!");
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 如果没有投屏，申请新的
        if (!MirrorManager.getInstance(getApplicationContext()).isProjecting()) {
            projectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(projectionManager.createScreenCaptureIntent(), screenCaptureRequestCode);
        } else {
            // Sent without extras, so onStartCommand skips projection setup and the service relies
            // on the projection MirrorManager already holds.
            final Intent serviceIntent = new Intent(getApplicationContext(), ScreenMirrorService.class);
            ServiceLauncher.startServiceCompat(this, serviceIntent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(tag, "onDestroy.");
    }
}
