/*
 * Decrypts Base64 text with AES in CBC mode and computes lowercase SHA-256 hex digests. The caller
 * supplies the key and the native iv() method supplies the IV. The key bytes, key spec, cipher and
 * IV are kept in public fields and reused across calls on the same instance.
 */
package kiwi.unblock.proxy.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BaseKiwiEncrypt {
    static {
        System.loadLibrary("native-lib-b");
    }

    public SecretKeySpec keySpec;
    public byte[] keyBytes;
    public Cipher cipher = null;
    public IvParameterSpec ivSpec;

    public static String sha256Hex(String hashString) {
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(hashString.getBytes("UTF-8"));
            StringBuffer hexString = new StringBuffer();

            for (byte b : hash) {
                // Masking with 0xFF maps a negative byte into 0..255, so byte -1 gives "ff" and
                // byte 10 gives "a", which the next step pads to "0a".
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }

            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final String decrypt(String str, String encryptionKey) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Empty input returns "" without touching the key or the cipher, while a null str throws
        // NullPointerException.
        if (str.isEmpty()) {
            return "";
        }

        String keyLengthStr = encryptionKey;

        // short keys are padded with zeros before being cut to 16 bytes
        if (encryptionKey.length() < 16) {
            keyLengthStr = encryptionKey + "0000000000000000";
        }

        this.keyBytes = keyLengthStr.getBytes("UTF-8");
        // Arrays.copyOf trims or zero-fills to exactly 16 bytes for an AES-128 key, so "abc"
        // becomes "abc0000000000000" and a 20-character key loses its last 4 bytes.
        byte[] placeHolder = Arrays.copyOf(this.keyBytes, 16);
        this.keyBytes = placeHolder;
        // The IV is fetched once per instance, and later calls reuse it.
        if (ivSpec == null) {
            ivSpec = new IvParameterSpec(this.iv().getBytes("UTF-8"));
        }

        this.keySpec = new SecretKeySpec(placeHolder, "AES");
        if (cipher == null) {
            cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        }

        // Mode 2 is Cipher.DECRYPT_MODE, and init runs on every call so the new key replaces the
        // one used before.
        cipher.init(2, this.keySpec, ivSpec);
        // Base64 flag 0 is the default alphabet, a wrong key or corrupt data makes doFinal throw,
        // and the plaintext is decoded with the platform default charset.
        return new String(cipher.doFinal(Base64.decode(str, 0)));
    }

    public native String decodeBase86x(String string, String string2, String string3, String string4);
    public native String handlerKey(String string, String string2, String string3);
    public native String handlerKeyFirst1();
    public native String iv();
}
