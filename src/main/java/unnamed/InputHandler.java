package unnamed;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.IWindowManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.android.internal.view.IInputMethodManager;
import com.zalletia.escreen.ScreenCap;
import com.zalletia.belnenex.server.AppCatalog;
import com.zalletia.belnenex.server.AudioPlayer;
import com.zalletia.belnenex.server.CifsServer;
import com.zalletia.belnenex.server.CopyRateActivity;
import com.zalletia.belnenex.server.DocumentActivity;
import com.zalletia.belnenex.server.HTTPImagePlayer;
import com.zalletia.emedia.mediarenderer.VideoPlayer;
import com.zalletia.belnenex.server.googleplay.R;
import com.zalletia.belnenex.server.PointerOverlay;
import com.zalletia.belnenex.server.utils.ApkUpdater;
import com.zalletia.belnenex.server.utils.DeviceIdentity;
import com.zalletia.belnenex.server.utils.DeviceInfo;
import com.zalletia.belnenex.server.utils.MimeTypeUtils;
import com.zalletia.belnenex.server.utils.UrlCodec;
import com.belnenex.encrypt.BelnenexLog;
import com.belnenex.tvmirror.bean.MediaDevice;
import com.belnenex.tvmirror.server.MirrorManager;
import com.zalletia.belnenex.server.QrCodeHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Random;

@TargetApi(17)
public class InputHandler implements Runnable {
    private static final int LONG_PRESS_MS = 500;

    public static final String LOG_TAG = "InputHandler";

    private Socket socket;

    private CifsServer server;
    private InputStream inputStream;
    private IWindowManager wm;
    private Instrumentation instrumentation = new Instrumentation();
    private WindowManager windowManager;
    private PackageManager pm;
    private ActivityManager activityManager;
    private boolean closed;
    private boolean unusedFlagT;
    private boolean unusedFlagU;
    private boolean screenCapActive;
    private int savedVolume;
    private boolean muted = false;
    private int tapCounter = 0;


    private static final String KEY_EVENT_CMD          = "KEYEVENT";
    private static final String TOUCH_EVENT_CMD        = "TOUCHEVENT";
    private static final String CONTENT_CMD            = "CONTENT";
    private static final String SWITCH_EVENT_CMD       = "SWICHEVENT";
    private static final String MOUSE_ENABLE_EVENT_CMD = "MOUSEENABLEEVENT";
    private static final String START_MUSIC_EVENT_CMD  = "STARTMUSICEVENT";
    private static final String START_BROWSER_EVENT_CMD  = "STARTBROWSEREVENT";
    private static final String START_IMAGE_EVENT_CMD  = "STARTIMAGEEVENT";
    private static final String GET_APP_INFOS_EVENT_CMD= "GETAPPINFOSEVNET";
    private static final String START_APP_EVENT_CMD    = "STARTAPPEVNET";
    private static final String SET_MUTE_EVENT_CMD     = "SETMUTEEVENT";
    private static final String GET_FB_INFO_CMD        = "GETFBINFO";
    private static final String AIR_MOUSE_EVENT_CMD   = "AIRMOUSEEVNET";
    private static final String AIR_CLICK_EVENT_CMD   = "AIRCLICKEVENT";
    private static final String GYROSCOPE_EVENT_CMD  = "GYROSCOPEEVENT";
    private static final String SLIDE_EVENT_CMD        = "SLIDEEVENT";
    private static final String MIRROR_TOUCH_EVENT_CMD = "MIRRORTOUCHEVENT";
    private static final String OPEN_LINK_CMD          = "OpenLink";
    private static final String CHECK_PASSWORD_CMD     = "CHECKPASSWORD";
    private static final String GET_PASSWORD_CONFIG_CMD = "GETPASSWORDCONFIG";

    private ClientSession clientWriter;
    private boolean touchDragging;
    private float lastRawX = -1;
    private float lastRawY = -1;
    private float cursorX = 0;
    private float cursorY = 0;
    // 点击屏幕保存坐标
    private float pressDownX = 0;
    private float pressDownY = 0;

    private int referenceWidth = 1280;
    private int referenceHeight = 720;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private long lastDownTime = 0;
    private long lastSendTime = 0;

    private int inputMode     = 0;

    private boolean pressHandled;
    private String netfsPathFormat = "/data/netfs/%s";
    private String netfsSdcardPathFormat = "/data/netfs/sdcard/%s";
    private String sdcardRoot = "/mnt/sdcard";
    private String httpUrlFormat = "http://%s:%s";
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    private String uploadUrl;
    private String currentUrl;
    private static final int RIGHT_MARGIN = 12;
    private static final int BOTTOM_MARGIN = 21;
    // 计算陀螺仪光标滑动 缩放系数
    private float gyroScaleX = 0f;
    private float gyroScaleY = 0f;
    float lastDragX = 0;
    float lastDragY = 0;
    private int unusedLastKey = -1;
    private final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private final String cacheDirPath = externalStoragePath + "/.belnenex_cache";
    private String clientIp = null;

    public InputHandler(CifsServer server, ClientSession clientSession, Socket socket) {
        this.socket = socket;
        this.clientWriter = clientSession;
        this.server = server;
        try {
            inputStream = socket.getInputStream();
            socket.setReceiveBufferSize(2048);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            clientIp = socket.getInetAddress().getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        wm = IWindowManager.Stub.asInterface(ServiceManager.getService("window"));
        windowManager = (WindowManager) this.server.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics disp = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 11) {
            Point realSize = new Point();
            try {
                windowManager.getDefaultDisplay().getRealSize(realSize);
                screenWidth = realSize.x;
                screenHeight = realSize.y;
            } catch (NoSuchMethodError nsme) {

            }
        } else {
            windowManager.getDefaultDisplay().getMetrics(disp);
            screenWidth = disp.widthPixels;
            screenHeight = disp.heightPixels;
        }

        pm = server.getPackageManager();
        activityManager = (ActivityManager) this.server.getSystemService(Context.ACTIVITY_SERVICE);
        // 光标移动单位加速度
        gyroScaleX = screenWidth*1.0f / 9.81f;
        gyroScaleY = screenHeight*1.0f / 9.81f;
    }

    // 单点按下和抬起
    private void sendSinglePointer(float x, float y, int action) {
        PointF[] ppf = new PointF[1];
        ppf[0] = new PointF(x, y);
        sendPointers(ppf, action);
    }

