/*
 * Foreground service that drives screen mirroring. It turns the capture consent from
 * ScreenMirrorActivity into a MediaProjection stored in MirrorManager and runs a ScreenEncoder on
 * it. Encoded packets come back through onPacket, which wraps each one as a VideoFrame and
 * broadcasts it through MirrorManager. A handler on the creating thread's looper repeats a check
 * every second that drops inactive streams, stops the service when removeInactiveStream returns
 * true, and prunes loop group devices. ProjectionCallback and onDestroy tear everything down, and
 * getInstance exposes the service while it is alive.
 */
package com.belnenex.tvmirror.server;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.zalletia.belnenex.server.googleplay.R;
import com.belnenex.encrypt.BelnenexLog;
import unnamed.PrefsUtils;
import com.belnenex.tvmirror.bean.VideoFrame;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ErrorCode;

public class ScreenMirrorService extends Service implements PacketListener {

    private final String tag = "ScreenMirrorService";
    private VideoEncoder encoder;
    /**
     * Time of the last key-frame request in ms; 0 lets the first qualifying packet request one at
     * once.
     */
    private long lastKeyFrameRequestTime = 0;
    private final int checkMessageWhat = 1;
    private final int checkIntervalMs = 1000;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no service
     * instance is alive.
     */
    private static ScreenMirrorService instance;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        int resultCode = intent.getIntExtra("code", -1);
        Intent data = intent.getParcelableExtra("data");

        Log.e(tag, "onStartCommand resultCode = " + resultCode + " intent11 : " + data);
        if (data != null) {

            MediaProjectionManager mMediaProjectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // Builds the projection from the result code and consent intent forwarded by
            // ScreenMirrorActivity, and stores it in MirrorManager before startEncoder reads it
            // back.
            MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);

