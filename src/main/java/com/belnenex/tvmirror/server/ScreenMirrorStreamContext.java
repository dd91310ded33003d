/*
 * Runs one device's screen-mirror session to a receiver over three channels: an RTSP control
 * connection on TCP port 51040, a video connection on TCP port 51030, and RTP-style UDP audio sent
 * to the port that RTSP setup reports. startPush starts the RTSP thread before the video thread.
 * The RTSP thread performs setup, records the audio port, sets needKeyFrame and wakes the video
 * thread through setupReady, then polls with OPTIONS. Callers feed pushVideo, which queues frames
 * in frameQueue; the video thread drains that queue onto the socket. Unplanned exits post to a
 * main-thread handler that either re-adds or removes the device in MirrorManager, while stopPush
 * sets stopped and joins both threads.
 */
package com.belnenex.tvmirror.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import unnamed.Logger;
import unnamed.RtspClient;
import unnamed.RtspResponse;
import com.belnenex.tvmirror.bean.FrameQueue;
import com.belnenex.tvmirror.bean.MediaDevice;
import com.belnenex.tvmirror.bean.NtpTimestamp;
import com.belnenex.tvmirror.bean.VideoFrame;
import com.belnenex.tvmirror.bean.WorkerThread;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.ErrorCode;
import unnamed.ErrorCodeException;

/**
 * Holds per-device state shared by the caller and the two worker threads; the stopped, setupReady
 * and needKeyFrame flags are plain fields read across those threads.
 */
public class ScreenMirrorStreamContext {
    private final String logTag = "ScreenMirrorStreamContext";

    private Context context;
    private MediaDevice device;

    /**
     * Keys read from the JSON body of an OPTIONS reply; none of them is used unless all four are
     * present.
     */
    private static final String FRAMERATE_KEY = "Framerate"; //字段名
    private static final String WIN_WIDTH_KEY = "casting_win_width";
    private static final String WIN_HEIGHT_KEY = "casting_win_height";
    private static final String BLUETOOTH_AUDIO_KEY = "casting_bluetooth_audio";
    private static final String FEATURE_KEY = "feature";

