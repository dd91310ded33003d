package unnamed;

import com.belnenex.decoder.AACDecoder;
import com.belnenex.decoder.ALACDecoder;
import com.zalletia.display.DisplayDevice;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The RTP audio stream of one RTSP session: data and control packets (retransmits carry 4 more
 * header bytes) are decrypted (AES-CBC over the whole 16-byte blocks, the rest is clear), decoded
 * to PCM and queued for a PcmPlayer; timing requests are answered with our clock.
 */
public class AirPlayStream {
    private final DisplayDevice device;
    private final AnnounceInfo info;
    private final DatagramSocket dataSocket;
    private final DatagramSocket controlSocket;
    private final DatagramSocket timingSocket;
    private final FrameSource source = new FrameSource();
    private final PcmPlayer player;
    private AACDecoder aacDecoder;
    private volatile boolean closed;
    private volatile boolean recording;

    private AirPlayStream(DisplayDevice device, AnnounceInfo info) throws SocketException {
        this.device = device;
        this.info = info;
        dataSocket = new DatagramSocket(0);
        controlSocket = new DatagramSocket(0);
        timingSocket = new DatagramSocket(0);
        if (info.codec == AnnounceInfo.AudioCodec.ALAC) {
            int[] f = info.fmtp;
            ALACDecoder.setupAlac(f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], f[11]);
        } else {
            aacDecoder = new AACDecoder();
        }
        player = new PcmPlayer(device, this, info, source);
        receive(dataSocket, 0);
        receive(controlSocket, 4);
        answerTiming();
    }

    public static AirPlayStream createFromAnnounce(DisplayDevice device, AnnounceInfo info, InetAddress host, int controlPort, int timingPort) throws SocketException, UnknownHostException {
        return new AirPlayStream(device, info);
    }

    /** audioFormat 262144 is ALAC 44100/16/2; the others are AAC. */
    public static AirPlayStream createWithKeys(DisplayDevice device, byte[] key, byte[] iv, int audioFormat, InetAddress host, int controlPort, int timingPort, float sourceVersion) throws SocketException {
        AnnounceInfo info = new AnnounceInfo();
        info.codec = audioFormat == 262144 ? AnnounceInfo.AudioCodec.ALAC : AnnounceInfo.AudioCodec.AAC;
        info.aesKey = key;
        info.aesIv = iv;
        return new AirPlayStream(device, info);
    }

    private void receive(final DatagramSocket socket, final int skip) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[2048];
                while (!closed) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buf, buf.length);
                        socket.receive(packet);
                        int type = buf[1] & 0x7f;
                        if (packet.getLength() > 12 + skip && (type == 0x60 || type == 0x56)) {
                            long rtpTime = ((buf[4 + skip] & 0xffL) << 24) | ((buf[5 + skip] & 0xff) << 16) | ((buf[6 + skip] & 0xff) << 8) | (buf[7 + skip] & 0xff);
                            onAudio(rtpTime, buf, 12 + skip, packet.getLength() - 12 - skip);
                        }
                    } catch (Exception e) {
                        if (!closed) {
                            Logger.error("screencast", device + " audio receive", e);
                        }
                    }
                }
            }
        }, "airplay_audio");
        thread.setDaemon(true);
        thread.start();
    }

    private void onAudio(long rtpTime, byte[] buf, int off, int len) throws Exception {
        byte[] data = new byte[len];
        System.arraycopy(buf, off, data, 0, len);
        int blocks = len / 16 * 16;
        if (info.aesKey != null && blocks > 0) {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(info.aesKey, 0, 16, "AES"), new IvParameterSpec(info.aesIv));
            cipher.doFinal(data, 0, blocks, data, 0);
        }
        byte[] pcm = new byte[info.samplesPerFrame() * 4];
        int n = info.codec == AnnounceInfo.AudioCodec.ALAC
                ? ALACDecoder.decodeByteFrame(data, len, pcm)
                : aacDecoder.decode(data, len, pcm);
        if (n > 0 && recording) {
            source.write(rtpTime, pcm);
        }
    }

    private void answerTiming() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[128];
                while (!closed) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buf, buf.length);
                        timingSocket.receive(packet);
                        if ((buf[1] & 0x7f) != 0x52 || packet.getLength() < 32) {
                            continue;
                        }
                        byte[] reply = new byte[32];
                        reply[0] = (byte) 0x80;
                        reply[1] = (byte) 0xd3;
                        reply[3] = 7;
                        System.arraycopy(buf, 24, reply, 8, 8);
                        long now = ntpNow();
                        for (int i = 0; i < 8; i++) {
                            reply[16 + i] = (byte) (now >>> (56 - 8 * i));
                            reply[24 + i] = reply[16 + i];
                        }
                        timingSocket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                    } catch (Exception e) {
                        if (!closed) {
                            Logger.error("screencast", device + " timing", e);
                        }
                    }
                }
            }
        }, "airplay_timing");
        thread.setDaemon(true);
        thread.start();
    }

    private static long ntpNow() {
        long ms = System.currentTimeMillis() + 2208988800000L;
        return ((ms / 1000) << 32) | (((ms % 1000) << 32) / 1000);
    }

    public int getServerPort() {
        return dataSocket.getLocalPort();
    }

    public int getControlPort() {
        return controlSocket.getLocalPort();
    }

    public int getTimingPort() {
        return timingSocket.getLocalPort();
    }

    /** Starts playback from the given RTP time. */
    public void record(long rtpTime) {
        recording = true;
        player.setStartTime(rtpTime);
        player.start4(rtpTime);
    }

    /** Drops the queued audio up to the given RTP time. */
    public void flush(long rtpTime) {
        source.prepare();
    }

    /** Sender volume in dB (-144 mutes, -30..0): scales the samples, 65536 being unity. */
    public void setVolume(double db) {
        player.setVolume(db <= -144 ? 0 : 65536 * Math.pow(10, db / 20));
    }

    /** Audio frames queued for the player. */
    public int getQueueSize() {
        return source.size();
    }

    /** 1 while playing, else 0. */
    public int getStatus() {
        return recording ? 1 : 0;
    }

    public void close() {
        closed = true;
        recording = false;
        player.stop();
        dataSocket.close();
        controlSocket.close();
        timingSocket.close();
    }
}
