package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.zalletia.display.AuthHelper;
import com.zalletia.display.AuthListener;
import com.zalletia.display.DisplayDevice;
import com.zalletia.display.RequestCastHelper;
import com.zalletia.eairplay.MirrorActivity;
import com.belnenex.decoder.ShareMax;
import com.belnenex.service.BelneNexStreamService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.PrivateKey;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public class RtspConnection extends Thread {
    private static String lastCastRequestHost = "";
    private static long lastCastRequestTime = 0L;

    private static final byte[] fplyRequest = {70, 80, 76, 89, 3, 1, 1, 0, 0, 0, 0, 4, 2, 0, 1, (byte) 0xbb};
    private static final byte[] headerEndMarker = {0x0d, 0x0a, 0x0d, 0x0a};
    private static final byte[] fplyResponseMarker = {70, 80, 76, 89, 3, 1, 2, 0, 0, 0, 0, (byte) 0x82, 2, 1};

    // Handler message codes
    private final int stateIdle = 1;
    private final int stateSetup = 2;
    private final int statePassword = 3;
    private final int stateStreaming = 4;
    private final int stateTeardown = 5;
    private final int stateFlush = 6;

    private byte[] aesKey = null;
    private byte[] aesIv = null;

    private boolean castRequested;

    private byte[] sessionKey = null;

    private final byte[] localIpBytes;
    private byte[] hwAddress = null;

    private AnnounceInfo announceInfo;

    private String remoteIp;

    private AirPlayStream airPlayStream;
    private PrivateKey privateKey;
    private InputStream inputStream;

    private String clientName = null;
    private Socket socket;
    private int timingPort = 0;
    private int controlPort = 0;

    private long connectTime;

    private float sourceVersion = 0;

    private int timeoutMs = 12000;

    private boolean airplayActive;
    private int audioFormat;
    private boolean closeAfterResponse;

    private int powerOffState;

    private boolean pendingCastRequest;

    private int fullscreenFlag;

    private int rotation = 0;

    private DisplayDevice displayDevice = new DisplayDevice();
    private int castWidth = 0;
    private int castHeight = 0;
    private boolean iosStream;

    public static float parseSourceVersion(String version) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(version);
        if (matcher.find()) {
            return Float.parseFloat(matcher.group(0));
        } else {
            return 240f;
        }
    }

    private int readUntil(ByteBuffer sb, InputStream inputStream, byte[] marker) throws IOException {
        int bytesRead = 0;
        int index = 0;
        try {
            int c;
            while ((c = inputStream.read()) >= 0) {
                bytesRead++;
                byte b = (byte) (c & 0xff);
                sb.put(b);
                if (b == marker[index]) {
                    index++;
                } else {
                    index = 0;
                }

                if (index == marker.length) {
                    return bytesRead;
                }
            }
            Logger.info("screencast", getDeviceDescription() + "socket read timeout < 0,exit");
            return c;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            Logger.info("screencast", "socket read timeout...");
        }

        return -1;
    }

    public static DisplayDevice getDevice(RtspConnection conn) {
        return conn.displayDevice;
    }

    public static void hexDump(byte[] data, int length) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            String t = Integer.toHexString(data[i] & 0x00ff);
            if (t.length() == 1) {
                t = "0" + t;
            }
            stringBuilder.append(" " + t.toUpperCase());
        }
    }

    public RtspConnection(Socket client, PrivateKey pkey) throws IOException {
        super();
        this.socket = client;
        this.inputStream = client.getInputStream();
        InetAddress local = client.getLocalAddress();
        this.localIpBytes = local.getAddress();
        this.remoteIp = client.getInetAddress().getHostAddress();
        this.airplayActive = false;
        AirPlayCore.lastUpdateTime = System.currentTimeMillis();

        AirPlayConfig.instance.setCustomDecoder(false);

        displayDevice.ipAddr = this.remoteIp;
        this.pendingCastRequest = true;
        connectTime = System.currentTimeMillis();

        try {
            this.privateKey = pkey;
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(local);
            // An interface without a hardware address (loopback) takes the fallback below.
            this.hwAddress = java.util.Objects.requireNonNull(networkInterface.getHardwareAddress());
        } catch (Exception e) {

            this.hwAddress = "00:00:00:00:00:00".getBytes();
        }
    }

    private boolean requestScreenAuth(final DisplayDevice device) {
        if (BelneNexStreamService.getInstance().isActive()) {
            this.castAllowed = BelneNexStreamService.getInstance().requestCast(device.ipAddr, device.deviceName);
        } else {
            final CountDownLatch latch = new CountDownLatch(1);
            AuthHelper.getInstance().acquireScreen(device, new AuthListener() {
                @Override
                public void onAllowAcquireScreen() {
                    Logger.info("screencast", "onAllowAcquireScreen");
                    castAllowed = true;
                    latch.countDown();
                }

                @Override
                public void onDenyAcquireScreen() {
                    Logger.info("screencast", "onDenyAcquireScreen");
                    castAllowed = false;
                    latch.countDown();
                }

                @Override
                public void onTimeoutAcquireScreen() {
                    castAllowed = false;
                    Logger.info("screencast", "onTimeoutAcquireScreen");
                    latch.countDown();
                }
            });
            if (ConcurrentUtil.awaitTimedOut(latch, 12000L)) {
                Log.d("screencast", "request cast Message timeout");
                this.castAllowed = false;
            }
        }

        return castAllowed;
    }

    public String getDeviceDescription() {
        return displayDevice != null ? displayDevice.toString() : "";
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case stateIdle:
                    try {
                        if (getDevice(RtspConnection.this).kcp_stream_type == 1) {
                            Logger.info("screencast", getDeviceDescription() + "network kcp stream timeout cancel");
                        } else {
                            if (!AirPlayCore.getInstance().isPlayerNotStopped()) {
                                Logger.warn("screencast", getDeviceDescription() + "network timeout stop " + this);

                                if (isAirplayActive(RtspConnection.this)) {
                                    clearSession();
                                }

                                ConnectionManager.getInstance().onNetworkTimeout(getDevice(RtspConnection.this));

                                DeviceTracker.remove(getDevice(RtspConnection.this));
                                getHandler(RtspConnection.this).sendEmptyMessageDelayed(stateSetup, 3000);

                            } else {
                                Logger.info("screencast", getDeviceDescription() + "network timeout stop (video) " + this);
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;

                case stateSetup:
                    try {
                        Logger.warn("screencast", getDeviceDescription() + "network timeout begin exit... ");
                        AirPlayCore.getInstance().deviceSendA(getDevice(RtspConnection.this));
                        AirPlayCore.getInstance().removeDeviceFromManager(getDevice(RtspConnection.this));
                        AirPlayCore.getInstance().notifyAction("com.zalletia.eairplay.action.disconnected");
                        AirPlayCore.getInstance().setCastingActive(false);
                        Logger.warn("screencast", getDeviceDescription() + "network timeout over exit... ");
                    } catch (Exception e) {
                    }
                    break;

                case statePassword:
                    if (AirPlayConfig.instance.isMirrorAllowed()) {
                        AirPlayCore.getInstance().showPasswordWindow();
                    }
                    break;

                case stateStreaming:
                    ConnectionManager.getInstance().onCastRefused(getDevice(RtspConnection.this));

                    DeviceTracker.remove(getDevice(RtspConnection.this));
                    if (isAirplayActive(RtspConnection.this)) {
                        clearSession();
                    }
                    getHandler(RtspConnection.this).removeCallbacksAndMessages(null);
                    break;

                case stateTeardown:
                    AirPlayCore.getInstance().hidePasswordWindow();
                    break;

                case stateFlush:
                    AirPlayCore.getInstance().showConnectTimeout();
                    break;
            }
        }
    };

    private String unquote(String value) {
        int startIndex = value.startsWith("\"") ? 1 : 0;
        int endIndex = value.length();
        int quoteIndex = value.endsWith("\"") ? 1 : 0;
        return value.substring(startIndex, endIndex - quoteIndex);
    }

    private boolean checkDigestAuth(String method, String auth, String password) {
        final String prefix = "username=";

        if (auth != null) {
            int start = auth.indexOf(prefix);
            if (start > 0) {
                auth = auth.substring(start);
            }
            String[] tokens = auth.split(",");
            String username = "";
            String realm = "";
            String nonce = "";
            String uri = "";
            String response = "";

            for (int i = 0; i < tokens.length; i++) {
                String[] keyVal = tokens[i].split("=");
                if (keyVal.length != 2) {
                    Logger.info("screencast", "continue");
                    continue;
                }

                String key = keyVal[0].trim();
                String val = keyVal[1].trim();

                if (key.equals("username")) {
                    username = unquote(val);
                } else if (key.equals("realm")) {
                    realm = unquote(val);
                } else if (key.equals("nonce")) {
                    nonce = unquote(val);
                } else if (key.equals("uri")) {
                    uri = unquote(val);
                } else if (key.equals("response")) {
                    response = unquote(val);
                }
            }

            String ha1 = Digests.hash(username + ":" + realm + ":" + password);
            ha1 = Digests.hash(ha1 + ":" + nonce + ":" + Digests.hash(method + ":" + uri));

            if (ha1.equals(response)) {
                return true;
            }
        }

        return false;
    }

    public HttpRequestBuilder handleRtspRequest(RtspRequest request) {

        HttpRequestBuilder response = new HttpRequestBuilder("RTSP/1.0 200 OK");

        String challenge = request.getHeader("Apple-Challenge");
        if (challenge != null) {

            response.addHeader("Audio-Jack-Status", "connected; type=analog");
            response.addHeader("CSeq", request.getHeader("CSeq"));

            byte[] decodedChallenge = Base64.decode(challenge, 0);
            ByteArrayOutputStream ms = new ByteArrayOutputStream();
            try {
                ms.write(decodedChallenge);
                ms.write(localIpBytes);
                ms.write(hwAddress);

                int disLength = 32 - ms.size();
                for (int i = 0; i < disLength; i++) {
                    ms.write(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            byte[] rsa = rsaEncrypt(ms.toByteArray());

            String result = Base64.encodeToString(rsa, 0).
                    replace("=", "").replace("\r", "").replace("\n", "");

            response.addHeader("Apple-Response", result);
        }

        String method = request.getMethod();
        String path = request.getPath();
        boolean authFailed = false;

        String password = AirPlayConfig.instance.getServicePassword();
        if (!isNumeric(password))
            password = "";

        DeviceConfig config = AirPlayCore.getInstance().getDeviceConfig();

        Logger.infoFormat("screencast", "%s seq=%s delay=%d avf=%d speed=%d",
                getDeviceDescription(), request.getHeader("CSeq"),
                config.getDelay(), config.getAvf(), config.getSpeed());

        if ((method.contentEquals("SETUP") && StringValidator.isNotEmpty(password) && airplayActive && pendingCastRequest)
                || (path.contentEquals("/info") && StringValidator.isNotEmpty(password) && pendingCastRequest)) {

            if (!checkDigestAuth(request.getMethod(), request.getHeader("Authorization"), password)) {
                if (!DeviceChecks.isSerialLoginDisabled()) {
                    password = AirPlayConfig.instance.getDeviceSerial();
                    if (checkDigestAuth(request.getMethod(), request.getHeader("Authorization"), password)) {
                        authFailed = false;
                        handler.removeMessages(stateIdle);
                        handler.removeMessages(statePassword);
                        Logger.info("screencast", "Authorization success2");
                    } else {
                        authFailed = true;
                    }
                } else {
                    authFailed = true;
                }
            } else {
                authFailed = false;
                handler.removeMessages(stateIdle);
                handler.removeMessages(statePassword);
                Logger.info("screencast", "Authorization success1");
            }

            if (authFailed) {
                response = new HttpRequestBuilder("RTSP/1.0 401 Unauthorized");
                response.addHeader("WWW-Authenticate", "Digest realm=\"screencast\",nonce=\"" + Digests.hash("" + System.currentTimeMillis()) + "\"");
                response.addHeader("Audio-Jack-Status", "connected; type=analog");
                response.addHeader("CSeq", request.getHeader("CSeq"));

                handler.removeMessages(stateIdle);
                handler.removeMessages(statePassword);
                handler.sendEmptyMessageDelayed(statePassword, 1500);
                Logger.info("screencast", "REQ_PASSWORD_MSG " + this);
            }
        }

        handler.removeMessages(stateIdle);
        handler.sendEmptyMessageDelayed(stateIdle, timeoutMs);

        if (airplayActive) {
            timeoutMs = 32000;
        }

        if (authFailed == false) {

            if (method.contentEquals("OPTIONS")) {
                response.addHeader("CSeq", request.getHeader("CSeq"));
                response.addHeader("Video-Audio", String.format("%d-%d", AirPlayCore.inputSourceBackup, AirPlayCore.pendingCount));

                if (airplayActive) {
                    response.addHeader("Audio-Jack-Status", "connected; type=analog");
                    response.addHeader("Server", "AirTunes/200.54");
                    response.addHeader("Public", "ANNOUNCE, SETUP, RECORD, PAUSE, FLUSH, TEARDOWN, OPTIONS, GET_PARAMETER, SET_PARAMETER, POST");
                }

                String name = request.getHeader("DeviceName");
                if (name != null) {
                    if (!TextUtils.equals(displayDevice.deviceName, name)) {
                        displayDevice.deviceName = name;
                        AirPlayCore.getInstance().putDeviceName(displayDevice);
                    }
                }

                String remoteMode = request.getHeader("RemoteMode");
                if (!TextUtils.isEmpty(remoteMode)) {
                    AirPlayCore.getInstance().notifyDeviceState(displayDevice, Integer.valueOf(remoteMode));
                }

                String powerOff = request.getHeader("PowerOff");
                if (!TextUtils.isEmpty(powerOff)) {
                    int oldPowerOffState = Integer.valueOf(powerOff);
                    if (oldPowerOffState != powerOffState) {
                        powerOffState = oldPowerOffState;
                        AirPlayCore.getInstance().stopVideoForDevice(displayDevice, oldPowerOffState);
                    }
                }

                String pptSlideShow = request.getHeader("PPTSlideShow");
                if (pptSlideShow != null) {
                    int pptSlideShow1 = Integer.parseInt(pptSlideShow);
                    AirPlayCore.getInstance().setPptFullscreen(displayDevice, pptSlideShow1);
                }

                Map<String, String> caps = new HashMap<String, String>();
                caps.put("Castnum", String.valueOf(MirrorActivity.deviceCount));

                int width = 0, height = 0;

                if (isSameDevice()) {
                    Map<String, Integer> map = AirPlayCore.getInstance().getScreenSize();
                    width = map.get("screen_width");
                    height = map.get("screen_height");

                    boolean isExcluded = AirPlayCore.getInstance().isDeviceExcluded(displayDevice);

                    if (isExcluded && width * height > 1920 * 1080) {
                        width = 1920;
                        height = 1080;
                    }
                    castWidth = width;
                    castHeight = height;
                    caps.put("exclusive_screen", String.valueOf(1));
                } else {
                    Map<String, Integer> map = AirPlayCore.getInstance().buildCastingSize(false);
                    width = map.get("casting_win_width");
                    height = map.get("casting_win_height");
                    castWidth = width;
                    castHeight = height;
                    caps.put("exclusive_screen", String.valueOf(0));
                }

                int frameRate = AirPlayCore.getInstance().getFrameRateFor(displayDevice, false);

                if ((displayDevice.device_os == 1 || displayDevice.device_os == 0)) {
                    if (frameRate <= 15) {
                        frameRate = 15;
                    }
                }

                caps.put("feature", String.valueOf(AirPlayCore.getInstance().isLimitedFlag()));
                //frame rate
                caps.put("Framerate", String.valueOf(frameRate));

                caps.put("casting_win_width", String.valueOf(castWidth));
                caps.put("casting_win_height", String.valueOf(castHeight));

                if (AirPlayCore.getInstance().isBluetoothMode()) {
                    DisplayDevice device = AirPlayCore.getInstance().getCurrentDevice();
                    if (!TextUtils.isEmpty(device.ipAddr) && TextUtils.equals(device.ipAddr, remoteIp)) {
                        caps.put("casting_bluetooth_audio", String.valueOf(1));
                    } else {
                        caps.put("casting_bluetooth_audio", String.valueOf(0));
                    }
                }

                Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();

                byte[] body = gson.toJson(caps).getBytes();
                response.addHeader("Content-Length", body.length);
                response.setBody(body, 0, body.length);

                String hdmiStatue = request.getHeader("hdmi_statue");
                if (hdmiStatue != null) {
                    int status = Integer.parseInt(hdmiStatue);

                    if (displayDevice.hdmi_status != status) {
                        displayDevice.hdmi_status = status;
                        Intent intent = new Intent("com.zalletia.display.action.HDMI_SIGAL_CHANGE");
                        intent.putExtra("device", displayDevice);
                        intent.putExtra("hdmi_status", status);
                        AirPlayCore.getInstance().broadcastIntent(intent);
                    }
                }

                String rotationStr = request.getHeader("rotation");
                int rotation1 = rotationStr != null ? Integer.valueOf(rotationStr) : 0;
                if (rotation1 != rotation) {
                    rotation = rotation1;
                    Logger.info("screencast", "rotation changed....." + this.rotation);
                    Intent intent = new Intent("com.zalletia.eairplay.action.change_rotation");
                    intent.putExtra("device", displayDevice);
                    intent.putExtra("rotation", 360 - rotation1);
                    AirPlayCore.getInstance().broadcastIntent(intent);
                }

                if (request.getHeader("SwitchFullscreen") != null) {
                    fullscreenFlag = ~fullscreenFlag;
                    AirPlayCore.getInstance().showFullscreen(displayDevice, fullscreenFlag);
                }

                String scale = request.getHeader("VideoAspectRatio");
                if (scale != null) {
                    int aspect = Integer.parseInt(scale);
                    AirPlayCore.getInstance().notifyDeviceVolume(displayDevice, aspect);
                }
            } else if (method.contentEquals("ANNOUNCE")) {

                response.addHeader("Audio-Jack-Status", "connected; type=analog");
                response.addHeader("CSeq", request.getHeader("CSeq"));

                String body = request.getBodyString();
                announceInfo = AnnounceInfo.parse(remoteIp, body, privateKey);

                clientName = request.getHeader("X-Apple-Client-Name");

            } else if (method.startsWith(AesCrypto.decrypt("15550100000", "Ai+4WROyd7A0NTnsU/K1gI=="))) {

                try {
                    if (path.contains("/audio")) {

                        response.addHeader("Audio-Jack-Status", "connected; type=analog");
                        response.addHeader("CSeq", request.getHeader("CSeq"));

                        try {
                            String transport = request.getHeader("Transport");

                            int controlPort = 0;
                            Pattern pattern = Pattern.compile(";control_port=(\\d+)");
                            Matcher matcher = pattern.matcher(transport);
                            if (matcher.find())
                                controlPort = Integer.valueOf(matcher.group(1));

                            int timingPort = 0;
                            pattern = Pattern.compile(";timing_port=(\\d+)");
                            matcher = pattern.matcher(transport);
                            if (matcher.find())
                                timingPort = Integer.valueOf(matcher.group(1));

                            pattern = Pattern.compile("SETUP\\s(rtsp://.*?)\\s");
                            matcher = pattern.matcher(request.getRawRequest());
                            if (matcher.find() && announceInfo != null) {
                                String url = matcher.group(1);
                                InetAddress host = null;
                                try {
                                    host = InetAddress.getByName(Uri.parse(url).getHost());
                                } catch (UnknownHostException e) {
                                }

                                airPlayStream = AirPlayStream.createFromAnnounce(displayDevice, announceInfo, host, controlPort, timingPort);
                            }
                        } catch (SocketException e) {
                            e.printStackTrace();
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (airPlayStream != null) {
                            response.addHeader("Transport", String.format(Locale.US,
                                    "RTP/AVP/UDP;unicast;mode=screen;server_port=%d" +
                                            ";control_port=%d;timing_port=%d;redundant=2",
                                    airPlayStream.getServerPort(), airPlayStream.getControlPort(),
                                    airPlayStream.getTimingPort()));

                            response.addHeader("Session", "DEADBEEF");
                        }
                    } else {
                        try {
                            IntValue dict = null;
                            byte[] seed = null;
                            byte[] IV = null;

                            if (request.getBodyLength() > 0) {
                                dict = (IntValue) PlistParser.parse(request.getBody());

                                Logger.dumpPlist(dict);

                                int type = 0;
                                long connectionId = 0;
                                String keyboardFlag = request.getHeader("SwitchFullscreen");
                                if (keyboardFlag == null) {
                                    keyboardFlag = request.getHeader("AspectRatio");
                                }

                                if (dict.has("streams")) {

                                    NameValue streams = (NameValue) dict.get("streams");

                                    if (streams.count() > 0) {
                                        IntValue firstStream = (IntValue) streams.objectAt(0);

                                        if (firstStream.has("type")) {
                                            type = ((SessionValue) firstStream.get("type")).intValue();

                                            if (type == 110) {
                                                if (firstStream.has("version")) {
                                                    displayDevice.version = ((SessionValue) firstStream.get("version")).intValue();
                                                }
                                                if (firstStream.has("windowStream")) {
                                                    AirPlayCore.getInstance().setMirroringActive(true);
                                                    displayDevice.device_os = 0;
                                                } else {
                                                    AirPlayCore.getInstance().setMirroringActive(false);
                                                }

                                                if (firstStream.has("dongleMACcasting")) {
                                                    displayDevice.isMacUsbDongle = 1;
                                                } else {
                                                    displayDevice.isMacUsbDongle = 0;
                                                }

                                                if (firstStream.has("androidVersion")) {
                                                    displayDevice.mAndroidVersionINT = ((SessionValue) firstStream.get("androidVersion")).intValue();
                                                }

                                                if (firstStream.has("dongleosxcasting")) {
                                                    AirPlayCore.getInstance().setDongleCasting(true);
                                                    displayDevice.device_os = 6;
                                                } else {
                                                    AirPlayCore.getInstance().setDongleCasting(false);
                                                }

                                                if (firstStream.has("donglecasting")) {
                                                    AirPlayCore.getInstance().setDongleCasting(true);
                                                    displayDevice.device_os = 3;
                                                } else {
                                                    AirPlayCore.getInstance().setDongleCasting(false);
                                                }

                                                if (firstStream.has("showKeyboardMenu")) {
                                                    displayDevice.showOSKeyboard = 1;
                                                } else {
                                                    displayDevice.showOSKeyboard = 0;
                                                }

                                                if (firstStream.has("allkeyboard")) {
                                                    displayDevice.supportAllKeyboard = true;
                                                }

                                                if (firstStream.has("machine_name")) {
                                                    DataBlob machineName = (DataBlob) firstStream.get("machine_name");
                                                    clientName = new String(machineName.getBytes());
                                                    displayDevice.deviceName = clientName;
                                                }

                                                if (firstStream.has("kcp_stream_type")) {
                                                    Log.d("screencast", "this is k stream.");
                                                    displayDevice.kcp_stream_type = ((SessionValue) firstStream.get("kcp_stream_type")).intValue();
                                                } else {
                                                    Log.d("screencast", "this is not k stream.");
                                                    displayDevice.kcp_stream_type = 0;
                                                }

                                                if (firstStream.has("machine_mac_address")) {
                                                    DataBlob machineMacAddress = (DataBlob) firstStream.get("machine_mac_address");

                                                    String macAddress = new String(machineMacAddress.getBytes());
                                                    macAddress = macAddress.toUpperCase().replace(":", "");
                                                    displayDevice.macAddress = macAddress;
                                                }

                                                if (firstStream.has("hdmi_version")) {
                                                    DataBlob hdmiVersion = (DataBlob) firstStream.get("hdmi_version");
                                                    String hdmi_version = new String(hdmiVersion.getBytes());
                                                    displayDevice.hdmi_version = hdmi_version;
                                                }

                                                if (firstStream.has("Purchased")) {
                                                    displayDevice.purchased = 1;
                                                }

                                                if (firstStream.has("MacOSXStream")) {
                                                    AirPlayCore.getInstance().setExternalActive(true);
                                                    displayDevice.device_os = 5;
                                                } else {
                                                    AirPlayCore.getInstance().setExternalActive(false);
                                                }

                                                if (firstStream.has("AndroidStream") || firstStream.has("androdstream")) {
                                                    AirPlayCore.getInstance().setStreamActive(true);

                                                    displayDevice.device_os = 1;
                                                    int mBuletooth = AirPlayCore.getInstance().isBluetoothMode() ? 1 : 0;
                                                    displayDevice.mBuletooth = mBuletooth;

                                                } else {
                                                    AirPlayCore.getInstance().setStreamActive(false);
                                                }

                                                if (firstStream.has("ChromeStream")) {
                                                    displayDevice.device_os = 4;
                                                }


                                                if (firstStream.has("UbuntuStream")) {
                                                    displayDevice.device_os = 11;// define 11 as the Ubuntu OS;
                                                }

                                                if (firstStream.has("IOSStream")) {
                                                    displayDevice.device_os = 2;
                                                    displayDevice.showOSKeyboard = 0;
                                                    iosStream = true;
                                                }

                                                String name = request.getHeader("DeviceName");
                                                if (name != null) {
                                                    displayDevice.deviceName = name;
                                                    Logger.info("screencast", "Chrome name is " + name);
                                                }

                                                if (firstStream.has("window8upVersion")) {
                                                    displayDevice.isWin8Up = 1;
                                                } else {
                                                    displayDevice.isWin8Up = 0;
                                                }

                                                if (firstStream.has("hdmi_dongle")) {
                                                    displayDevice.isHdmiDongle = 1;
                                                    displayDevice.deviceName = displayDevice.ipAddr;
                                                } else {
                                                    displayDevice.isHdmiDongle = 0;
                                                }

                                                if (firstStream.has("extend_screen")) {
                                                    displayDevice.isExtendScreen = 1;
                                                } else {
                                                    displayDevice.isExtendScreen = 0;
                                                }

                                                if (firstStream.has("groupstream")) {
                                                    displayDevice.groupstream = 1;
                                                    AirPlayCore.getInstance().setExcludeDevice(displayDevice);
                                                }
                                            }
                                        }
                                        if (firstStream.has("streamConnectionID")) {
                                            connectionId = ((SessionValue) firstStream.get("streamConnectionID")).longValue();
                                        }
                                        if (firstStream.has("audioFormat")) {
                                            audioFormat = ((SessionValue) firstStream.get("audioFormat")).intValue();
                                        }
                                    }
                                }

                                int electronicTollCollection = 0;
                                if (dict.has("et")) {
                                    electronicTollCollection = ((SessionValue) dict.get("et")).intValue();
                                }

                                if (dict.has("sourceVersion")) {
                                    sourceVersion = parseSourceVersion(dict.get("sourceVersion").toString());
                                    Logger.info("screencast", "sourceVersion = " + sourceVersion);
                                }

                                if (dict.has("model")) {
                                    String modelName = dict.get("model").toString().toLowerCase();

                                    if (modelName.contains("macbook")) {
                                        displayDevice.airplay_device_type = 1;
                                        AirPlayConfig.instance.setCustomDecoder(true);
                                    } else {
                                        displayDevice.airplay_device_type = 0;
                                        AirPlayConfig.instance.setCustomDecoder(false);
                                    }

                                }

                                if (dict.has("ekey")) {
                                    seed = Base64Codec.decode(((DataBlob) dict.get("ekey")).getString());
                                    aesKey = new byte[seed.length];
                                    System.arraycopy(seed, 0, aesKey, 0, seed.length);
                                }

                                if (dict.has("eiv")) {
                                    IV = Base64Codec.decode(((DataBlob) dict.get("eiv")).getString());
                                    aesIv = new byte[IV.length];
                                    System.arraycopy(IV, 0, aesIv, 0, IV.length);
                                }

                                if (IV != null && seed != null) {
                                    sessionKey = ShareMax.getOrCreate(remoteIp).transformScaled(seed,
                                            seed.length, sourceVersion);
                                }

                                if (dict.has("timingPort")) {
                                    timingPort = ((SessionValue) dict.get("timingPort")).intValue();
                                }

                                if (dict.has("controlPort")) {
                                    controlPort = ((SessionValue) dict.get("controlPort")).intValue();
                                }

                                if (dict.has("name")) {
                                    clientName = dict.get("name").toString();
                                    displayDevice.deviceName = clientName;
                                    displayDevice.device_os = 2;
                                }
                                InetSocketAddress sockaddr = (InetSocketAddress) socket.getRemoteSocketAddress();

                                InetAddress host = sockaddr.getAddress();

                                byte[] dataToSend = null;

                                AirPlayCore.getInstance().reportDevice(displayDevice);

                                if (type == 110) {
                                    String log = getDeviceDescription() + "setup video begin##########";
                                    Logger.info("screencast", log);

                                    Logger.info("screencast", "setup type = 110  " + this);

                                    handler.removeMessages(statePassword);
                                    handler.sendEmptyMessage(stateTeardown);

                                    if (pendingCastRequest) {

                                        if (AirPlayCore.getInstance().isPlayerNotStopped()) {
                                            AirPlayCore.getInstance().stopVideo(remoteIp);
                                            VideoView2.close();
                                            Thread.sleep(1000);
                                        }

                                        AirPlayCore.getInstance().setCastingActive(true);

                                        if (airplayActive) {

                                            boolean ret = AirPlayCore.getInstance().isCastingAllowed();
                                            Logger.info("screencast", "isConfirm:" + ret);

                                            if (ret) {
                                                AirPlayCore.getInstance().hidePasswordWindow();
                                                Logger.info("screencast", "ask permission...");
                                                boolean isConfirm;
                                                // a refused request from the same host within 2 s is not asked again
                                                if (System.currentTimeMillis() - lastCastRequestTime <= 2000 && lastCastRequestHost.equalsIgnoreCase(remoteIp)) {
                                                    closeAfterResponse = true;
                                                    pendingCastRequest = false;
                                                    return response;
                                                }

                                                handler.removeMessages(stateIdle);

                                                if (DeviceChecks.useCastRequestHelper()) {
                                                    isConfirm = RequestCastHelper.getInstance().requestMirror(remoteIp, clientName);
                                                } else {
                                                    isConfirm = requestScreenAuth(displayDevice);
                                                }
                                                castRequested = true;
                                                if (!isConfirm) {
                                                    lastCastRequestTime = System.currentTimeMillis();
                                                    lastCastRequestHost = remoteIp;
                                                    closeAfterResponse = true;
                                                    pendingCastRequest = false;
                                                    return response;
                                                } else {
                                                    handler.sendEmptyMessageDelayed(stateIdle, 15000);
                                                    Logger.info("screencast", "Sleep to wait stream close");
                                                }
                                            }
                                        }
                                        pendingCastRequest = false;
                                    }

                                    if (sessionKey != null) {
                                        ShareMax.getOrCreate(remoteIp).exchangeKeys(sessionKey, IV, connectionId);
                                    }

                                    IntValue stream = new IntValue();
                                    stream.putInt("type", type);
                                    stream.putInt("dataPort", 51030);

                                    NameValue streams = new NameValue(new AbstractNode[]{stream});
                                    IntValue streamsDict = new IntValue();
                                    streamsDict.put("streams", streams);

                                    if (electronicTollCollection > 0) {
                                        streamsDict.putInt("timingPort", timingPort);
                                        streamsDict.putInt("eventPort", 51020);
                                    }

                                    Map<String, Integer> map = AirPlayCore.getInstance().buildCastingSize(true);
                                    int width = map.get("casting_win_width");
                                    int height = map.get("casting_win_height");

                                    int frameRate = AirPlayCore.getInstance().getFrameRateFor(displayDevice, true);

                                    streamsDict.putString("feature", String.valueOf(AirPlayCore.getInstance().isLimitedFlag()));
                                    streamsDict.putString("Framerate", String.valueOf(frameRate));

                                    streamsDict.putString("casting_win_width", String.valueOf(width));
                                    streamsDict.putString("casting_win_height", String.valueOf(height));

                                    dataToSend = ByteWriter.toBinaryPlist(streamsDict);

                                    if (AirPlayConfig.instance.isChromeRestricted() && displayDevice.device_os == 4) {
                                        if (!AirPlayCore.getInstance().isListedHost(displayDevice.ipAddr)) {
                                            Logger.warn("screencast", "Chrome cast is refused!!!");
                                            closeAfterResponse = true;
                                            pendingCastRequest = false;
                                            return null;
                                        }
                                    }

                                    if (DeviceChecks.allowsDonglesOnly()
                                            && displayDevice.device_os != 3
                                            && displayDevice.device_os != 6
                                            && displayDevice.device_os != displayDevice.isHdmiDongle) {
                                        Logger.warn("screencast", "this device is not allowd: " + displayDevice.device_os);
                                        handler.sendEmptyMessageDelayed(stateStreaming, 2000);
                                    } else if (AirPlayCore.getInstance().isDeviceLimited(displayDevice.ipAddr)) {
                                        Logger.warn("screencast", "this device is Limited: " + displayDevice.ipAddr);
                                        handler.sendEmptyMessageDelayed(stateStreaming, 2000);
                                    } else if (AirPlayCore.getInstance().isDongleOnly()) {
                                        handler.sendEmptyMessageDelayed(stateStreaming, 2000);
                                    } else if (!AirPlayCore.getInstance().isPhotoActive() && displayDevice.device_os == 2
                                            && iosStream == false) {
                                        Logger.warn("screencast", "AirPlay is forbidden casting,");
                                        handler.sendEmptyMessageDelayed(stateStreaming, 2000);
                                    } else if (AirPlayCore.getInstance().isCastingEnabled() && !AirPlayCore.getInstance().isScreenLocked()) {
                                        AirPlayCore.getInstance().selectDevice(displayDevice);
                                    } else {
                                        Logger.warn("screencast", getDeviceDescription() + " is not denyed to cast");
                                        handler.sendEmptyMessageDelayed(stateStreaming, 2000);
                                    }

                                    int max_fps = AirPlayCore.getInstance().getRotation();
                                    if (max_fps > 0) {
                                        response.addHeader("maxFPS", max_fps);
                                    }

                                    log = getDeviceDescription() + "setup video over##########";
                                    Logger.info("screencast", log);


                                } else if (type == 96) {
                                    String log = getDeviceDescription() + "setup audio begin##########";
                                    Logger.info("screencast", log);


                                    Logger.info("screencast", "setup type = 96  " + this);

                                    if (audioFormat == 262144) {
                                        boolean isConfirm = AirPlayCore.getInstance().isCastingAllowed();

                                        if (castRequested) {
                                            Logger.info("screencast", "request already finished  " + this);
                                        } else if (isConfirm) {
                                            handler.removeMessages(stateIdle);
                                            boolean ret = false;
                                            if (DeviceChecks.useCastRequestHelper()) {
                                                ret = RequestCastHelper.getInstance().requestMirror(remoteIp, clientName);
                                            } else {
                                                ret = requestScreenAuth(displayDevice);
                                            }

                                            if (!ret) {
                                                handler.sendEmptyMessageDelayed(stateStreaming, 2000);
                                                return response;
                                            }
                                            handler.sendEmptyMessageDelayed(stateIdle, 15000);
                                            Logger.info("screencast", "Sleep to wait stream close");
                                        }
                                    }

                                    handler.sendEmptyMessage(stateTeardown);

                                    if (audioFormat == 262144) {

                                        AirPlayCore.getInstance().deviceSendA(displayDevice);
                                        AirPlayCore.getInstance().addManagedDevice(displayDevice);
                                        AirPlayCore.getInstance().setManagerFlag(false);
                                    }

                                    airPlayStream = AirPlayStream.createWithKeys(displayDevice, sessionKey, aesIv,
                                            audioFormat, host, controlPort, 0, sourceVersion);

                                    airPlayStream.record(0L);
                                    IntValue stream = new IntValue();
                                    stream.putInt("type", type);
                                    stream.putInt("dataPort", airPlayStream.getServerPort());
                                    stream.putInt("controlPort", airPlayStream.getControlPort());

                                    AirPlayConfig.instance.refreshPassword();

                                    boolean isGroupEnable = AirPlayCore.getInstance().hasClients();
                                    boolean isCasting = AirPlayCore.getInstance().isDisplayCasting();
                                    boolean mouseMode = AirPlayConfig.instance.isMouseEnabled();

                                    boolean hasAll;

                                    hasAll = AirPlayCore.getInstance().isCastingRestricted();

                                    if (hasAll) {
                                        isGroupEnable = false;
                                    }

                                    Logger.info("screencast", "GroupEnable: " + isGroupEnable + " MeetingMode: " + isCasting + " Sep: " + mouseMode);

                                    if (mouseMode && !isGroupEnable && !isCasting) {
                                        stream.putInt("mousePort", 51050);
                                    }

                                    NameValue streams = new NameValue(new AbstractNode[]{stream});
                                    IntValue streamsDict = new IntValue();
                                    streamsDict.put("streams", streams);

                                    if (electronicTollCollection > 0) {
                                        streamsDict.putInt("timingPort", timingPort);
                                        streamsDict.putInt("eventPort", 51020);
                                    }
                                    dataToSend = ByteWriter.toBinaryPlist(streamsDict);

                                    log = getDeviceDescription() + "setup audio over##########";
                                    Logger.info("screencast", log);
                                }

                                if (airplayActive) {
                                    response.addHeader("Audio-Jack-Status", "connected; type=digital");
                                    response.addHeader("Session", "DEADBEEF");
                                    response.addHeader("Server", "AirTunes/211.3");
                                }

                                response.addHeader("CSeq", request.getHeader("CSeq"));
                                response.addHeader("Content-Type", request.getHeader("Content-Type"));

                                if (dataToSend != null) {
                                    response.addHeader("Content-Length", dataToSend.length);
                                    response.setBody(dataToSend, 0, dataToSend.length);
                                }

                                if (keyboardFlag != null) {
                                    int aspect = Integer.parseInt(keyboardFlag);

                                    if (displayDevice.device_os != 3 &&
                                            displayDevice.device_os != 6) {
                                        AirPlayCore.getInstance().notifyDeviceVolume(displayDevice, aspect);
                                    }
                                }

                                String scale = request.getHeader("VideoAspectRatio");
                                if (scale != null) {
                                    int aspect = Integer.parseInt(scale);
                                    AirPlayCore.getInstance().notifyDeviceVolume(displayDevice, aspect);
                                }
                            }
                        } catch (SocketException e) {
                            e.printStackTrace();
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (method.contains("GET") && path != null && path.contains(AesCrypto.decrypt("15550100000", "dAExa6DIkd319NMdfwhkEm=="))) {
                try {
                    int frameRate = 30;

                    int[] size = AirPlayConfig.getScreenResolution();

                    int width = AirPlayConfig.instance.getUserDefineWidth();
                    int height = AirPlayConfig.instance.getUserDefineHeightValue();

                    if (width > 0 && height > 0) {
                        size = new int[]{width, height};
                    }

                    if (MirrorActivity.deviceCount > 0) {
                        if (PlatformUtils.isMidRangeChip()) {
                            frameRate = 20;
                        } else {
                            if (PlatformUtils.isLowEndChip() || PlatformUtils.isEntryLevelChip()) {
                                frameRate = 10;
                            } else {
                                if (!Build.PRODUCT.contains("3328"))
                                    frameRate = 30;
                                else {
                                    if (MirrorActivity.deviceCount == 1) {
                                        frameRate = 20;
                                    } else {
                                        frameRate = 15;
                                    }
                                }
                            }
                        }

                        if (MirrorActivity.deviceCount >= 2 && PlatformUtils.needsReducedResolution()) {
                            if (size[0] > 1280) {
                                size[0] = 1280;
                            }
                            if (size[1] > 720) {
                                size[1] = 720;
                            }
                            frameRate = 10;
                        }
                    } else {
                        if (PlatformUtils.usesConfiguredFrameRate() || PlatformUtils.hasFixedFrameRate() || PlatformUtils.supportsCustomFrameRate()) {
                            frameRate = AirPlayCore.getFramerateSetting();
                            if (frameRate <= 0) {
                                frameRate = 30;
                            }
                        }
                    }

                    if (frameRate >= 60) {
                        frameRate = 30;
                    }

                    if (frameRate >= AirPlayConfig.instance.getMaxFps()) {
                        frameRate = AirPlayConfig.instance.getMaxFps();
                    }

                    byte[] encoded = String.format(InfoTemplates.SERVER_INFO, formatMac(hwAddress), formatMac(hwAddress), AirPlayConfig.instance.getServiceName(),
                            size[0], size[1], size[0], size[1], frameRate).getBytes();

                    IntValue dict = (IntValue) PlistParser.parse(encoded);
                    byte[] data = ByteWriter.toBinaryPlist(dict);

                    Logger.dumpPlist(dict);

                    response.addHeader("Audio-Jack-Status", "connected; type=digital");
                    response.addHeader("Session", "DEADBEEF");
                    response.addHeader("CSeq", request.getHeader("CSeq"));
                    response.addHeader("Server", "AirTunes/211.3");
                    response.addHeader("Content-Type", "application/x-apple-binary-plist");
                    response.addHeader("Content-Length", data.length);
                    response.setBody(data, 0, data.length);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (method.contentEquals("RECORD")) {
                response.addHeader("Audio-Jack-Status", "connected; type=digital");
                response.addHeader("CSeq", request.getHeader("CSeq"));
                response.addHeader("Audio-Latency", 79);

                if (airPlayStream != null) {
                    String timestamp = request.getRawRequest();
                    Pattern pattern = Pattern.compile(";rtptime=(\\d+)");
                    Matcher matcher = pattern.matcher(timestamp);

                    long starttime = 0;
                    if (matcher.find())
                        starttime = Long.parseLong(matcher.group(1));

                    airPlayStream.record(starttime);
                }
            } else if (method.contentEquals("POST") && path != null && path.contains("/feedback")) {
                response.addHeader("Server", "AirTunes/211.3");
                response.addHeader("CSeq", request.getHeader("CSeq"));
                response.addHeader("Content-Length", 0);
            } else if (method.contentEquals("FLUSH")) {
                response.addHeader("Audio-Jack-Status", "connected; type=digital");
                response.addHeader("CSeq", request.getHeader("CSeq"));

                String timestamp = request.getHeader("RTP-Info");

                Pattern pattern = Pattern.compile(";rtptime=(\\d+)");
                Matcher matcher = pattern.matcher(timestamp);

                long ntp = 0;
                if (matcher.find())
                    ntp = Long.parseLong(matcher.group(1));

                Logger.info("screencast", "the timestamp is " + ntp);
                airPlayStream.flush(ntp);
            } else if (method.contentEquals(AesCrypto.decrypt("15550100000", "qhh0dfVM8pr1k2j7Nqf6AV=="))) {
                response.addHeader("CSeq", request.getHeader("CSeq"));
                response.addHeader("Content-Type", "text/parameters");
                response.addHeader("Server", "AirTunes/211.3");
                byte[] data = new String("volume: -2.010000\r\n").getBytes();
                response.addHeader("Content-Length", data.length);
                response.setBody(data, 0, data.length);
            } else if (method.contentEquals(AesCrypto.decrypt("15550100000", "sYvJtK894ThF1rJtWCmPgZ=="))) {
                response.addHeader("Audio-Jack-Status", "connected; type=analog");
                response.addHeader("CSeq", request.getHeader("CSeq"));

                String contentType = request.getHeader("Content-Type");

                //volume update
                if (!TextUtils.isEmpty(contentType)) {

                    if ("text/parameters".equals(contentType)) {
                        String body = request.getBodyString();

                        Pattern pattern = Pattern.compile("volume:\\s?(.+)");
                        Matcher matcher = pattern.matcher(body);

                        if (matcher.find()) {
                            double value = Double.parseDouble(matcher.group(1));
                            if (airPlayStream != null) {
                                airPlayStream.setVolume(value);
                            }
                        } else {

                            pattern = Pattern.compile("progress:\\s?([0-9]+)/([0-9]+)/([0-9]+)");
                            matcher = pattern.matcher(body);

                            if (matcher.find()) {
                                Long.parseLong(matcher.group(1));
                                Long.parseLong(matcher.group(2));
                                Long.parseLong(matcher.group(3));
                            }
                        }
                    } else if ("image/jpeg".equals(contentType)) {

                    } else if ("application/x-dmap-tagged".equals(contentType)) {
                        request.getBodyString();
                    }
                }

                String aspectRatio = request.getHeader("AspectRatio");
                if (aspectRatio != null) {
                    int aspect = Integer.parseInt(aspectRatio);
                    AirPlayCore.getInstance().notifyDeviceVolume(displayDevice, aspect);
                }

                String switchFullscreen = request.getHeader("SwitchFullscreen");
                if (switchFullscreen != null) {
                    fullscreenFlag = ~fullscreenFlag;
                    AirPlayCore.getInstance().showFullscreen(displayDevice, fullscreenFlag);
                }

                String kcp_type = request.getHeader("KCPStreamType");
                if (!TextUtils.isEmpty(kcp_type)) {
                    displayDevice.kcp_stream_type = Integer.valueOf(kcp_type);
                }

            } else if (method.contains("POST") && path != null && path.contains(AesCrypto.decrypt("15550100000", "btuC1ipTBRz14NwtBh25jt=="))) {
                InetSocketAddress sockaddr = (InetSocketAddress) socket.getRemoteSocketAddress();

                InetAddress host = sockaddr.getAddress();
                Logger.info("screencast", "request ip is " + host.getHostAddress());

                byte[] data = request.getBody();
                byte[] output = new byte[data.length];

                int length = ShareMax.getOrCreate(remoteIp).processNamed(host.getHostAddress(),
                        data, output);

                response.setBody(output, 0, length);
                response.addHeader("Content-Type", "application/octet-stream");
                response.addHeader("Content-Length", length);
                response.addHeader("Server", "AirTunes/200.54");
                response.addHeader("CSeq", request.getHeader("CSeq"));

                Logger.dumpBytes(output, length);

            } else if (method.contains("POST") && path != null && path.contains(AesCrypto.decrypt("15550100000", "dP/eBcxrj/PgmBB6SWlkyk=="))) {
                airplayActive = true;
                displayDevice.isAppleStream = true;
                InetSocketAddress sockaddr = (InetSocketAddress) socket.getRemoteSocketAddress();
                InetAddress host = sockaddr.getAddress();

                byte[] data = request.getBody();

                int length = 0;
                byte a = data[0];
                String contentType = "application/octet-stream";

                response.addHeader("Content-Type", contentType);

                Logger.dumpBytes(data, data.length);

                byte[] v = new byte[1024];

                if (a == 1) {
                    length = ShareMax.getOrCreate(remoteIp)
                            .processNamedFlagged(host.getHostAddress(), true, data, v);

                    response.addHeader("Content-Length", length);
                    response.setBody(v, 0, length);
                } else {
                    length = ShareMax.getOrCreate(remoteIp)
                            .processNamedFlagged(host.getHostAddress(), true, data, v);
                    response.addHeader("Content-Length", 0);
                }

                Logger.info("screencast", "veryfy len " + length);
                Logger.dumpBytes(v, length);

                response.addHeader("Server", "AirTunes/200.54");
                response.addHeader("CSeq", request.getHeader("CSeq"));
            } else if (method.contains("POST") && path != null && path.contains(AesCrypto.decrypt("15550100000", "x/cJ7QnhX7bX8L+dcm3hMR=="))) {
                airplayActive = true;

                byte[] data = request.getBody();
                byte a = data[6];

                if (a == 1) {
                    response.addHeader("CSeq", request.getHeader("CSeq"));
                    response.addHeader("Content-Type", "application/octet-stream");
                    response.addHeader("X-Apple-ET", "32");
                    response.addHeader("Content-Length", "142");

                    response.endHeaders();

                    byte[] output = ShareMax.getOrCreate(remoteIp).transformFlagged(data, data.length, false);

                    response.setBody(output, 0, output.length);
                } else if (a == 3) {
                    response.addHeader("CSeq", request.getHeader("CSeq"));
                    response.addHeader("Content-Type", "application/octet-stream");
                    response.addHeader("X-Apple-ET", "32");
                    response.addHeader("Content-Length", "32");

                    byte[] output = ShareMax.getOrCreate(remoteIp)
                            .transformFlaggedAlt(data, data.length, false);
                    response.setBody(output, 0, output.length);
                }
            } else if (method.contentEquals("TEARDOWN")) {
                response.addHeader("Audio-Jack-Status", "connected; type=digital");
                response.addHeader("CSeq", request.getHeader("CSeq"));
                Logger.info("screencast", getDeviceDescription() + " teardown begin");
                String bad_net = request.getHeader("network_bandwidth_poor");
                if (bad_net != null) {
                    handler.sendEmptyMessage(stateFlush);
                }

                try {
                    int type = 0;

                    if (request.getBodyLength() > 0) {
                        IntValue plist = (IntValue) PlistParser.parse(request.getBody());

                        Logger.dumpPlist(plist);

                        if (plist.has("streams")) {
                            NameValue streams = (NameValue) plist.get("streams");

                            if (streams.count() > 0) {
                                IntValue stream = (IntValue) streams.objectAt(0);
                                if (stream.has("type")) {
                                    type = ((SessionValue) stream.get("type")).intValue();
                                }
                            }
                        } else {
                            AirPlayCore.getInstance().stopVideo(remoteIp);
                        }
                        if (type == 110 || type == 119) {
                            response.addHeader("Connection", "close");
                            response.addHeader("Content-Length", 0);

                            AirPlayCore.getInstance().deviceSendA(displayDevice);

                            AirPlayCore.getInstance().removeDeviceFromManager(displayDevice);
                            AirPlayCore.getInstance().setCastingActive(false);
                        }

                        handler.removeMessages(stateIdle);

                        String log = getDeviceDescription() + "tearDown stream " + type + " " + remoteIp;
                        Logger.info("screencast", log);


                    } else {
                        Logger.info("screencast", getDeviceDescription() + " tearDown stream..." + this);

                        AirPlayCore.getInstance().deviceSendA(displayDevice);

                        AirPlayCore.getInstance().removeDeviceFromManager(displayDevice);

                        handler.removeMessages(stateIdle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String log = getDeviceDescription() + " teardown over";
                Logger.info("screencast", log);
            } else {
                Logger.info("screencast", "REQUEST(" + method + "): Not Supported Yet!");
                Logger.info("screencast", request.getRawRequest());
            }
        }

        response.endHeadersIfNeeded();
        return response;
    }

    public byte[] rsaEncrypt(byte[] in) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            byte[] result = cipher.doFinal(in);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean setCastAllowed(RtspConnection conn, boolean value) {
        conn.castAllowed = value;
        return value;
    }

    private boolean castAllowed = false;

    public void clearSession() {
        Logger.info("screencast", getDeviceDescription() + "rtsp clear ");
        if (airPlayStream != null) {
            airPlayStream.close();
            airPlayStream = null;
        }

        if (socket != null) {
            try {
                socket.close();
                socket = null;
            } catch (Exception e) {

            }
        }
        handler.removeMessages(stateSetup);
        handler.removeMessages(stateIdle);
    }

    public void resetStreamTimestamp() {
        if (airPlayStream != null)
            airPlayStream.flush(0);
    }

    /** Audio frames of this session waiting to be played. */
    public int getQueueSize() {
        return airPlayStream != null ? airPlayStream.getQueueSize() : 0;
    }

    public int getStreamStatus() {
        if (airPlayStream != null)
            return airPlayStream.getStatus();
        else
            return 0;
    }

    @Override
    public void run() {
        try {
            int bytesRead;
            ByteBuffer sb = ByteBuffer.allocate(4096);

            do {
                ((Buffer) sb).rewind();
                bytesRead = readUntil(sb, inputStream, headerEndMarker);
                if (bytesRead != -1) {
                    String request = new String(sb.array(), 0, bytesRead);

                    RtspRequest r = new RtspRequest(request);
                    r.readBody(inputStream);
                    HttpRequestBuilder response = null;
                    try {
                        response = handleRtspRequest(r);

                        if (socket == null || response == null) {
                            break;
                        }
                        OutputStream outputStream = socket.getOutputStream();
                        outputStream.write(response.toByteArray());
                        outputStream.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.info("screencast", e.toString());
                    }

                    if (closeAfterResponse) {
                        socket.close();
                        socket = null;
                        closeAfterResponse = false;
                    }
                } else {
                    Logger.info("screencast", getDeviceDescription() + " rtsp socket close");
                    socket.close();
                    socket = null;
                }
            } while (socket != null);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
            }

            try {
                if (socket != null)
                    socket.close();
            } catch (Exception e) {
            }

            if (airPlayStream != null) {
                airPlayStream.close();
                airPlayStream = null;
            }
        }
        Logger.info("screencast", getDeviceDescription() + "connection ended.");
    }

    public long getConnectTime() {
        return connectTime;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public boolean hasStream() {
        return airPlayStream != null;
    }

    public boolean isAudioMode() {
        return audioFormat == 262144;
    }

    public boolean isSameDevice() {
        return AirPlayCore.getInstance().getActiveDevice().ipAddr.equals(remoteIp);
    }

    public void resetTimeout() {
        handler.removeMessages(stateIdle);
        handler.sendEmptyMessageDelayed(stateIdle, timeoutMs);
    }

    public void cancelTimeout() {
        handler.removeMessages(stateIdle);

    }

    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);

        if (!isNum.matches()) {
            return false;
        }

        return true;
    }

    public static boolean isAirplayActive(RtspConnection conn) {
        return conn.airplayActive;
    }

    public static Handler getHandler(RtspConnection conn) {
        return conn.handler;
    }

    public static String formatMac(byte[] macBytes) {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("%02x", macBytes[0]));

        for (int i = 1; i < macBytes.length; i++)
            builder.append(String.format(":%02x", macBytes[i]));

        return builder.toString();
    }
}
