/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, passing the ciphertext
 * through Base64Codec so it travels as text. Both directions build the key from the seed the same
 * way and use the same constant IV, so text only round-trips when both sides pass the same seed.
 * Any failure, such as a wrong key or malformed input, is printed and becomes an empty string.
 */
package com.zalletia.belnenex.server.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import unnamed.Base64Codec;

public class AesCipher {

    public static String decrypt(String seed, String str) {
        try {
            SecretKeySpec key = buildKey(seed);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec secureRandom = new IvParameterSpec("0102030405060708".getBytes());
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key, secureRandom);

            byte[] result = Base64Codec.decode(str);
            result = cipher.doFinal(result);
            // new String decodes with the platform default charset, matching the getBytes call in
            // encrypt.
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encrypt(String seed, String str) {
        try {
            SecretKeySpec key = buildKey(seed);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec secureRandom = new IvParameterSpec("0102030405060708".getBytes());
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key, secureRandom);
            byte[] result = cipher.doFinal(str.getBytes());
            return Base64Codec.encode(result);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Copies at most the first 16 bytes of the seed's default-charset encoding into a zeroed
     * 16-byte AES key: a 5-byte seed leaves 11 trailing zero bytes, and a 20-byte seed loses its
     * last 4, so seeds that share their first 16 bytes give the same key.
     */
    private static SecretKeySpec buildKey(String seed) throws Exception {
        byte[] bytes = seed.getBytes();
        byte[] mSeed = new byte[16];

        for (int i = 0; i < bytes.length && i < mSeed.length; ++i) {
            mSeed[i] = bytes[i];
        }

        return new SecretKeySpec(mSeed, "AES");
    }
}