    /**
     * Owns the control connection for the whole session: connect, setup, an OPTIONS loop that also
     * carries receiver-requested encoder settings, then TEARDOWN and socket close.
     */
    public class RtspPushThread extends WorkerThread {
        @Override
        protected void doWork() {
            RtspResponse rtspResponse = null;
            RtspClient rtspClient = null;
            try {
                setName(device.ipAddr + " " +Thread.currentThread().getId() + "_51040");
                // stopPush may already have run before this thread was scheduled; returning here
                // avoids opening a connection for a stopped session.
                if (stopped) {
                    return;
                }
                // connectSocket returns null instead of throwing, so a failed connect skips the
                // session body and setupReady stays false.
                rtspSocket = connectSocket(device.ipAddr, 51040);
                Logger.info(logTag, device.toString() + "rtsp connect result: " + rtspSocket);
                if (rtspSocket != null) {
                    String name = MirrorManager.getInstance(context).getDeviceModel();
                    rtspClient = new RtspClient(rtspSocket, device.ipAddr, name);
                    // A null setup result ends the thread without recording an audio port or
                    // releasing the video thread.
                    if (rtspClient.setup() != null) {
                        // AudioSender sends to this port; until it is positive, audio frames are
                        // only logged.
                        audioPort = rtspClient.getAudioPort(false);
                        // The first frame sent after setup must be a key frame, so pushVideo
                        // discards frames until one arrives.
                        needKeyFrame = true;
                        // setupReady is set under the lock monitor, and notify wakes a video
                        // thread parked in lock.wait(10); because that wait is timed, a missed
                        // notify delays it by at most about 10 ms.
                        synchronized (lock) {
                            setupReady = true;
                            lock.notify();
                        }

                        // Time of the last OPTIONS request; starting at zero makes the first loop
                        // pass send one at once.
                        long portProgressTimeout = 0;
                        // count of consecutive failed option requests
                        int timeoutCount = 0;
                        boolean isException = false;
                        while (isRunning()) {
                            if (stopped) {
                                Logger.info(logTag, device.toString() + "rtsp context request quit...");
                                break;
                            }
                            // An ENCODER_EXCEPTION state in MirrorManager's sink ends the loop;
                            // the flag is then passed to sendTeardown and triggers removal below.
                            isException = MirrorManager.getInstance(context).getSink() == ErrorCode.ENCODER_EXCEPTION;
                            if (isException) {
                                break;
                            }
                            // Limits OPTIONS to one per 1000 ms; between requests the loop sleeps
                            // 100 ms, so requests go out about every 1.0 to 1.1 s.
                            if (System.currentTimeMillis() - portProgressTimeout >= 1000) {
                                try {
                                    portProgressTimeout = System.currentTimeMillis();
                                    rtspResponse = rtspClient.sendOptions();
                                    if (rtspResponse != null) {
                                        // Any reply resets the counter, so only consecutive
                                        // failures count toward exit.
                                        timeoutCount = 0;
                                        if (rtspResponse.getContentLength() > 0) {
                                            // parse the JSON body of the response
                                            try {
                                                String valueString = new String(rtspResponse.getContent());
                                                JsonParser parser=new JsonParser();
                                                JsonObject asJsonObject = parser.parse(valueString).getAsJsonObject();
                                                // A partial object is ignored, and a body that is
                                                // not JSON throws and is swallowed below without
                                                // ending the session.
                                                if (asJsonObject.has(WIN_WIDTH_KEY) && asJsonObject.has(WIN_HEIGHT_KEY)
                                                        && asJsonObject.has(FRAMERATE_KEY) && asJsonObject.has(FEATURE_KEY)) {
                                                    int winWidth = asJsonObject.get(WIN_WIDTH_KEY).getAsInt();
                                                    int winHeight = asJsonObject.get(WIN_HEIGHT_KEY).getAsInt();
                                                    int features = asJsonObject.get(FEATURE_KEY).getAsInt();
                                                    int frameRate = asJsonObject.get(FRAMERATE_KEY).getAsInt();

                                                    // A zero or negative frame rate falls back to 20.
                                                    if (frameRate <= 0){
                                                        frameRate = 20;
                                                    }
                                                    // Example: features 3 gives bit 1 and reconfigures
                                                    // the encoder; features 2 gives 0 and changes
                                                    // nothing.
                                                    byte reconfigureBit = (byte) (features & 1); //the lowest feature bit; if set, reconfigure the encoder
                                                    if (reconfigureBit == 1) {
                                                        // When no service instance exists, the requested
                                                        // settings are dropped.
                                                        ScreenMirrorService service = ScreenMirrorService.getInstance();
                                                        if (service != null) {
                                                            service.configureEncoder(winWidth, winHeight, frameRate);
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        Logger.info(logTag, "send option failed " + timeoutCount);
                                        // The count is tested before it is incremented: counts 0
                                        // to 4 pass, and the sixth consecutive null reply (count
                                        // 5) ends the loop.
                                        if (timeoutCount++ >= 5) {
                                            break;
                                        }
                                    }
                                } catch (ErrorCodeException e) {
                                    Log.e(logTag, e.toString());
                                    ErrorCode errorCode = (ErrorCode) e.getErrorCode();
                                    String reason = errorCode.getReason();
                                    // Errors are compared by reason text; any reason other than
                                    // the 51040 socket timeout ends the loop immediately.
                                    if (reason.equals(ErrorCode.SOCKET_TIMEOUT_51040.getReason())) {
                                        Log.d(logTag, "send option timeout " + timeoutCount);
                                        // Same pattern with limit 6: the seventh consecutive
                                        // failure ends the loop. Timeouts and null replies share
                                        // one counter.
                                        if (timeoutCount++ >= 6) {
                                            break;
                                        }
                                    } else {
                                        // close rtspSocket outside!!!
                                        Log.d(logTag, "Rtsp exit reason: " + reason);
                                        break;
                                    }
                                }
                            } else {
                                sleepMs(100);
                            }
                        }//receive rtsp response over
                        //send tear down
                        rtspResponse = rtspClient.sendTeardown(isException);
                        if (rtspResponse == null) {
                            sleepMs(200);
                        }
                        // stopped is set before removeWhat is posted, so the video thread's
                        // finally block sees it and posts no restart of its own.
                        if (isException) {
                            Log.e(logTag, device.toString() + " exception and remove!!!!");
                            stopped = true;
                            handler.sendEmptyMessage(removeWhat);
                        }
                        Log.d(logTag, device.toString() + " send teardown success...");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("castapp", "rtsp thread exception", e);
            } finally {
                try {
                    if (rtspSocket != null) {
                        rtspSocket.close();
                        rtspSocket = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.d(logTag, device.toString() + "rtsp push thread exit...");
        }
    }

    /**
     * Connects the video channel, waits for RTSP setup, then writes each queued frame behind a
     * header. On exit it decides whether the main handler should restart or remove the device.
     */
    public class VideoPushThread extends WorkerThread {
        private ByteBuffer timeBuffer;
        private ByteBuffer packetBuffer;
        /**
         * Uptime of the last frame write. Zero means nothing has been sent yet, which lets the
         * finally block tell a stream that never started from one that stalled.
         */
        private long lastSendUptime;

        public VideoPushThread() {
            timeBuffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
            // The whole 128-byte array is written per frame. Only the first 16 bytes are filled: a
            // 4-byte size, a 2-byte type code, 2 zero bytes and an 8-byte timestamp. The other 112
            // bytes stay zero from allocation because every frame rewrites the same positions.
            packetBuffer = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
            lastSendUptime = 0;
        }

        @Override
        protected void doWork() {
            // Counts connect attempts; the finally block also uses it to choose between restart
            // and removal.
            int reconnectCount = 0;
            try {
                setName(device.ipAddr + " " +Thread.currentThread().getId() + "_51030");
                if (stopped) {
                    return;
                }
                if (videoSocket == null) {
                    Logger.info(logTag, device.toString() + "Video socket connect begin ");
                    // At most two attempts, with 1 s of sleep after each failure. The counter ends
                    // at 1 if the first attempt succeeds, 2 if the second does and 3 if both fail.
                    // It stays 0 if a socket already existed.
                    while (reconnectCount++ < 2) {
                        if (stopped) {
                            break;
                        }
                        videoSocket = connectSocket(device.ipAddr, 51030);
                        if (videoSocket != null) {
                            Logger.info(logTag, device.toString() + "Video socket connect success ");
                            // Each new video connection must also begin with a key frame.
                            needKeyFrame = true;
                            break;
                        }
                        Logger.info(logTag, device.toString() + "Video socket connect failed ");
                        Thread.sleep(1000);
                    }
                }

                while (isRunning() && videoSocket != null) {
                    if (stopped) {
                        Log.d(logTag, device.toString() + "video context request quit...");
                        break;
                    }

                    // No frame is sent until the RTSP thread reports setup; until then the loop
                    // polls in 10 ms waits.
                    if (!setupReady) {
                        synchronized (lock) {
                            Log.d(logTag, device.toString() + "setup video not ready...");
                            lock.wait(10);
                        }
                        continue;
                    }
                    // A timed poll lets the loop recheck stopped while the queue is empty; null
                    // means no frame arrived.
                    final VideoFrame frame = frameQueue.pollWithTimeout(5);
                    if (frame != null) {
                        timeBuffer.rewind();
                        // The header timestamp is the wall-clock time of sending, not the frame's
                        // own timestamp.
                        NtpTimestamp time = NtpTimestamp.fromMillis(System.currentTimeMillis());
                        time.writeTo(timeBuffer, 0);
                        packetBuffer.rewind();
                        packetBuffer.position(0);
                        packetBuffer.putInt(frame.getSize());

                        // Type codes: frame type 0 gives 0x100, type 3 gives 0x104, and anything
                        // else gives 0x101. pushVideo queues only types 0, 1 and 3, so in practice
                        // that last case means type 1.
                        if (frame.getFrameType() == 0) {
                            packetBuffer.putShort((short)0x100);
                        } else if (frame.getFrameType() == 3) {
                            packetBuffer.putShort((short)0x104);
                        } else {
                            packetBuffer.putShort((short)0x101);
                        }
                        packetBuffer.putShort((short)0);
                        packetBuffer.put(timeBuffer);

                        // The time is taken before the write, so a blocked write leaves the stamp
                        // at its start; the finally block measures a stall from here.
                        lastSendUptime = SystemClock.uptimeMillis();
                        videoSocket.getOutputStream().write(packetBuffer.array());
                        videoSocket.getOutputStream().write(frame.getData(), 0, frame.getSize());
                        videoSocket.getOutputStream().flush();
                    }
                }

                Logger.info(logTag, device.toString() + "video push thread exit...");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.info(logTag, "PushThread exception." + device.toString());
            } finally {
                // When stopped was set by stopPush or by an encoder fault, nothing is posted;
                // otherwise the exit was unplanned.
                if (!stopped) {
                    // True only if at least one frame was sent and the last send was 6000 ms or
                    // more ago. Example: last send at uptime 10000 and exit at 17000 gives 7000,
                    // so powerOff is true.
                    boolean powerOff = (SystemClock.uptimeMillis() - lastSendUptime >= 6000)
                            && lastSendUptime > 0;
                    // A restart is posted 1 s later only when the socket came up on the first
                    // attempt, or already existed, and the stream had not stalled. Otherwise
                    // pending restarts are cancelled and removal is posted.
                    if (reconnectCount < 2 && !powerOff) {
                        Log.d(logTag, device.toString() + "send restart mirror msg");
                        handler.sendEmptyMessageDelayed(restartWhat, 1000);
                    } else {
                        Log.e(logTag, device.toString() + "Video socket connect timeout!!!  poweroff = " + powerOff);
                        handler.removeMessages(restartWhat);
                        handler.sendEmptyMessage(removeWhat);
                    }
                }

                try {
                    if (videoSocket != null) {
                        videoSocket.close();
                        videoSocket = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set by stopPush and by the RTSP thread on an encoder fault; both workers check it on entry
     * and on each loop pass.
     */
    private boolean stopped = false;
    private Socket rtspSocket;
    private Socket videoSocket;
    private RtspPushThread rtspThread;
    private VideoPushThread videoThread;

    private AudioSender audioSender;
    /**
     * Used only as the synchronized/wait/notify monitor for setupReady.
     */
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Set by the RTSP thread after a successful setup; the video thread sends nothing while it is
     * false.
     */
    private boolean setupReady = false;
    /**
     * Capacity of 100; pushVideo also caps the queued frame data at 5 MiB.
     */
    private FrameQueue frameQueue = new FrameQueue(100);

    /**
     * Set when a connection comes up or the queue overflows, and cleared by the first key frame
     * that pushVideo accepts.
     */
    private boolean needKeyFrame;
    private int audioPort = 0;
    /**
     * Handler message codes: restart re-adds the device to MirrorManager and remove takes it out.
     */
    private final int restartWhat = 1;
    private final int removeWhat = 2;

    public ScreenMirrorStreamContext(Context context, MediaDevice device) {
        this.context = context;
        this.device = device;
        this.audioSender = new AudioSender();
    }

    /**
     * Has the same value as removeWhat, so removeWhat messages are handled by the case that uses
     * this name.
     */
    private final int removeWhatAlt = 2;
    /**
     * Bound to the main looper, so restart and removal run on the main thread rather than on the
     * worker that posted them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case restartWhat:
                    Logger.log(logTag, "restart mirror: " + device.ipAddr);
                    MirrorManager.getInstance(context).addDevice(device);
                    break;
                case removeWhatAlt:
                    Logger.log(logTag, "remove mirror: " + device.ipAddr);
                    MirrorManager.getInstance(context).removeDevice(device);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Connects with a 5000 ms timeout and turns off Nagle's algorithm so small header writes are
     * not held back. Any IOException, including a failed host lookup, yields null.
     */
    private Socket connectSocket(String addr, int port) {
        try {
            Socket socket = new Socket();
            InetAddress dest = InetAddress.getByName(addr);
            socket.connect(new InetSocketAddress(dest, port), 5000);
            socket.setTcpNoDelay(true); //no delay
            return socket;
        } catch (IOException e) {
            Logger.warn(logTag, "Connect port  failed!!! ");
            return null;
        }

    }

    public MediaDevice getDevice() {
        return device;
    }

    /**
     * Requires both threads to exist and the RTSP thread to report running.
     */
    public boolean isPushing() {
        return videoThread != null && rtspThread != null && rtspThread.isRunning();
    }

    public boolean isWaitingKeyFrame() {
        return needKeyFrame;
    }

    /**
     * Always returns true; any failure is only logged inside AudioSender.
     */
    public boolean pushAudio(VideoFrame frame) {
        audioSender.sendAudio(frame);
        return true;
    }

    /**
     * Returns true when a frame is queued or deliberately skipped, and false when the session is
     * not running or the queue overflowed.
     */
    public boolean pushVideo(VideoFrame frame) {
        // While a key frame is awaited, other frames are dropped but still reported as accepted.
        if (needKeyFrame && !frame.isKeyFrame()) {
            Log.d(logTag, device.ipAddr + " wait keyframe...");
            return true;
        }
        needKeyFrame = false;
        if (rtspThread == null || videoThread == null || !rtspThread.isRunning() || !videoThread.isRunning()) {
            frameQueue.clear();
            return false;
        }
        try {
            // Both limits must hold: under 5 MiB (5,242,880 bytes) and under 100 frames. For
            // example, 90 frames totalling 6 MiB take the overflow branch.
            if (frameQueue.getTotalBytes() < 5 * 1024 * 1024 && frameQueue.size() < 100) {
                final int frameType = frame.getFrameType();
                // Frames of any other type are dropped without notice, and true is still returned.
                if (frameType == 0 || frameType == 1 || frameType == 3) {
                    frameQueue.put(frame);
                }
            } else {
                Logger.warn("castapp", device.ipAddr + " ....network poor..." +
                        frameQueue.getTotalBytes() + " " + frameQueue.size());
                // The backlog is discarded and needKeyFrame is set, so sending resumes at a key
                // frame rather than at frames that depend on discarded ones.
                frameQueue.clear();
                needKeyFrame = true;
                return false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d(logTag, "push frame exception");
        }
        return true;
    }

    /**
     * Pending restart or remove messages are cancelled first, and the audio socket is closed so
     * the next sendAudio opens a new one. Threads are created only when null, so a second call
     * without stopPush keeps the running ones.
     */
    public void startPush() {
        Logger.info(logTag, device.toString() + " push stream start begin");
        handler.removeCallbacksAndMessages(null);
        if (audioSender != null) {
            audioSender.close();
        }
        stopped = false;
        if (rtspThread == null) {
            rtspThread = new RtspPushThread();
            rtspThread.startAndWait();
        }

        if (videoThread == null) {
            videoThread = new VideoPushThread();
            videoThread.startAndWait();
        }
        Logger.info(logTag, device.toString() + " push stream start over");
    }

    /**
     * stopped is set before the joins so both loops exit. The handler is cleared so no restart or
     * removal follows the stop, and the threads are nulled so startPush can create new ones.
     */
    public void stopPush() {
        Logger.info(logTag, device.toString() + " push stream stop begin");
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        if (rtspThread != null) {
            rtspThread.stopAndJoin();
            rtspThread = null;
        }

        if (videoThread != null) {
            videoThread.stopAndJoin();
            videoThread = null;
        }

        frameQueue.clear();
        Logger.info(logTag, device.toString() + " push stream stop over");
    }

    /**
     * Sends audio frames as UDP datagrams, each with a 12-byte RTP-style header, to the receiver
     * on audioPort; the socket is opened on first use.
     */
    public class AudioSender {
        private DatagramSocket socket;
        private InetAddress address;
        private int seq;

        private void sendPacket(DatagramSocket socket,
                                InetAddress address,
                                int port,
                                byte[] payload,
                                int payloadSize,
                                int seq,
                                int timestamp
        ) {
            try {
                // The payload starts at offset 12 of a 1024-byte buffer, so up to 1012 bytes fit.
                // A larger payload throws inside this try, and the packet is dropped.
                byte[] packet = new byte[1024];
                if (port > 0) {
                    // RTP header: version 2, payload type 96, sequence number, timestamp
                    packet[0] = (byte)0x80;
                    packet[1] = (byte)96;
                    // Both seq and timestamp are written big-endian; only seq's low 16 bits are
                    // kept. Example: seq 300 gives bytes 0x01 and 0x2C.
                    packet[2] = (byte)((seq >> 8) & 0xff);
                    packet[3] = (byte)((seq >> 0) & 0xff);
                    packet[4] = (byte)((timestamp >> 24) & 0xff);
                    packet[5] = (byte)((timestamp >> 16) & 0xff);
                    packet[6] = (byte)((timestamp >> 8) & 0xff);
                    packet[7] = (byte)((timestamp >> 0) & 0xff);
                    // Bytes 8 to 11 form the RTP SSRC field, which becomes 0x01000000 because
                    // bytes 9 to 11 stay zero.
                    packet[8] = 1;
                    System.arraycopy(payload, 0, packet, 12, payloadSize);
                    DatagramPacket dataPkt = new DatagramPacket(packet, payloadSize + 12, address, port);
                    socket.send(dataPkt);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Nulling the socket makes the next sendAudio create a new one.
         */
        public void close() {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        }

        public void sendAudio(VideoFrame frame) {
            try {
                if (socket == null) {
                    socket = new DatagramSocket();
                    // The receiver address is resolved once, together with the socket, and reused
                    // for later packets.
                    address = InetAddress.getByName(device.ipAddr);
                }

                if (audioPort > 0) {
                    // The int cast keeps only the low 32 bits of the frame timestamp.
                    sendPacket(socket, address, audioPort, frame.getData(), frame.getSize(), seq, (int)frame.getTimestamp());
                    if (seq++ >= 65536) {
                        seq = 0;
                    }
                } else {
                    Log.d(logTag, "Audio Port is error!!!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
