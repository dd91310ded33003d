/*
 * Serves one socket from a display dongle on its own thread. run reads header blocks ending in
 * CRLFCRLF, and handleRequest records identity and status headers, registers the connection with
 * DeviceConnectionManager and builds a reply. The reply's JSON body carries the casting window
 * size plus either a queued command or a framerate. Each reply rearms a 6500 ms timer on the main
 * looper; when it expires the device is dropped and the disconnect is broadcast. setCastCommand
 * queues a command for the next reply, and cancel closes the socket to stop run.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalletia.display.DisplayDevice;
import com.zalletia.eairplay.MirrorActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceConnection extends Thread {
    private static final int TIMEOUT = 6500;
    /**
     * Header terminator that readLine matches byte by byte.
     */
    private final byte[] sep = {'\r', '\n', '\r', '\n'};
    private String ipAddress = "";
    private final int version = 1;
    private Socket socket;
    private String deviceName = "";
    private String macAddress = "";
    private String firmwareVersion = "";
    private int systemType = 0;
    private InputStream sis;
    private boolean stopped = false;
    /**
     * Command to send in the next reply; -1 means none, and handleRequest puts it back to -1 once
     * it has been sent.
     */
    private int pendingCommand = -1;
    /**
     * Set to 0 on connection, then from the Status header or from setCastCommand; volatile so a
     * value written on one thread is seen by getCastStatus callers on another.
     */
    private volatile int castStatus = -1;
    /**
     * Wall-clock deadline set by setCastCommand; Status headers are applied only after it has
     * passed.
     */
    private long lastStatusUpdateTime = 0;
    private int castWidth = 1920;
    private int castHeight = 1080;
    private int screenWidth = 0;
    private int screenHeight = 0;
    public String sessionId;
    private Context context;
    /**
     * Carries only this connection's IP and is passed to isDeviceExcluded when the framerate is
     * chosen and when the reply is logged.
     */
    private DisplayDevice deviceFlag = new DisplayDevice();
    /**
     * Uptime of the last logged reply, so the reply body is logged at most once per 10 seconds.
     */
    private long lastCheckTime = 0;

    public DeviceConnection(Context context, Socket socket) throws IOException {
        sessionId = UUID.randomUUID().toString();
        this.context = context;
        this.socket = socket;
        sis = socket.getInputStream();
        ipAddress = socket.getInetAddress().getHostAddress();
        this.castStatus = 0;
        deviceFlag.ipAddr = ipAddress;
        // Calls removeDevice for this connection before any request is handled; the first request
        // then registers it through addDevice.
        DeviceConnectionManager.getInstance(context).removeDevice(this);
        Map<String, Integer> screenSize = AirPlayCore.getInstance().getScreenSize();
        screenWidth = screenSize.get(AirPlayCore.KEY_SCREEN_WIDTH);
        screenHeight = screenSize.get(AirPlayCore.KEY_SCREEN_HEIGHT);
        Logger.log("belnenex", "DeviceConnection add " + systemType + " " + sessionId);
    }

    // Reads until the CRLFCRLF header terminator; returns the number of bytes read, or a negative value at end of stream.
    private int readLine(ByteBuffer bb, InputStream is, byte[] sep) throws IOException {
        int ret = 0;
        int matched = 0;
        try {
            while (true) {
                int b = is.read();
                if (b < 0) {
                    return b;
                }
                ret++;
                // The byte is stored before it is matched, so both the returned count and the
                // buffer include the four terminator bytes.
                byte b1 = (byte) (b & 0xFF);
                // put throws BufferOverflowException once a header block outgrows the 4096-byte
                // buffer from run; that exception reaches run's outer catch and ends the
                // connection.
                bb.put(b1);
                if (b1 == sep[matched]) {
                    matched++;
                    if (matched == sep.length) {
                        break;
                    }
                } else {
                    matched = 0;
                }
            }
        } catch (SocketTimeoutException e) {
        }
        // After a read timeout control also lands here, returning the bytes gathered so far,
        // possibly 0, without a terminator.
        return ret;
    }

    /**
     * Message 1 is the inactivity timeout. handleRequest reposts it 6500 ms ahead on every reply,
     * so it runs on the main thread only after that long without a handled request.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Notifies only when the manager actually removed the entry, so a connection
                    // removed elsewhere is not announced again; systemType 1 gets neither connect
                    // nor disconnect broadcasts.
                    if (DeviceConnectionManager.getInstance(context).removeDeviceByIdentifier(DeviceConnection.this)) {
                        Logger.log("belnenex", "Device connection timeout notify other..." + ipAddress + " system: " + systemType + " " + sessionId);
                        if (systemType != 1) {
                            DeviceBroadcaster.notifyDongleDisconnected(context, DeviceConnection.this);
                        }
                    }
                    Logger.log("belnenex", "Device connection timeout..." + ipAddress + " system: " + systemType + " " + sessionId);
                    break;
            }
        }
    };

    /**
     * Builds the 200 OK reply for one request; a header missing from the request leaves the
     * matching stored value unchanged.
     */
    private HttpMessageBuilder handleRequest(RtspRequest req) {
        HttpMessageBuilder rsp = new HttpMessageBuilder("RTSP/1.0 200 OK");
        String mac = req.getHeader("MacAddress");
        // A MacAddress header sets the name to the IP, so the Name check below finds it non-empty
        // and ignores any Name header, in this request or a later one.
        if (mac != null) {
            macAddress = mac;
            deviceName = ipAddress;
        }

        String name = req.getHeader("Name");
        if (name != null) {
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = name;
            }
        }
        String version = req.getHeader("firmwareVersion");
        if (version != null) {
            firmwareVersion = version;
        }

        String system = req.getHeader("System");
        if (system != null) {
            // A non-numeric System value throws NumberFormatException, which run swallows; no
            // reply is sent and the timeout is not rearmed.
            systemType = Integer.valueOf(system);
        }

        // Shortly after a local cast command the reported status is ignored
        if (System.currentTimeMillis() > lastStatusUpdateTime) {
            String s = req.getHeader("Status");
            if (s != null) {
                castStatus = Integer.valueOf(s);
            }
        }

        // Also re-registers a connection that the timeout removed, as soon as its next request
        // arrives; removeDevice runs before addDevice, and systemType 1 is again left out of the
        // broadcast.
        if (!DeviceConnectionManager.getInstance(context).containsDevice(this)) {
            DeviceConnectionManager.getInstance(context).removeDevice(this);
            DeviceConnectionManager.getInstance(context).addDevice(this);
            if (systemType != 1) {
                DeviceBroadcaster.notifyDongleConnected(context, this);
            }
        }
        // CSeq is echoed as RTSP requires, so the reply can be paired with its request.
        rsp.addHeader("CSeq", req.getHeader("CSeq"));
        String fullRequest = req.getHeader("SwitchFullscreen");
        // Forwards the fullscreen switch with a fresh DisplayDevice that carries only this IP.
        if (fullRequest != null) {
            int sw = Integer.parseInt(fullRequest);
            DisplayDevice device = new DisplayDevice();
            device.ipAddr = ipAddress;
            AirPlayCore.getInstance().showFullscreen(device, sw);
        }
        int win_width;
        int win_height;
        // The active or first device is sized to the whole screen; any other device gets the
        // casting window from buildCastingSize(false).
        if (isActiveDevice() || isFirstDevice()) {
            Map<String, Integer> screenSize = AirPlayCore.getInstance().getScreenSize();
            win_width = screenSize.get(AirPlayCore.KEY_SCREEN_WIDTH);
            win_height = screenSize.get(AirPlayCore.KEY_SCREEN_HEIGHT);
        } else {
            Map<String, Integer> castSize = AirPlayCore.getInstance().buildCastingSize(false);
            win_width = castSize.get(AirPlayCore.KEY_CASTING_WIN_WIDTH);
            win_height = castSize.get(AirPlayCore.KEY_CASTING_WIN_HEIGHT);
        }
        castWidth = win_width;
        castHeight = win_height;
        String m3u8Ouput = req.getHeader("max-ouput-video");
        // Unless the header advertises 3840x2160 output, a size whose area exceeds 1920x1080 is
        // replaced by 1920x1080. Example: 3840x2160 (8,294,400 pixels) becomes 1920x1080, while
        // 2560x720 (1,843,200) stays as it is.
        if (!(m3u8Ouput != null && m3u8Ouput.contains("3840x2160"))) {
            int canCopmposite = castWidth * castHeight;
            if (canCopmposite > 1920 * 1080) {
                castWidth = 1920;
                castHeight = 1080;
            }
        }
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        Map<String, Object> jmap = new HashMap<>();
        jmap.put("casting_win_width", castWidth);
        jmap.put("casting_win_height", castHeight);

        // A queued command is sent with the window size only, then cleared, so each command goes
        // out once; framerate and edid are left out of that reply.
        if (pendingCommand != -1) {
            jmap.put("command", pendingCommand);
            String command = gson.toJson(jmap);
            byte[] c = command.getBytes();
            rsp.addIntHeader("Content-Length", c.length);
            rsp.setBody(c, 0, c.length);
            Logger.log("belnenex", "send command to dongle: " + pendingCommand);
            pendingCommand = -1;
        } else {
            jmap.put("command", -1);
            // Rules applied in order. A positive setting other than 60 becomes 24; a negative one
            // becomes 60 when isRockchip3399 holds and the configured maximum otherwise; 0 stays
            // 0. Then isMStar forces 24, an excluded device under isMStar or isAmlogic gets 15,
            // and isRockchip3229 caps the value at 30. With more than one mirror device, any value
            // from 30 up is sent as 24. Example: setting -1 with isRockchip3399 gives 60, sent as
            // 24 when two devices mirror.
            int framerate = AirPlayCore.getFramerateSetting();
            if (framerate > 0) {
                if (framerate != 60) {
                    framerate = 24;
                }
            } else if (framerate < 0) {
                if (PlatformUtils.isRockchip3399()) {
                    framerate = 60;
                } else {
                    framerate = AirPlayConfig.instance.getMaxFps();
                }
            }
            if (PlatformUtils.isMStar()) {
                framerate = 24;
            }
            if ((PlatformUtils.isMStar() || PlatformUtils.isAmlogic()) && AirPlayCore.getInstance().isDeviceExcluded(deviceFlag)) {
                framerate = 15;
            }

            if (PlatformUtils.isRockchip3229() && framerate >= 30) {
                framerate = 30;
            }
            jmap.put("Framerate", (MirrorActivity.deviceCount > 1 && framerate >= 30) ? 24 : framerate);
            if (AirPlayConfig.instance.isEdidReportEnabled()) {
                // The code is formatted and parsed back into an Integer; getEdidCode returns -1
                // when the mode file cannot be read.
                String edidValueString = String.format("%d", getEdidCode());
                try {
                    jmap.put("edid", Integer.valueOf(edidValueString));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String info = gson.toJson(jmap);
            if (SystemClock.uptimeMillis() - lastCheckTime >= 10000) {
                lastCheckTime = SystemClock.uptimeMillis();
                Logger.log("belnenex", ipAddress + " : " + info + " soft: " + AirPlayCore.getInstance().isDeviceExcluded(deviceFlag));
            }
            byte[] c = info.getBytes();
            rsp.addIntHeader("Content-Length", c.length);
            rsp.setBody(c, 0, c.length);
        }
        // Replaces any pending timeout with a fresh 6500 ms one; this point is reached only when
        // the request was handled without an exception.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, TIMEOUT);
        rsp.endIfOpen();
        return rsp;
    }

    /**
     * Maps the first line of /sys/class/display/mode to a code: 1024x768p60hz gives 1,
     * 1360x768p60hz 2 and 1280x800p60hz 3. 1280x720p60hz, or any line starting with 720, gives 4;
     * an unlisted or empty line gives 0, and a read failure -1. Example: 720p60hz gives 4.
     */
    public static int getEdidCode() {
        FileReader fread = null;
        BufferedReader buffread = null;
        String hdmiinfo = null;
        try {
            fread = new FileReader("/sys/class/display/mode");
            buffread = new BufferedReader(fread);
            hdmiinfo = buffread.readLine();
            fread.close();
            buffread.close();
        } catch (IOException e) {
            return -1;
        }
        int ret = 0;
        if (!TextUtils.isEmpty(hdmiinfo)) {
            if (TextUtils.equals("1024x768p60hz", hdmiinfo)) {
                ret = 1;
            } else if (TextUtils.equals("1360x768p60hz", hdmiinfo)) {
                ret = 2;
            } else if (TextUtils.equals("1280x800p60hz", hdmiinfo)) {
                ret = 3;
            } else if (TextUtils.equals("1280x720p60hz", hdmiinfo) || hdmiinfo.startsWith("720")) {
                ret = 4;
            }
            Logger.log("belnenex", "hdmi: " + hdmiinfo + " edid: " + ret);
        }
        return ret;
    }

    public int getSystemType() {
        return systemType;
    }

    /**
     * Queues a command for the next reply and sets the local status at once: 768 gives 1, any
     * other value 0. Status headers in requests over the next 1000 ms do not overwrite that value.
     * A second call before the next reply replaces the first command.
     */
    public void setCastCommand(int command) {
        lastStatusUpdateTime = System.currentTimeMillis() + 1000;
        castStatus = command == 768 ? 1 : 0;
        pendingCommand = command;
        Logger.log("belnenex", "mCastStatus===" + castStatus);
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getCastStatus() {
        return castStatus;
    }

    /**
     * Compares this IP with that of the device AirPlayCore returns from getUnknownDevice.
     */
    public boolean isFirstDevice() {
        return AirPlayCore.getInstance().getUnknownDevice().ipAddr.equals(ipAddress);
    }

    /**
     * True only when this IP belongs to the last entry of the mirror device list and
     * canAcceptDevice holds; an empty list gives false.
     */
    public boolean isActiveDevice() {
        boolean active = false;
        if (AirPlayCore.getInstance().canAcceptDevice()) {
            active = true;
        }
        CopyOnWriteArrayList<DisplayDevice> md = AirPlayCore.getInstance().getMirrorDevices();
        // size and get are separate calls on a list that can change in between, so an exception
        // while reading it is caught and the result is false.
        try {
            if (md.size() > 0) {
                if (md.get(md.size() - 1).ipAddr.equals(ipAddress)) {
                    return active;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void cancel() {
        stopped = true;
        // Removing message 1 keeps the timeout from firing after cancel, so cancel itself sends no
        // disconnect broadcast.
        handler.removeMessages(1);
        // Closing the socket ends the blocking read in run.
        try {
            socket.close();
        } catch (Exception e) {
        }
    }

    @Override
    public void run() {
        try {
            InputStream fis = sis;
            ByteBuffer bb = ByteBuffer.allocate(4096);

            int ret;
            String line;
            while (true) {
                // rewind resets the position to 0, so each header block is written from the start
                // of the same buffer.
                bb.rewind();
                ret = readLine(bb, fis, sep);
                if (ret != -1) {
                    // Decodes exactly the bytes readLine stored, using the platform default
                    // charset.
                    line = new String(bb.array(), 0, ret);
                    RtspRequest req = new RtspRequest(line);
                    // The body is read from the same stream before handling, so the next readLine
                    // starts at the following request.
                    req.readBody(fis);
                    HttpMessageBuilder http = null;
                    // Any failure while handling or writing drops that reply silently, and the
                    // loop goes on to the next request.
                    try {
                        http = handleRequest(req);
                        OutputStream os = socket.getOutputStream();
                        byte[] resp = http.toBytes();
                        os.write(resp);
                        os.flush();
                    } catch (Exception e) {
                    }
                } else {
                    // End of stream: the socket is closed and nulled, which ends the loop below.
                    Logger.log("belnenex", "DeviceConnection read ret = -1 " + ipAddress + sessionId);
                    socket.close();
                    socket = null;
                }
                if (socket == null) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The input stream is closed on every exit; the socket is closed here only when the
            // end-of-stream path has not already nulled it.
            try {
                if (sis != null)
                    sis.close();
            } catch (IOException e) {
            }

            try {
                if (socket != null)
                    socket.close();
            } catch (Exception e) {
            }
        }

    }
}
