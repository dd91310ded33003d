/*
 * Shows frames pushed by a bound service. The activity binds to CifsServer for the control
 * callback, and passes frameListener to the application context as the session that receives
 * frames. Each frame goes into a one-slot queue. A worker thread takes it, copies its bitmap,
 * rotation and mirror flag into fields, and posts a Handler message so the main thread displays
 * them in MyView. Pausing, or a completion callback, ends the activity; finish then stops the
 * worker and recycles the last bitmap.
 */
package com.zalletia.belnenex.server;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.zalletia.belnenex.server.googleplay.R;
import com.zalletia.belnenex.server.utils.FrameBuffer;
import com.zalletia.belnenex.server.utils.VisitReporter;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import unnamed.ApStateUtil;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ScreenCapPlayer extends Activity {
    private MyView screenView;
    private IRemoteControlService service;
    private AppContext appContext;
    /**
     * Created on the main thread, so message 0 updates the view there and message 1 closes the
     * activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (screenView != null && frameBitmap != null && !frameBitmap.isRecycled()) {
                        screenView.setDegrees(rotation);
                        screenView.setFrame(frameBitmap, mirrored);
                    }
                    break;
                case 1:
                    finish();
                    System.gc();
                    break;
            }
        }
    };
    /**
     * Registers the callback once binding completes; onResume also registers it when the service
     * is already known.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IRemoteControlService.Stub.asInterface(binder);
            if (null != service) {
                try {
                    service.setScreenCapPlayerCallback(serviceCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (null != service) {
                try {
                    service.clearScreenCapPlayerCallback();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    protected int rotation;
    private volatile boolean stopped;
    private boolean mirrored;
    private Bitmap frameBitmap;
    private Thread workerThread;
    private boolean legacyDevice;
    private BlockingQueue<FrameBuffer> frameQueue;
    /**
     * Only onComplete acts here, closing the player half a second later through message 1; frames
     * reach the player through frameListener, not onFrame.
     */
    private ScreenCapPlayerCallback.ScreenCapPlayerCallbackStub serviceCallback = new ScreenCapPlayerCallback.ScreenCapPlayerCallbackStub() {

        @Override
        public void onFrame(int screenMode, BitmapData bitmapData) throws RemoteException {
        }

        @Override
        public void onComplete() throws RemoteException {
            handler.sendEmptyMessageDelayed(1, 500);
        }

        @Override
        public void onClosed() throws RemoteException {
        }
    };
    /**
     * The queue holds one frame, so a waiting frame is polled and reset before the new one is
     * offered. This drops stale frames instead of blocking the sender: if A waits when B arrives,
     * A is reset and B is queued.
     */
    private ResultCallback frameListener = new ResultCallback() {

        @Override
        public void onResult(FrameBuffer framebuffer) {
            // keep only the newest frame
            if (frameQueue.size() == 1) {
                FrameBuffer older = frameQueue.poll();
                if (older != null) {
                    older.reset();
                }
            }
            frameQueue.offer(framebuffer);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (AppContext) getApplicationContext();
        setContentView(R.layout.screencap_player);
        frameQueue = new ArrayBlockingQueue<FrameBuffer>(1);
        screenView = (MyView) findViewById(R.id.image_view);

        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        int apState = ApStateUtil.getWifiApState(getApplicationContext());
        if (apState == 13 || apState == 12) {
            legacyDevice = true;
        }

        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // take blocks until a frame arrives, and the interrupt from finish ends the loop.
                // The frame id is used as rotation degrees and isDirty as the mirror flag.
                while (!stopped) {
                    try {
                        FrameBuffer framebuffer = frameQueue.take();
                        frameBitmap = framebuffer.takeBitmap();
                        rotation = framebuffer.getFrameId();
                        mirrored = framebuffer.isDirty();
                        handler.sendEmptyMessage(0);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        });
        workerThread.start();
    }

    @Override
    protected void onPause() {
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {
        }
        appContext.clearSession();
        if (null != service) {
            try {
                service.clearScreenCapPlayerCallback();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        super.onPause();
        appContext.setReady(true);
        finish();
    }

    @Override
    protected void onResume() {
        if (null != service) {
            try {
                service.setScreenCapPlayerCallback(serviceCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // BIND_AUTO_CREATE starts the service if needed; setSession makes frames flow into the
        // queue.
        bindService(new Intent(this, CifsServer.class), serviceConnection, BIND_AUTO_CREATE);
        appContext.setSession(frameListener);
        VisitReporter.report(this);
        super.onResume();
    }

    @Override
    public void finish() {
        // Reached from onPause and from message 1. The stopped flag and interrupt release the
        // worker, and the recycled bitmap is then skipped by MyView's onDraw.
        super.finish();
        stopped = true;
        if (null != workerThread) {
            workerThread.interrupt();
        }
        if (null != frameBitmap) {
            frameBitmap.recycle();
        }
    }

}
