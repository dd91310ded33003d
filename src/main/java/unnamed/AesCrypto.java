/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as text through Base64Codec. Both directions build the key with createKey and use the
 * same IV constant, so a string encrypts and decrypts back only when both sides pass the same key
 * string. encrypt lets every exception escape to its caller, while decrypt catches them and
 * returns an empty string.
 */
package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    private static final String CRYPTO_METHOD = "AES/CBC/PKCS5Padding";
    private static final int AES_KEY_LENGTH = 128;
    private static final String CRYPTO_ALGORITHM = "AES";
    private static final String IV = "0102030405060708";

    public static String encrypt(String key, String data) throws Exception {
        SecretKeySpec cipherKey = createKey(key);
        Cipher cipher = Cipher.getInstance(CRYPTO_METHOD);
        // The IV comes from the constant and not from the data, so encrypting the same data with
        // the same key always gives the same output.
        cipher.init(Cipher.ENCRYPT_MODE, cipherKey, new IvParameterSpec(IV.getBytes()));

        // String.getBytes with no charset uses the platform default, and decrypt rebuilds the text
        // with new String(bytes), which uses the same default. PKCS5 padding rounds the output up
        // to whole 16-byte blocks: 5 input bytes give 16, and 16 input bytes give 32.
        byte[] encrypted = cipher.doFinal(data.getBytes());
        return Base64Codec.encode(encrypted);
    }

    public static String decrypt(String key, String data) {
        try {
            SecretKeySpec cipherKey = createKey(key);

            Cipher cipher = Cipher.getInstance(CRYPTO_METHOD);
            cipher.init(Cipher.DECRYPT_MODE, cipherKey, new IvParameterSpec(IV.getBytes()));
            byte[] bytes = Base64Codec.decode(data);
            byte[] decrypt = cipher.doFinal(bytes);

            return new String(decrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is reached after any failure, such as a Base64 decode error, a wrong key or bad
        // padding, once the stack trace has been printed.
        return "";
    }

    /**
     * AES 암호화에 필요한 Secret Key 데이터를 다루기위해서 SecretKeySpec 클래스의 인스턴스 생성.
     * 키 문자열의 앞 16바이트를 사용하고, 부족한 부분은 0으로 채운다.
     */
    private static SecretKeySpec createKey(String key) throws Exception {
        byte[] keyData = key.getBytes();
        // 128 / 8 = 16 bytes. A key "abc" copies 3 bytes and leaves 13 at zero, and a 20-byte key
        // keeps only its first 16.
        byte[] buff = new byte[AES_KEY_LENGTH / 8];
        for (int i = 0; i < keyData.length && i < buff.length; i++) {
            buff[i] = keyData[i];
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(buff, CRYPTO_ALGORITHM);
        return secretKeySpec;
    }
}