    private void handleCommand(String cmds) {
        if (cmds.contains("set_mirror_disconnect")) {
            Log.d("belnenex", "set mirror disconnect " + clientIp);
            sendDisconnectBroadcast(server, clientIp);
        }
        String[] clines = cmds.split("\r\n");
        if (clines.length<=1) {
            return;
        }
        int i, action = -1;

        if (cmds.indexOf("CheckACK") != -1) {
            clientWriter.write("CheckACK online".getBytes());
        }

        if (clines[0].equals(GET_PASSWORD_CONFIG_CMD)) {
            clientWriter.write("configed none\r\n\r\n".getBytes());
        } else if (clines[0].equals(CHECK_PASSWORD_CMD)) {
            if (clines.length > 1) {
                if (clines[1].equals("1234")) {
                    clientWriter.write("check success\r\n\r\n".getBytes());
                } else {
                    clientWriter.write("check failed\r\n\r\n".getBytes());
                }
            }

        } else if (clines[0].equals("TVMirrorStart")) {
            Log.d(LOG_TAG, "mirrorStart " + clientIp);
            if (DeviceIdentity.verifyStatus(server) == 0) {
                MediaDevice mediaDevice = new MediaDevice(2);
                mediaDevice.active = true;
                mediaDevice.ipAddr = clientIp;
                MirrorManager.getInstance(server).addDevice(mediaDevice);
            }
        } else if (clines[0].equals("TVMirrorStop")) {
            Log.d(LOG_TAG, "mirrorStop " + clientIp);
            MediaDevice mediaDevice = new MediaDevice();
            mediaDevice.active = true;
            mediaDevice.ipAddr = clientIp;
            MirrorManager.getInstance(server).removeDevice(mediaDevice);
        } else if (clines[0].equals("getFeatures")) {
            if (clines.length > 1) {
                clientWriter.write(CifsServer.serverFeatures.getBytes());
            }
        } else if (clines[0].equals("uninstallApp")) {
            if (clines.length > 1) {
                server.uninstallPackage(clines[1].trim());
            }
        } else if (clines[0].equals("sayHello")) {
            if (clines.length > 1) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = clines[1];
                server.handler.sendMessage(msg);
            }
        } else if (clines[0].equals("sayByebye")) {
            if (clines.length > 1) {
                Message msg = new Message();
                msg.what = 6;
                msg.obj = clines[1];
                server.handler.sendMessage(msg);
            }
        } else if (clines[0].equals("auth")) {
            if (clines.length > 1) {
                String[] info = clines[1].split(" ");
                if (info.length > 2) {
                    sdcardRoot = info[0];
                    String clientAddress = socket.getInetAddress().getHostAddress();
                    netfsPathFormat = String.format(netfsPathFormat, clientAddress);
                    httpUrlFormat = String.format(httpUrlFormat, clientAddress, info[1]);
                }
            }
        } else if (clines[0].equals("HeartBeat")) {
            // heartbeat needs no reply
        } else if (clines[0].equals("serverinfo")) {
            if (clines.length > 1) {
                String vn = "version:" + server.versionCode;
                clientWriter.write(vn.getBytes());
            }
        } else if (clines[0].equals("CheckMounted")) {
            // nothing to do
        } else if (clines[0].equals("Savefile")) {
            if (clines.length > 1) {
                downloadFile(clines[1], false);
            }
        } else if (clines[0].equals("downloadapk")) {
            if (clines.length > 1) {
                String ver = clines[1].split(" ")[0];
                ApkUpdater.downloadApk(server, ver);
            }
        } else if (clines[0].equals("Openfile")) {
            if (clines.length > 1) {
                String[] info = clines[1].split(" ");
                String remotePathPrefixed = info[1];
                String localPathPrefixed = null;
                String localPath = null;
                // stop media bg
                AudioPlayer.playState = 0;
                VideoPlayer.playState = 0;

                server.postStopBackground();

                // share url
                localPath = this.netfsPathFormat + remotePathPrefixed;
                currentUrl = this.httpUrlFormat + remotePathPrefixed;
                localPath = UrlCodec.decodeUtf8(localPath);
                String fileType = info[2];

                //用户过期的消息下发
                if (DeviceIdentity.verifyStatus(server) != 0) {
                    server.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            server.showToast(server.getString(R.string.auth_status_2));
                        }
                    });
                    fileType = "unknow";
                }

                Intent openIntent = null;
                boolean needDownload = false;
                if (fileType.contains("video")) {
                    needDownload = true;
                    openIntent = new Intent(server, VideoPlayer.class);
                    openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    openIntent.setDataAndType(Uri.parse(this.httpUrlFormat + remotePathPrefixed), fileType);
                    try {
                        server.startActivity(openIntent);
                        needDownload = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (fileType.contains("audio")) {
                    boolean isLiving = false;
                    needDownload = true;
                    try {
                        if (server.mediaControl != null) {
                            if (server.mediaControl.getType().contains("audio")) {
                                isLiving = true;
                            }
                        }
                    } catch (Exception e) {
                    }

                    if (isLiving && AudioPlayer.running) {
                        try {
                            server.mediaControl.prepare(this.httpUrlFormat + remotePathPrefixed, true);
                            needDownload = false;
                        } catch (Exception e) {
                            needDownload = true;
                        }
                    } else {
                        needDownload = true;
                        openIntent = new Intent(server, AudioPlayer.class);
                        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        openIntent.setDataAndType(Uri.parse(this.httpUrlFormat + remotePathPrefixed), fileType);
                        try {
                            server.startActivity(openIntent);
                            needDownload = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (fileType.contains("application")) {
                    openIntent = new Intent(Intent.ACTION_VIEW);
                    String path = localPath.toLowerCase();
                    if (path.endsWith(".doc") || path.endsWith(".xls") || path.endsWith(".txt")
                            || path.endsWith(".ppt") || path.endsWith(".pdf")
                            || path.endsWith(".docx") || path.endsWith(".xlsx") || path.endsWith(".pptx")
                            || path.endsWith(".epub"))
                    {
                        try {
                            forceStopPackage("com.quickoffice.android");
                            forceStopPackage("cn.wps.moffice");
                            forceStopPackage("cn.wps.moffice_i18n_hd");
                            forceStopPackage("cn.wps.moffice_i18n_TV");
                            forceStopPackage("org.geometerplus.zlibrary.ui.android");
                        } catch (Exception e) {
                        }
                        File dirPath = new File(cacheDirPath + "/" + "document");
                        if (!dirPath.exists()) {
                            dirPath.mkdirs();
                        }
                        localPath = UrlCodec.decodeUtf8(localPath);
                        String[] lpv = localPath.split("/");
                        String newFileName;
                        newFileName = lpv[lpv.length - 1];

                        int activeMode = getSavedMode();
                        if (Environment.getExternalStorageDirectory().canWrite()
                                && Environment.getExternalStorageDirectory().listFiles().length != 0) {
                            path.endsWith(".txt");
                        }
                        File docOld = new File(dirPath.getPath() + "/" + newFileName);
                        if (docOld.exists()) {
                            try {
                                Message msg = server.handler.obtainMessage(13);
                                File file = new File(localPath);
                                msg.obj = file.getName();
                                server.handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Intent documentIntent = new Intent(server, DocumentActivity.class);
                            documentIntent.putExtra("httpPath", currentUrl);
                            documentIntent.putExtra("documentPath", currentUrl);
                            documentIntent.putExtra("newPath", dirPath.getPath() + "/" + newFileName);
                            documentIntent.putExtra("type", fileType);
                            documentIntent.putExtra("needLoad", false);
                            documentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                server.startActivity(documentIntent);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            needDownload = false;
                        } else {
                            if (docOld.exists()) {
                                docOld.delete();
                            }
                            Intent documentIntent = new Intent(server, DocumentActivity.class);
                            documentIntent.putExtra("httpPath", currentUrl);
                            documentIntent.putExtra("documentPath", currentUrl);
                            documentIntent.putExtra("newPath", dirPath.getPath() + "/" + newFileName);
                            documentIntent.putExtra("type", fileType);
                            documentIntent.putExtra("needLoad", true);
                            documentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                server.startActivity(documentIntent);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            needDownload = true;
                        }
                    } else if (path.endsWith("apk")) {
                        downloadFile(clines[1], true);
                        return;
                    } else {
                        needDownload = true;
                        openIntent = new Intent(Intent.ACTION_VIEW);
                    }
                } else if (fileType.contains("text")) {
                    openIntent = new Intent(Intent.ACTION_VIEW);
                    openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    boolean open = false;
                    openIntent.setComponent(new ComponentName("com.qq.reader", "com.qq.reader.TypeContext"));
                    try {
                        Message msg = server.handler.obtainMessage(3);
                        msg.obj = new File(localPath).getName();
                        server.handler.sendMessage(msg);

                        server.startActivity(openIntent);
                        open = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!open) {
                        openIntent = new Intent(Intent.ACTION_VIEW);
                        openIntent.setComponent(new ComponentName("com.android.htmlviewer",
                                "com.android.htmlviewer.HTMLViewerActivity"));
                    }
                    needDownload = true;
                } else if (fileType.contains("image")) {
                    String localPathP = null, localPathN = null, remotePathP = null, remotePathN = null;
                    String sourcePath = this.httpUrlFormat + remotePathPrefixed;
                    try {
                        localPathPrefixed = this.netfsPathFormat + sdcardRoot + "/.esharecache/720p/" +
                                UrlCodec.decodeUtf8(remotePathPrefixed)
                                        .replace(sdcardRoot, "")
                                        .replace("/", "$");
                    } catch (Exception e) {
                        e.printStackTrace();
                        localPathPrefixed = null;
                    }
                    if (new File(localPathPrefixed).exists()) {
                        sourcePath = this.httpUrlFormat + UrlCodec.encodePathSegments(sdcardRoot + "/.esharecache/720p/" +
                                UrlCodec.decodeUtf8(remotePathPrefixed)
                                        .replace(sdcardRoot, "")
                                        .replace("/", "$"));
                        localPath = localPathPrefixed;
                    }
                    if (info.length == 5) {

                        if (!TextUtils.isEmpty(info[3])) {
                            localPathP = this.netfsPathFormat + info[3];
                            remotePathP = this.httpUrlFormat + info[3];
                            localPathP = UrlCodec.decodeUtf8(localPathP);
                            try {
                                localPathPrefixed = this.netfsPathFormat + sdcardRoot + "/.esharecache/720p/" +
                                        UrlCodec.decodeUtf8(info[3])
                                                .replace(sdcardRoot, "")
                                                .replace("/", "$");
                            } catch (Exception e) {
                                localPathPrefixed = null;
                            }
                            if (new File(localPathPrefixed).exists()) {
                                remotePathP = this.httpUrlFormat + UrlCodec.encodePathSegments(sdcardRoot + "/.esharecache/720p/" +
                                        UrlCodec.decodeUtf8(info[3])
                                                .replace(sdcardRoot, "")
                                                .replace("/", "$"));
                                localPathP = localPathPrefixed;
                            }
                        }
                        if (!TextUtils.isEmpty(info[4])) {
                            localPathN = this.netfsPathFormat + info[4];
                            remotePathN = this.httpUrlFormat + info[4];
                            localPathN = UrlCodec.decodeUtf8(localPathN);
                            try {
                                localPathPrefixed = this.netfsPathFormat + sdcardRoot + "/.esharecache/720p/" +
                                        UrlCodec.decodeUtf8(info[4])
                                                .replace(sdcardRoot, "")
                                                .replace("/", "$");
                            } catch (Exception e) {
                                localPathPrefixed = null;
                            }
                            if (new File(localPathPrefixed).exists()) {
                                remotePathN = this.httpUrlFormat + UrlCodec.encodePathSegments(sdcardRoot + "/.esharecache/720p/" +
                                        UrlCodec.decodeUtf8(info[4])
                                                .replace(sdcardRoot, "")
                                                .replace("/", "$"));
                                localPathN = localPathPrefixed;
                            }
                        }
                        if (server.playerCallback != null) {
                            try {
                                server.playerCallback.openImage(
                                        localPath, localPathP, localPathN,
                                        sourcePath, remotePathP, remotePathN);
                                needDownload = false;
                            } catch (Exception e) {
                                needDownload = true;
                            }
                        } else {
                            needDownload = true;
                        }
                        openIntent = new Intent(server, HTTPImagePlayer.class);
                        if (localPathP != null) {
                            openIntent.putExtra("prePath", localPathP);
                        }
                        if (localPathN != null) {
                            openIntent.putExtra("nextPath", localPathN);
                        }
                        if (remotePathP != null) {
                            openIntent.putExtra("httpprePath", remotePathP);
                        }
                        if (remotePathN != null) {
                            openIntent.putExtra("httpnextPath", remotePathN);
                        }
                        openIntent.putExtra("httpPath", sourcePath);
                    } else {
                        if (server.playerCallback != null) {
                            try {
                                server.playerCallback.notifyStatus(localPath, sourcePath);
                                needDownload = false;
                            } catch (Exception e) {
                                needDownload = true;
                            }
                        } else {
                            needDownload = true;
                        }
                        openIntent = new Intent(server, HTTPImagePlayer.class);
                        openIntent.putExtra("httpPath", sourcePath);
                    }
                } else {
                    needDownload = true;
                    openIntent = new Intent(Intent.ACTION_VIEW);
                    Message msg = server.handler.obtainMessage(3);
                    File file = new File(localPath);
                    msg.obj = file.getName();
                    server.handler.sendMessage(msg);
                }

                if (needDownload) {
                    openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    openIntent.setDataAndType(Uri.fromFile(new File(localPath)), fileType);
                    try {
                        server.startActivity(openIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (clines[0].equals("MediaControl")) {
            if (clines.length > 1) {
                String[] info = clines[1].split(" ");

                if (info[0].contains("play")) {
                    if (server.mediaControl != null) {
                        try {
                            server.mediaControl.play();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (info[0].contains("pause")) {
                    if (server.mediaControl != null) {
                        try {
                            server.mediaControl.pause();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (info[0].contains("stop")) {
                    if (server.mediaControl != null) {
                        try {
                            server.mediaControl.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (info[0].contains("finish")) {
                    if (server.mediaControl != null) {
                        try {
                            server.mediaControl.onComplete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (info[0].contains("seekTo")) {
                    if (server.mediaControl != null) {
                        try {
                            server.mediaControl.seekTo(Integer.valueOf(info[1]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (info[0].contains("getCurrentPos")) {
                    int pos = 0;
                    if (server.mediaControl != null) {
                        try {
                            pos = server.mediaControl.getPosition();
                        } catch (Exception e) {
                        }
                    }
                    clientWriter.write(String.valueOf(pos).getBytes());
                } else if (info[0].contains("getCurrentPosition")) {
                    int pos = 0;
                    if (server.mediaControl != null) {
                        try {
                            pos = server.mediaControl.getPosition();
                        } catch (Exception e) {
                        }
                    }
                    clientWriter.write(("CurrentPosition:" + pos).getBytes());
                } else if (info[0].contains("getPlayingInfo")) {
                    try {
                        String value = server.mediaControl.getSource();
                        clientWriter.write(value.getBytes());
                    } catch (Exception e) {
                    }
                } else if (info[0].contains("getCurrentVolume")) {
                    clientWriter.write(("CurrentVolume:" + server.volumeText).getBytes());
                } else if (info[0].contains("setVolume")) {
                    try {
                        int value = Integer.valueOf(info[1]);
                        server.setVolume2(value);
                        if (server.mediaControl != null) {
                            try {
                                server.mediaControl.setVolume(value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (info[0].contains("getVolume")) {
                    clientWriter.write(server.volumeText.getBytes());
                } else if (info[0].contains("getDuration")) {
                    int duration = 0;
                    if (server.mediaControl != null) {
                        try {
                            duration = server.mediaControl.getDuration();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    clientWriter.write(String.valueOf(duration).getBytes());
                } else if (info[0].contains("getMediaDuration")) {
                    int duration = 0;
                    if (server.mediaControl != null) {
                        try {
                            duration = server.mediaControl.getDuration();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    clientWriter.write(("MediaDuration:" + duration).getBytes());
                }
            }
        } else if (clines[0].equals("ImageControl")) {
            if (clines.length > 1) {
                String[] info = clines[1].split(" ");
                if (info[0].contains("translate")) {

                    if (server.playerCallback != null) {
                        try {
                            if (info.length == 4) {
                                float angle = Float.valueOf(info[1]);
                                float x = Float.valueOf(info[2]);
                                float y = Float.valueOf(info[3]);
                                server.playerCallback.setRotation(angle, x, y);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (info[0].contains("scale")) {

                    if (server.playerCallback != null) {
                        try {
                            if (info.length == 4) {
                                float x = Float.valueOf(info[1]);
                                float y = Float.valueOf(info[2]);

                                float scale = Float.valueOf(info[3]);

                                server.playerCallback.setTranslation(scale, x, y);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (info[0].contains("getimagecurrentpos")) {

                    String path = "a";
                    if (server.playerCallback != null) {
                        try {
                            path = server.playerCallback.getCurrentPath();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    clientWriter.write(path.getBytes());
                } else if (info[0].contains("rotate")) {

                    if (server.playerCallback != null) {
                        try {
                            int dir = Integer.valueOf(info[1]);
                            server.playerCallback.seekTo(dir);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (info[0].contains("play")) {
                    if (server.playerCallback != null) {
                        try {
                            server.playerCallback.play();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (info[0].contains("theme")) {
                    if (server.playerCallback != null) {
                        try {
                            server.playerCallback.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (info[0].contains("finish")) {
                    if (server.playerCallback != null) {
                        try {
                            server.playerCallback.onStarted();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (clines[0].equals("CopyControl")) {
            if (clines.length > 1) {
                String[] info = clines[1].split(" ");

                if (info[0].contains("getCurrentPos")) {
                    String path = "";
                    if (server.stateCallback != null) {
                        try {
                            path = server.stateCallback.getCopyPath();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    clientWriter.write(path.getBytes());
                }
            }
        } else if (clines[0].equals("ScreenCap")) {
            if (clines.length > 1) {
                String[] info = clines[1].split(" ");

                if (info[0].equals("finish")) {

                    if (server.remoteControl != null) {
                        try {
                            server.remoteControl.onComplete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    server.stopVoicePlayer();
                } else if (info[0].equals("start")) {
                    server.stopVoiceAndDisconnect();
                } else if (info[0].equals("stop")) {
                    server.onStopRequested();
                }
            }
        } else if (clines[0].equals(KEY_EVENT_CMD)) {
            String[] keyinfo = clines[1].split(" ");
            int keycode;

            try {
                keycode = Integer.parseInt(keyinfo[0], 10);
                Log.e("belnenex", "Inject keycode ............." + keycode);
                if (keycode == KeyEvent.KEYCODE_VOLUME_UP
                        || keycode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    if (savedVolume > 0) {
                        server.setVolume2(savedVolume);
                        savedVolume = 0;
                    }
                }
                if (KeyEvent.KEYCODE_ENTER == keycode) {
                    keycode = KeyEvent.KEYCODE_DPAD_CENTER;// 66 to 23
                }
                sendKey(keycode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (clines[0].equals(SLIDE_EVENT_CMD)) {
            int type = 0;
            int tmp = 0;
            String readData = cmds;
            String EVENT_TAG = SLIDE_EVENT_CMD;
            String[] strs = readData.split(EVENT_TAG);

            for (int i2 = 1; i2 < strs.length; i2++) {
                String readData2 = strs[i2];
                String[] tempData = readData2.split("\r\n");
                if (tempData.length > 3) {
                    if (tempData[1] == null) {
                        continue;
                    }
                    type = Integer.parseInt(tempData[1]);
                    if (tempData[2] == null) {
                        tmp = -1;
                    } else
                        tmp = Integer.parseInt(tempData[2]);

                    if (tmp == -1) {
                        continue;
                    }
                    ArrayList<PointF> points = parsePoints(tempData[3]);
                    if (points.size() <= 0) {
                        continue;
                    }
                    PointF[] ppf = new PointF[points.size()];
                    for (int i3 = 0; i3 < points.size(); i3++) {
                        ppf[i3] = new PointF();
                        if (type == 0) {
                            ppf[i3].x = points.get(i3).x;
                            ppf[i3].y = cursorY;
                        } else if (type == 1) {
                            ppf[i3].x = cursorX;
                            ppf[i3].y = points.get(i3).y;
                        }
                        // 校正光标边界
                        if (ppf[i3].x < 0) {
                            ppf[i3].x = 0;
                        }
                        if (ppf[i3].y < 0) {
                            ppf[i3].y = 0;
                        }
                        if (ppf[i3].x >= screenWidth) {
                            ppf[i3].x = screenWidth - 1;
                        }
                        if (ppf[i3].y >= screenHeight) {
                            ppf[i3].y = screenHeight - 1;
                        }
                    }
                    sendPointers(ppf, tmp);
                }
            }

        } else if (clines[0].equals(MIRROR_TOUCH_EVENT_CMD)) {
            String readData = cmds;
            String[] strs = readData.split(MIRROR_TOUCH_EVENT_CMD);
            server.cancelScheduledTick();
            onInputModeChanged(1);
            for (int i2 = 1; i2 < strs.length; i2++) {
                String readData2 = strs[i2];
                String[] tempData = readData2.split("\r\n");
                if (tempData.length > 2) {
                    if (tempData[1] == null) {
                        continue;
                    }
                    action = Integer.parseInt(tempData[1]);
                    if (action == -1) {
                        continue;
                    }

                    ArrayList<PointF> points = parsePoints(tempData[2]);
                    if (points.size() <= 0) {
                        continue;
                    }
                    float mX = points.get(0).x;    // 真实的TV屏幕位置
                    float mY = points.get(0).y;

                    setTouchMode(true);
                    moveMouse((int) mX, (int) mY);
                    PointF[] ppf = new PointF[points.size()];
                    for (int i3 = 0; i3 < points.size(); i3++) {
                        ppf[i3] = new PointF();
                        ppf[i3].x = points.get(i3).x;   // 绝对坐标处理TV端光标滑动坐标带入 整数像素每次变化
                        ppf[i3].y = points.get(i3).y;


                    }
                    sendPointers(ppf, action);

                }
            }


        } else if (clines[0].equals(TOUCH_EVENT_CMD)) {
            String readData = cmds;
            String EVENT_TAG = TOUCH_EVENT_CMD;
            String[] strs = readData.split(EVENT_TAG);
            server.cancelScheduledTick();
            for (int i2 = 1; i2 < strs.length; i2++) {
                String readData2 = strs[i2];
                String[] tempData = readData2.split("\r\n");
                if (tempData.length > 2) {
                    if (tempData[1] == null) {
                        continue;
                    }
                    action = Integer.parseInt(tempData[1]);
                    if (action == -1) {
                        continue;
                    }

                    ArrayList<PointF> points = parsePoints(tempData[2]);
                    if (points.size() <= 0) {
                        continue;
                    }
                    float mX = points.get(0).x;    // 真实的TV屏幕位置
                    float mY = points.get(0).y;

                    if (inputMode == 1) {
                        setTouchMode(true);
                        moveMouse((int) mX, (int) mY);
                        PointF[] ppf = new PointF[points.size()];
                        for (int i3 = 0; i3 < points.size(); i3++) {
                            ppf[i3] = new PointF();
                            ppf[i3].x = points.get(i3).x;
                            ppf[i3].y = points.get(i3).y;
                        }
                        sendPointers(ppf, action);
                    } else {
                        if (points.size() > 1) {
                            float fakeX = cursorX;
                            float fakeY = cursorY;
                            if(fakeY >= screenHeight){ fakeY = screenHeight - 1;}
                            if(fakeX >= screenWidth){ fakeX = screenWidth - 1;}
                            // 判断目前是否在拖动
                            if(touchDragging == false) {
                                touchDragging = true;
                                setTouchMode(false);
                                sendSinglePointer(fakeX, fakeY, MotionEvent.ACTION_DOWN);             // 按下位置是按下时候的位置
                            }
                            else {
                                float x = points.get(0).x - lastRawX; // 光标偏移量(x)
                                float y = points.get(0).y - lastRawY; // 光标偏移量(y)
                                float fakeX2 = cursorX + x;
                                float fakeY2 = cursorY + y;
                                if (fakeX2 < 0) {
                                    fakeX2 = 0;
                                }
                                if (fakeY2 < 0) {
                                    fakeY2 = 0;
                                }
                                if (fakeX2 >= screenWidth) {
                                    fakeX2 = screenWidth - 1;
                                }
                                if (fakeY2 >= screenHeight) {
                                    fakeY2 = screenHeight - 1;
                                }
                                if(System.currentTimeMillis() - lastSendTime > 55)
                                { //丢帧处理，光标不能越过坐标边界
                                sendSinglePointer(fakeX2, fakeY2, MotionEvent.ACTION_MOVE);
                                lastSendTime = System.currentTimeMillis();
                                }
                            }
                            lastDragX = fakeX;
                            lastDragY = fakeY;
                            continue;
                        }else if(action == MotionEvent.ACTION_UP && touchDragging == true){
                            touchDragging = false;
                            sendSinglePointer(lastDragX, lastDragY, action);
                            lastRawX = -1;
                            lastRawY = -1;
                            continue;
                        }
                        if (action == MotionEvent.ACTION_MOVE) {           //光标连续滑动转认定鼠标模式
                            tapCounter ++;

                            if(tapCounter > 5){
                                tapCounter = 0;
                                setTouchMode(true);
                            }
                        }else{
                            tapCounter = 0;
                        }
                        if (lastRawX == -1 && lastRawY == -1) {
                            lastRawX = mX;
                            lastRawY = mY;
                        }

                        float x = mX - lastRawX; // 光标偏移量(x)
                        float y = mY - lastRawY; // 光标偏移量(y)

                        float fakeX = cursorX + x;
                        float fakeY = cursorY + y;
                        if (fakeX < 0) {
                            fakeX = 0;
                        }
                        if (fakeY < 0) {
                            fakeY = 0;
                        }
                        if (fakeX > screenWidth - RIGHT_MARGIN) {
                            fakeX = screenWidth - RIGHT_MARGIN;
                        }
                        if (fakeY > screenHeight - BOTTOM_MARGIN) {
                            fakeY = screenHeight - BOTTOM_MARGIN;
                        }
                        moveMouse((int) fakeX, (int) fakeY);


                        if (action == MotionEvent.ACTION_UP) {
                            pressHandled = false;
                            touchDragging = false;
                            lastRawX = -1;
                            lastRawY = -1;
                            cursorX += x;
                            cursorY += y;
                            if (cursorX < 0) {
                                cursorX = 0;
                            }
                            if (cursorY < 0) {
                                cursorY = 0;
                            }
                            if (cursorX > screenWidth - RIGHT_MARGIN) {
                                cursorX = screenWidth - RIGHT_MARGIN;
                            }

                            if (cursorY > screenHeight - BOTTOM_MARGIN) {
                                cursorY = screenHeight - BOTTOM_MARGIN;
                            }
                        }

                        if(action == MotionEvent.ACTION_DOWN){
                            lastDownTime = System.currentTimeMillis();
                            pressDownX = mX;
                            pressDownY = mY;
                        }
                        if (!pressHandled && (pressHandled = isTapStill(
                                pressDownX,
                                pressDownY,
                                mX,
                                mY,
                                lastDownTime,
                                System.currentTimeMillis(),
                                LONG_PRESS_MS))) {
                            sendSinglePointer(fakeX, fakeY, MotionEvent.ACTION_DOWN);
                        }

                        if (pressHandled) {
                            if (action == MotionEvent.ACTION_MOVE) {
                                if (System.currentTimeMillis() - lastSendTime > 55) {
                                    sendSinglePointer(fakeX, fakeY, action);
                                    lastSendTime = System.currentTimeMillis();
                                }
                            }
                        }

                        if (action == MotionEvent.ACTION_UP) {

                            if (System.currentTimeMillis() - lastDownTime < 200) {
                                sendSinglePointer(fakeX, fakeY, MotionEvent.ACTION_DOWN);
                                sendSinglePointer(fakeX, fakeY, MotionEvent.ACTION_MOVE);
                                sendSinglePointer(fakeX, fakeY, MotionEvent.ACTION_MOVE);
                            }

                            sendSinglePointer(fakeX, fakeY, action);
                        }
                        if (action == MotionEvent.ACTION_UP) {
                            server.scheduleTick();
                        }
                    }

                }
            }
            server.scheduleTick();
        } else if (clines[0].equals(CONTENT_CMD)) {
            int flags = 0;
            try {
                flags = clines[1] != null ? Integer.parseInt(clines[1]) : 0;
                if (clines.length > 2) {
                    int pos = clines[2].indexOf(" ");
                    String content = clines[2].substring(pos + 1, clines[2].length());
                    if (content.length() > 0) {
                        sendText(content, flags);
                    } else {
                        sendText("", 0);

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        String readData = cmds;

        while (readData.indexOf(SWITCH_EVENT_CMD) != -1) {
            readData = readData.substring(readData.indexOf(SWITCH_EVENT_CMD));
            String[] info = readData.split("\r\n");
            if (info.length>=2 && info[0].equals(SWITCH_EVENT_CMD)) {
                try {
                    if (info[1] != null) {
                        inputMode = Integer.parseInt(info[1]);
                        setTouchMode(false);
                        onInputModeChanged(inputMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (SWITCH_EVENT_CMD.length() >= readData.length()) break;
            readData = readData.substring(SWITCH_EVENT_CMD.length());

        }

        readData = cmds;
        while (readData.indexOf(GET_FB_INFO_CMD) != -1) {
            readData = readData.substring(readData.indexOf(GET_FB_INFO_CMD));
            String[] info = readData.split("\r\n");
            if (info[0].equals(GET_FB_INFO_CMD)) {
                String x = referenceWidth + "\r\n";
                String y = referenceHeight + "\r\n";
                byte[] result = (x + y).getBytes();
                clientWriter.write(result);
            }
            if (GET_FB_INFO_CMD.length() >= readData.length()) break;
            readData = readData.substring(GET_FB_INFO_CMD.length());
        }

        if (clines[0].equals(MOUSE_ENABLE_EVENT_CMD)) {
            try {
                if (clines[1] != null) {
                    this.setTouchMode(Integer.parseInt(clines[1]) == 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (clines[0].equals(START_MUSIC_EVENT_CMD)) {
            openMusicPlayer();
        } else if (clines[0].equals(START_BROWSER_EVENT_CMD)) {
            openBrowser();
        } else if (clines[0].equals(OPEN_LINK_CMD)) {
            if (!TextUtils.isEmpty(clines[1])) {
                openLink(clines[1]);
            }
        } else if(clines[0].equals(START_APP_EVENT_CMD)) {
            if(clines[1] != null) {
                Intent intent = pm.getLaunchIntentForPackage(clines[1]);
                if(intent != null) intent.addCategory(Intent.CATEGORY_LAUNCHER);

                if(intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        server.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (clines[1].equals("com.android.quicksearchbox")) {
                    intent = new Intent("android.search.action.GLOBAL_SEARCH");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        server.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        } else if( clines[0].equals(START_BROWSER_EVENT_CMD)) {
            openBrowser();
        } else if(clines[0].equals(GET_APP_INFOS_EVENT_CMD)) {
            AppCatalog catalog = new AppCatalog(server.getApplicationContext());
            byte[] result = catalog.toBytes();
            clientWriter.write(result);
        } else if(clines[0].equals(SET_MUTE_EVENT_CMD)) {
            muted = !muted;
            toggleMute(muted);
        } else if(clines[0].equals(AIR_MOUSE_EVENT_CMD)) {
            setTouchMode(true);
            server.cancelScheduledTick();
            // 校准目标设备的分辨率
            float gx = Float.parseFloat(clines[1])*screenWidth/referenceWidth;
            float gy = Float.parseFloat(clines[2])*screenHeight/referenceHeight;
            int gact = Integer.parseInt(clines[3]);

            // 绝对坐标处理TV端光标滑动坐标带入 小数像素变化，实现云鼠标加速度
            float fakeX = gx*gyroScaleX + screenWidth / 2;
            float fakeY = gy*gyroScaleY + screenHeight / 2;

            // 校正光标边界
            if (fakeX < -RIGHT_MARGIN) {
                fakeX = 0;
            }
            if (fakeY < -BOTTOM_MARGIN) {
                fakeY = 0;
            }
            if (fakeX > screenWidth - RIGHT_MARGIN) {
                fakeX = screenWidth - RIGHT_MARGIN;
            }
            if (fakeY > screenHeight - BOTTOM_MARGIN) {
                fakeY = screenHeight - BOTTOM_MARGIN;
            }
            moveMouse((int) fakeX, (int) fakeY);
            cursorX = fakeX;
            cursorY = fakeY;
            if(gact != -1) {
                sendSinglePointer(cursorX, cursorY, gact);
            }
            server.scheduleTick();
        } else if(clines[0].equals(AIR_CLICK_EVENT_CMD)) {
            sendSinglePointer(cursorX, cursorY, MotionEvent.ACTION_DOWN);
            sendSinglePointer(cursorX, cursorY, MotionEvent.ACTION_UP);
        } else if(clines[0].equals(START_IMAGE_EVENT_CMD)) {
            screenCapActive = true;
            byte[] imgBuf = ScreenCap.ECloudCapScreen(0, 0, 10);
            byte[] tempBuf = new byte[imgBuf.length+4];
            i = 0;
            int dataLen = tempBuf.length;
            i = writeIntLittleEndian(tempBuf, dataLen, i);
            System.arraycopy(imgBuf, 0, tempBuf, 4, imgBuf.length);

            clientWriter.write(tempBuf);
        } else if(clines[0].equals(GYROSCOPE_EVENT_CMD)) {
            setTouchMode(true);
            server.cancelScheduledTick();
            // 校准目标设备的分辨率
            float fakeX = Float.parseFloat(clines[1])*screenWidth/referenceWidth;
            float fakeY = Float.parseFloat(clines[2])*screenHeight/referenceHeight;
            int gact = Integer.parseInt(clines[3]);

            // 校正光标边界
            if (fakeX < -RIGHT_MARGIN) {
                fakeX = 0;
            }
            if (fakeY < -BOTTOM_MARGIN) {
                fakeY = 0;
            }
            if (fakeX > screenWidth - RIGHT_MARGIN) {
                fakeX = screenWidth - RIGHT_MARGIN;
            }
            if (fakeY > screenHeight - BOTTOM_MARGIN) {
                fakeY = screenHeight - BOTTOM_MARGIN;
            }
            moveMouse((int) fakeX, (int) fakeY);
            cursorX = fakeX;
            cursorY = fakeY;
            if(gact != -1) {
                sendSinglePointer(cursorX, cursorY, gact);
            }
            server.scheduleTick();
        }else if (clines[0].contains("OpenWifiAP")) {
            server.handler.sendEmptyMessage(5);
        } else if (clines[0].contains("ControlWifi")) {
            try {
                String[]strings = cmds.split("\r\n");
                if (strings.length > 5) {
                    String name = strings[1];
                    String password = strings[2];
                    String signalLevel = strings[3];
                    int maxSpeed = Integer.parseInt(strings[4]);
                    int frequency = Integer.parseInt(strings[5]);

                    ArrayList<String> strs = new ArrayList<>();
                    strs.add(name);
                    strs.add(password);
                    strs.add(signalLevel);

                    Message msg = new Message();
                    msg.obj = strs;
                    msg.arg1 = maxSpeed;
                    msg.arg2 = frequency;
                    msg.what = 4;
                    server.handler.dispatchMessage(msg);

                }
            } catch (Exception e) {
            }

        }
    }
    private Intent createViewIntent(String s) {
        Intent mIntent = new Intent();
        mIntent.setData(Uri.parse(s));
        mIntent.setAction(Intent.ACTION_VIEW);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return mIntent;
    }

    private Intent createYoutubeIntent(String s) {
        Intent mIntent = new Intent();
        String pathTemp = QrCodeHelper.fileNameFromPath(s);
        if (pathTemp.length() == "bjVV5INbzVo".length()) {
            mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + pathTemp));
        } else {
            mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/" + pathTemp));
        }
        mIntent.putExtra("VIDEO_ID", pathTemp);
        mIntent.putExtra("force_fullscreen", true);
        mIntent.putExtra("finish_on_ended", true);
        mIntent.setClassName("com.google.android.youtube.tv", "com.google.android.apps.youtube.tv.activity.TvGuideActivity");
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return mIntent;
    }

    private void forceStopPackage(String packageName){
        ApStateUtil.forceStop(activityManager, packageName);
    }

    private int getSavedMode() {
        SharedPreferences sp = server.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sp.getInt("mode", 0);
    }

    private int parseIntOrMinusOne(String value) {
        return value == null ? -1 : Integer.parseInt(value);
    }

    private ArrayList<PointF> parsePoints(String pointInfo) {
        ArrayList<PointF> points = new ArrayList<PointF>();
        try {
            int start, end;
            while (pointInfo.indexOf("{") != -1) {
                start = pointInfo.indexOf("{") + 1;
                end = pointInfo.indexOf("}");
                if (start > 0 && end > 0) {
                    String tp = pointInfo.substring(start, end);
                    String[] tps = tp.split(",");
                    PointF p = new PointF();
                    p.x = Float.parseFloat(tps[0]) * screenWidth/referenceWidth;
                    p.y = Float.parseFloat(tps[1])* screenHeight/referenceHeight;
                    points.add(p);
                } else {
                    break;
                }
                String str = pointInfo.substring(end + 1);
                pointInfo = str;

            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return points;
    }

    public static String randomString(int length) {
        StringBuffer buffer = new StringBuffer();
        Random random = new Random();
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(52);
            char c = chars.charAt(number);
            buffer.append(c);
        }
        return buffer.toString();
    }

    private void goHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        home.addCategory(Intent.CATEGORY_HOME);
        try {
            server.startActivity(home);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasInputMethodPatch() {
        if (DeviceInfo.isRestricted()) {
            return false;
        }
        boolean has = false;
        try {
            IInputMethodManager im = IInputMethodManager.Stub.asInterface(
                    ServiceManager.getService("input_method"));
            Method method = im.getClass().getMethod(
                    "SendContextToFoucusView", String.class);
            has = method != null;
        } catch (Exception e1) {
            BelnenexLog.log(LOG_TAG, "InputMethod patch not found!!!");
        }
        return has;
    }

    private boolean isTapStill(float activeX, float activeY,
                               float nowX, float nowY,
                               long startTime, long nowTime, int longPressMs) {
        float dx = Math.abs(nowX - activeX);
        float dy = Math.abs(nowY - activeY);
        return dx <= 5 && dy <= 5 && nowTime - startTime >= longPressMs;
    }

    public static void sendDisconnectBroadcast(@androidx.annotation.NonNull Context context, @androidx.annotation.NonNull String ip) {
        Intent it = new Intent("com.zalletia.display.action.disconnect_device");
        it.putExtra("device_ip", ip);
        sendBroadcastSafe(context, it);
    }

    public static int writeIntLittleEndian(byte[] buf, int val, int pos) {
        buf[pos + 3] = (byte) (val >> 24);
        buf[pos + 2] = (byte) (val >> 16);
        buf[pos + 1] = (byte) (val >> 8);
        buf[pos + 0] = (byte) (val >> 0);
        return pos + 4;
    }

    private void downloadFile(String shareSavePathAndType, boolean install) {
        if (server.stateCallback != null) {
            try {
                server.stateCallback.init();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String remotePath;
        String localPath;
        String fileType;

        remotePath = shareSavePathAndType.split(" ")[1];
        uploadUrl = this.httpUrlFormat + remotePath;
        String[] names = remotePath.split("/");
        final String fileName = UrlCodec.decodeUtf8(names[names.length - 1]);
        localPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dirPath = new File(localPath + "/" + "Upload");
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }
        fileType = MimeTypeUtils.getMimeType(fileName);
        Intent intentMain = new Intent(server, CopyRateActivity.class);
        intentMain.putExtra("httpPath", uploadUrl);
        intentMain.putExtra("sharePath", this.httpUrlFormat);
        intentMain.putExtra("path", remotePath);
        intentMain.putExtra("type", fileType);
        intentMain.putExtra("newPath", dirPath.getPath() + "/" + fileName);
        intentMain.putExtra("needOpen", install);
        intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            server.startActivity(intentMain);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendBroadcastSafe(@androidx.annotation.NonNull Context context, @androidx.annotation.NonNull Intent intent) {
        sendBroadcastInternal(context, intent, null);
    }

    public static void sendBroadcastInternal(@androidx.annotation.NonNull Context context, @androidx.annotation.NonNull Intent intent,
                                             @androidx.annotation.Nullable String pkg) {
        if (pkg != null) {
            intent.setPackage(pkg);
        }
        try {
            context.sendBroadcastAsUser(intent, android.os.Process.myUserHandle());
        } catch (Exception e) {
            context.sendBroadcast(intent);
        }
    }

    public void sendKey(int keyCode) {
        instrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_DOWN,
                keyCode));
        instrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_UP,
                keyCode));
    }

    void openBrowser() {
        Intent myIntent = new Intent(Intent.ACTION_MAIN);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        ComponentName cn = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        myIntent.setComponent(cn);

        try {
            server.startActivity(myIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    void openMusicPlayer() {
        Intent myIntent = new Intent(Intent.ACTION_MAIN);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        ComponentName cn = new ComponentName("com.android.music", "com.android.music.MusicBrowserActivity");
        myIntent.setComponent(cn);

        try {
            server.startActivity(myIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    void moveMouse(int x, int y) {
        DeviceIdentity.getSerialNumber().equals("boe_2019_tv");
        if (hasInputMethodPatch()) {
            try {
                wm.moveMouseSurface(x, y);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PointerOverlay.getInstance(server).updatePosition(x, y);
        }
    }

    void toggleMute(boolean mute) {
        AudioManager am = (AudioManager) server.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        int vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (vol > 0) {
            savedVolume = vol;
            am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
        } else {
            am.setStreamVolume(AudioManager.STREAM_MUSIC,
                    savedVolume, AudioManager.FLAG_SHOW_UI);
        }
    }

    private void resetState() {
    }

    public void close() {
        closed = true;
        try {
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void sendPointers(PointF[] ppf, int action) {

        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            int[] pointerIds = new int[ppf.length];
            MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[ppf.length];
            for (int i = 0; i < pointerIds.length; i++) {
                pointerIds[i] = i;
                pointerCoords[i] = new MotionEvent.PointerCoords();
                pointerCoords[i].x = ppf[i].x;
                pointerCoords[i].y = ppf[i].y;
                pointerCoords[i].pressure = 2;
            }

            if(action == MotionEvent.ACTION_DOWN){
                lastDownTime = SystemClock.uptimeMillis();
            }
            MotionEvent event = MotionEvent.obtain(
                    lastDownTime,
                    SystemClock.uptimeMillis(),
                    action,
                    ppf.length,
                    pointerIds,
                    pointerCoords,   // 屏幕坐标
                    0,
                    1.0f,
                    1.0f,
                    0,        //deviceID
                    0,
                    0,
                    0);
            try {
                instrumentation.sendPointerSync(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            sendSinglePointer(ppf[0].x,ppf[0].y, action);
        }
    }

    void openLink(String path) {
        Intent mIntent = null;
        if (path.startsWith("https://youtu.be")
                || path.startsWith("https://www.youtube")
                || path.startsWith("http://www.youtube")
                || path.startsWith("https://m.youtube.")
                || path.startsWith("http://m.youtube.")
                ) {

            mIntent = createYoutubeIntent(path);
            String pathTemp = QrCodeHelper.fileNameFromPath(path);

            try {
                server.startActivity(mIntent);
            }catch(ActivityNotFoundException e) {
                try {
                    mIntent.setClassName("com.google.android.youtube", "com.google.android.youtube.WatchActivity");
                    server.startActivity(mIntent);
                }catch (ActivityNotFoundException ce) {
                    try {
                        mIntent.setClassName("com.google.android.youtube", "com.google.android.youtube.UrlActivity");
                        server.startActivity(mIntent);
                    } catch (ActivityNotFoundException ce2) {

                        if (pathTemp.length() == "bjVV5INbzVo".length()) {
                            mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + pathTemp));
                        } else {
                            mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/" + pathTemp));
                        }
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        server.startActivity(mIntent);
                    }
                }
            }

        } else {
            mIntent = createViewIntent(path);
            server.startActivity(mIntent);
        }
    }

    @Override
    public void run() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] data;
        byte[] b = new byte[1024];
        try {
            while (closed != true) {
                int len = 0;
                len = inputStream.read(b);
                if (len == -1) {
                    closed = true;
                    continue;
                }
                baos.write(b, 0, len);
                if (inputStream.available() == 0) {
                    data = baos.toByteArray();
                    baos.reset();
                    String clientCmds = new String(data);

                    if (clientCmds.indexOf("\r\n\r\n") != -1) {
                        String temp = clientCmds.substring(clientCmds.indexOf("\r\n\r\n") + 4);
                        handleCommand(clientCmds.substring(0, clientCmds.indexOf("\r\n\r\n") + 2));
                        while (temp.indexOf("\r\n\r\n") != -1) {
                            String keeptemp = temp.substring(temp.indexOf("\r\n\r\n") + 4);
                            handleCommand(temp.substring(0, temp.indexOf("\r\n\r\n") + 2));
                            System.out.println("inline packet");
                            temp = keeptemp;
                        }
                    } else {
                        handleCommand(clientCmds);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setTouchMode(false);
            if (screenCapActive) {
                ScreenCap.ECloudEScreenDeinit();
            }
            System.gc();
            clientWriter.close();
            try {
                baos.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            close();
        }

    }

    void showTouchDialog() {
        Thread checkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                AlertDialog dialog = new AlertDialog.Builder(server)
                        .setTitle(17039577)
                        .setMessage(17039583)
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        KeyEvent event = new KeyEvent(
                                                SystemClock.uptimeMillis(),
                                                SystemClock.uptimeMillis(),
                                                KeyEvent.ACTION_DOWN,
                                                KeyEvent.KEYCODE_POWER, 0, 0, -1,
                                                0, KeyEvent.FLAG_VIRTUAL_HARD_KEY
                                                | KeyEvent.FLAG_FROM_SYSTEM,
                                                InputDevice.SOURCE_KEYBOARD);
                                    }
                                })
                        .setNegativeButton(android.R.string.no, null).create();
                dialog.getWindow().setType(
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.show();
                Looper.loop();
            }
        });
        checkThread.start();
    }

    void sendText(String content, int cmdFlags) {
        if (!isInputReady()) return;
        try {
            IInputMethodManager im = IInputMethodManager.Stub.asInterface(
                    ServiceManager.getService("input_method"));
            if(cmdFlags==1){
                im.SendContextToFoucusView(content);
            }else {
                im.SendCompossingtextToFocusView(content);
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void setTouchMode(boolean mode) {

    }

    boolean isInputReady() {
        return true;
    }

    void onInputModeChanged(int inputMode) {

    }

}
