package unnamed;

import android.util.Base64;

import java.security.PrivateKey;

import javax.crypto.Cipher;

/**
 * The audio format and keys of an RTSP ANNOUNCE (SDP): codec from rtpmap, ALAC parameters from
 * fmtp, and the AES key (rsaaeskey, RSA-OAEP with the receiver's key) and iv.
 */
public class AnnounceInfo {
    public enum AudioCodec {ALAC, AAC}

    /** Playback rate correction, 1.0 while the sender's clock and ours agree. */
    public static class ClockSync {
        public double rate = 1.0;
    }

    public AudioCodec codec = AudioCodec.ALAC;
    public int[] fmtp = {96, 352, 0, 16, 40, 10, 14, 2, 255, 0, 0, 44100};
    public byte[] aesKey;
    public byte[] aesIv;
    private final ClockSync clockSync = new ClockSync();

    public static AnnounceInfo parse(String ip, String sdp, PrivateKey key) {
        AnnounceInfo info = new AnnounceInfo();
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("a=rtpmap:") && line.contains("mpeg4-generic")) {
                info.codec = AudioCodec.AAC;
            } else if (line.startsWith("a=fmtp:") && info.codec == AudioCodec.ALAC) {
                String[] parts = line.substring(7).trim().split("\\s+");
                for (int i = 0; i < parts.length && i < info.fmtp.length; i++) {
                    info.fmtp[i] = Integer.parseInt(parts[i]);
                }
            } else if (line.startsWith("a=rsaaeskey:")) {
                try {
                    Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
                    cipher.init(Cipher.DECRYPT_MODE, key);
                    info.aesKey = cipher.doFinal(Base64.decode(line.substring(12).trim(), Base64.DEFAULT));
                } catch (Exception e) {
                    Logger.error("screencast", ip + " rsaaeskey", e);
                }
            } else if (line.startsWith("a=aesiv:")) {
                info.aesIv = Base64.decode(line.substring(8).trim(), Base64.DEFAULT);
            }
        }
        return info;
    }

    public int samplesPerFrame() {
        return codec == AudioCodec.AAC ? 1024 : fmtp[1];
    }

    /** Room for one stereo frame plus the sample the rate correction may insert. */
    public int bufferSize() {
        return (samplesPerFrame() + 2) * 2;
    }

    public ClockSync clockSync() {
        return clockSync;
    }
}