            Log.e(tag, "mediaProjection   = " + mediaProjection);
            MirrorManager.getInstance(getApplicationContext()).setMediaProjection(mediaProjection);
            startEncoder();
            // Queues a check one second out; handleMessage requeues each check, so checks keep
            // running until onDestroy clears the handler.
            handler.sendEmptyMessageDelayed(checkMessageWhat, checkIntervalMs);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startEncoder() {
        int port = 0;
        Log.d(tag, "initEncoder = " + port);

        MirrorManager manager = MirrorManager.getInstance(getApplicationContext());
        MediaProjection projection = manager.getMediaProjection();
        if (projection != null) {
            // Registers the stop callback on each start; when the projection ends,
            // ProjectionCallback clears it and stops the service.
            projection.registerCallback(new ProjectionCallback(), null);
            // An encoder from an earlier start is stopped before it is replaced, so only one
            // encoder feeds onPacket.
            if (encoder != null) {
                encoder.stop();
            }
            encoder = new ScreenEncoder(getApplicationContext(), projection);
            encoder.setListener(this);
            encoder.start();
        } else {
            Log.d(tag, "projection is null,service exit");
            this.stopSelf();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == checkMessageWhat) {
                MirrorManager mirrorManager = MirrorManager.getInstance(getApplicationContext());

                // Even after a true result, this pass still prunes devices and requeues the check;
                // removeCallbacksAndMessages in onDestroy ends the chain.
                if (mirrorManager.removeInactiveStream()) {
                    Log.d(tag, "stop service");
                    stopSelf();
                }

                removeLoopGroupDevices();

                handler.sendEmptyMessageDelayed(checkMessageWhat, checkIntervalMs);
            }
        }
    };

    /**
     * 移除记录在 group_json_devices 中、且满足回环条件的设备的投屏流。
     */
    private void removeLoopGroupDevices() {
        String json = PrefsUtils.getString(getApplicationContext(), "group_json_devices");
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                // The stored value must be a JSON array of IP strings; malformed JSON or a null
                // list throws and is caught below, so that pass does nothing.
                ArrayList<String> list = gson.fromJson(json, new TypeToken<ArrayList<String>>() {
                }.getType());

                // Iterating a CopyOnWriteArrayList walks a snapshot, so if removeDevice changes
                // the list mid-loop the iteration is unaffected.
                CopyOnWriteArrayList<ScreenMirrorStreamContext> streams = MirrorManager.getInstance(getApplicationContext()).getStreams();
                for (String item : list) {
                    for (ScreenMirrorStreamContext stream : streams) {
                        if (stream.getDevice().ipAddr.equals(item)) {
                            if (shouldRemoveLoopDevice(item)) {
                                MirrorManager.getInstance(getApplicationContext()).removeDevice(stream.getDevice());
                                Log.w(tag, "removeLoopGroupStream: " + item);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 本机与远端设备处于同一网段时，本机地址末位小于远端地址末位则删除
     *
     * @param deviceIp 远端设备ip
     * @return true 删除loop设备，false 不删除
     */
    private boolean shouldRemoveLoopDevice(String deviceIp) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface ni = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = ni.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress.getAddress().length == 4) {
                        String localAddr = inetAddress.getHostAddress();

                        String devicePrefix = deviceIp.substring(0, deviceIp.lastIndexOf(".") + 1);
                        String deviceLastOctet = deviceIp.substring(deviceIp.lastIndexOf(".") + 1, deviceIp.length());
                        if (localAddr.startsWith(devicePrefix)) {
                            String localLastOctet = localAddr.substring(localAddr.lastIndexOf(".") + 1, localAddr.length());
                            Log.w(tag, "LoopGroupStream remove: " + deviceLastOctet + " -  " + localLastOctet);
                            return Integer.parseInt(localLastOctet) < Integer.parseInt(deviceLastOctet);

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BelnenexLog.log(tag, "onCreate.");

        MirrorManager manager = MirrorManager.getInstance(getApplicationContext());
        MediaProjection projection = manager.getMediaProjection();
        // Covers a start without consent extras while MirrorManager already holds a projection, as
        // ScreenMirrorActivity does when one is running.
        if (projection != null) {
            startEncoder();
        }

        handler.sendEmptyMessageDelayed(checkMessageWhat, checkIntervalMs);
        showNotification();

        instance = this;
    }

    public void showNotification() {
        // The flag limits startForeground to one call until stopNotification clears it.
        if (mNotificationShown) {

            return;
        }

        mNotificationShown = true;
        Log.d(tag, "showNotifycation...");
        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle(this.getString(R.string.app_name))
                .setContentText("BelneNexServer")
                .setSmallIcon(R.drawable.icon);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, a notification needs a channel, and the channel id must equal the one set
            // on the builder below.
            NotificationChannel notificationChannel = new NotificationChannel("BelneNexServer", getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId("BelneNexServer");
        }

        Notification notification = builder.build();
        // The id 65537 must match the one stopNotification cancels.
        startForeground(65537, notification);
    }

    private boolean mNotificationShown = false;

    public void stopNotification() {
        mNotificationShown = false;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(65537);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(tag, "onDestroy.");
        stopNotification();
        MirrorManager.getInstance(this).setSink(ErrorCode.NORMAL);

        // Drops pending periodic checks before the encoder stops, so no check runs against a
        // destroyed service.
        handler.removeCallbacksAndMessages(null);
        if (encoder != null) {
            encoder.stop();
        }

        handler.sendEmptyMessageDelayed(1001, 2000 * 1);

        instance = null;
    }

    @Override
    public void onPacket(byte[] data, int size, int type) {
        VideoFrame videoFrame = null;
        switch (type) {
            case 512:
                // Type 512 becomes a key frame with frame type 0, while 513 and 514 become non-key
                // frames with type 1, all stamped with the wall-clock time of arrival. Any other
                // type leaves videoFrame null, and null is what broadcastMessage receives.
                videoFrame = new VideoFrame(data, size, 0, System.currentTimeMillis(), true);
                break;
            case 513:
                videoFrame = new VideoFrame(data, size, 1, System.currentTimeMillis(), false);
                break;
            case 514:
                videoFrame = new VideoFrame(data, size, 1, System.currentTimeMillis(), false);
                break;
            default:
                break;
        }

        MirrorManager.getInstance(getApplicationContext()).broadcastMessage(videoFrame);

        if (MirrorManager.getInstance(getApplicationContext()).hasActiveStream()) {
            // While any stream is active, a key frame is requested at most once per second: after
            // a request at 4200 ms, a packet at 5000 ms is skipped and one at 5200 ms requests
            // again.
            if (System.currentTimeMillis() - lastKeyFrameRequestTime >= 1000) {
                BelnenexLog.log(tag, "request key frame.");
                encoder.requestKeyFrame();
                lastKeyFrameRequestTime = System.currentTimeMillis();
            }
        }
    }

    public void configureEncoder(final int width, final int height, final int frameRate) {
        // Does nothing until startEncoder has created an encoder.
        if (encoder != null) {
            encoder.configure(width, height, frameRate);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private class ProjectionCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            Log.e(tag, "MediaProjectionCallback interrupt by other application...");
            // Clears the projection held by MirrorManager before stopping the service, whose
            // onDestroy then stops the encoder.
            MirrorManager.getInstance(ScreenMirrorService.this).clearMediaProjection(null);
            ScreenMirrorService.this.stopSelf();
        }
    }


    public static ScreenMirrorService getInstance() {
        return instance;
    }
}
