package com.belnenex.decoder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.X25519PublicKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;

/*
 * Stand-in for the maker's native library libsharemax (ShareMax's native methods), holding one
 * session per handle (ShareMax keeps one handle per client IP).
 * - Pairing is real, handed to BouncyCastle: pair-setup answers the server's Ed25519 public key (one
 *   key pair for the process); pair-verify step 1 makes a Curve25519 key pair, agrees a secret with the
 *   client's Curve25519 key and answers our Curve25519 key with our Ed25519 signature of (ours ||
 *   client's), encrypted with AES-128-CTR keyed from SHA-512 of the secret; step 2 decrypts the
 *   client's signature on the same CTR stream and verifies it with the client's Ed25519 key.
 * - FairPlay is NOT done here: it is a DRM that no served package implements. The fp-setup replies are
 *   plain stand-ins of the lengths the handlers send (the request's 12-byte header with its sequence
 *   byte advanced; step 3 adds the request's last 20 bytes), and the stream key "decrypted" from the
 *   ekey is simply its last 16 bytes.
 * - Mirror frames are decrypted with AES-128-CTR under the key and iv given to exchangeKeys, the
 *   counter running on across frames; before any key was given they pass through unchanged.
 * - The app/cert code check (validate) always refuses.
 */
public final class LibSharemax {
    private static final SecureRandom random = new SecureRandom();
    private static final Ed25519PrivateKeyParameters serverKey = new Ed25519PrivateKeyParameters(random);
    private static final AtomicLong handles = new AtomicLong();
    private static final Map<Long, Session> sessions = new ConcurrentHashMap<Long, Session>();

    private static final class Session {
        volatile byte[] clientCurve;
        volatile byte[] serverCurve;
        volatile byte[] clientEd;
        volatile Cipher verifyCipher;
        volatile Cipher mirrorCipher;
    }

    private LibSharemax() {
    }

    /** Stands in for System.loadLibrary("sharemax"): the Java class is the library here. */
    public static void load() {
    }

    /** The app/cert code check: refused. */
    public static int validate(String appCode, String certCode) {
        return -1;
    }

    public static long allocateHandle() {
        long handle = handles.incrementAndGet();
        sessions.put(handle, new Session());
        return handle;
    }

    /** pair-setup: the body is the client's Ed25519 key; the answer is ours. */
    public static int processNamed(long handle, String name, byte[] in, byte[] out) {
        serverKey.generatePublicKey().encode(out, 0);
        return 32;
    }

    /** pair-verify: step 1 (first byte 1) answers 96 bytes, step 2 verifies the client and answers 0 (-1 when it fails). */
    public static int processNamedFlagged(long handle, String name, boolean flag, byte[] in, byte[] out) {
        Session s = sessions.get(handle);
        try {
            if (in[0] == 1) {
                s.clientCurve = Arrays.copyOfRange(in, 4, 36);
                s.clientEd = Arrays.copyOfRange(in, 36, 68);
                X25519PrivateKeyParameters curve = new X25519PrivateKeyParameters(random);
                s.serverCurve = curve.generatePublicKey().getEncoded();
                byte[] secret = new byte[32];
                curve.generateSecret(new X25519PublicKeyParameters(s.clientCurve), secret, 0);
                Ed25519Signer signer = new Ed25519Signer();
                signer.init(true, serverKey);
                signer.update(s.serverCurve, 0, 32);
                signer.update(s.clientCurve, 0, 32);
                byte[] signature = signer.generateSignature();
                s.verifyCipher = Cipher.getInstance("AES/CTR/NoPadding");
                s.verifyCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(derive("Pair-Verify-AES-Key", secret), "AES"),
                        new IvParameterSpec(derive("Pair-Verify-AES-IV", secret)));
                System.arraycopy(s.serverCurve, 0, out, 0, 32);
                s.verifyCipher.update(signature, 0, 64, out, 32);
                return 96;
            }
            if (s.verifyCipher == null) {
                return -1;
            }
            byte[] signature = s.verifyCipher.update(in, 4, 64);
            Ed25519Signer verifier = new Ed25519Signer();
            verifier.init(false, new Ed25519PublicKeyParameters(s.clientEd));
            verifier.update(s.clientCurve, 0, 32);
            verifier.update(s.serverCurve, 0, 32);
            return verifier.verifySignature(signature) ? 0 : -1;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** First 16 bytes of SHA-512(label || secret). */
    private static byte[] derive(String label, byte[] secret) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-512");
        sha.update(label.getBytes(StandardCharsets.US_ASCII));
        return Arrays.copyOf(sha.digest(secret), 16);
    }

    /** fp-setup step 1: 142 bytes, the request's header with the next sequence number, the rest zero. Not FairPlay. */
    public static byte[] transformFlagged(long handle, byte[] data, int len, boolean flag) {
        return fpReply(data, len, 142);
    }

    /** fp-setup step 3: 32 bytes, the request's header with the next sequence number and its last 20 bytes. Not FairPlay. */
    public static byte[] transformFlaggedAlt(long handle, byte[] data, int len, boolean flag) {
        byte[] reply = fpReply(data, len, 32);
        System.arraycopy(data, len - 20, reply, 12, 20);
        return reply;
    }

    private static byte[] fpReply(byte[] data, int len, int size) {
        byte[] reply = new byte[size];
        System.arraycopy(data, 0, reply, 0, Math.min(12, len));
        reply[6]++;
        return reply;
    }

    /** The stream key from the ekey: its last 16 bytes, taken as they are (no FairPlay decryption). */
    public static byte[] transformScaled(long handle, byte[] data, int len, float flag) {
        return Arrays.copyOfRange(data, len - 16, len);
    }

    /** Starts the AES-128-CTR stream that decodeBlock decrypts mirror frames with. */
    public static int exchangeKeys(long handle, byte[] key, byte[] iv, long ntpTime) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv, 0, 16));
            sessions.get(handle).mirrorCipher = cipher;
            return 0;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static int decodeBlock(long handle, byte[] in, int len, byte[] out) {
        Cipher cipher = sessions.get(handle).mirrorCipher;
        if (cipher == null) {
            System.arraycopy(in, 0, out, 0, len);
            return len;
        }
        try {
            cipher.update(in, 0, len, out, 0);
            return len;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
