/*
 * Recovers a voucher key and decrypts voucher text. getVoucherKey Base64-decodes two embedded
 * values, builds a CipherWrapper through createCipherParams, and decrypts one value with the
 * other. decrypt performs the same AES/CBC decryption as the Kiwi decryptor, but with a fixed
 * one-character key and an IV from the native ivTest(). It caches the IV and the Cipher per
 * instance.
 */
package kiwi.unblock.proxy.util;

import app.crypto2.CipherWrapper;
import app.crypto2.AlgorithmIds;

import cryptoerror.UnsupportedAlgorithmException;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BaseVoucherEncrypt {
    static {
        System.loadLibrary("native-lib-b");
    }
    public SecretKeySpec keySpec;
    public byte[] keyBytes;
    public Cipher cipher = null;
    public IvParameterSpec ivSpec;

    public synchronized static String getVoucherKey() {
        try {
            byte[] inputBytes = Base64.decode("uiEM+qhq6pquhX9PxifZLdMjrSObliqMfbHMMw+fUlc=", 0);
            byte[] secretBytes = getSecretBytes();
            // The wrapper returns its result in the value field, which is cast to bytes here and
            // decoded with the platform default charset.
            byte[] decrypted = (byte[]) createCipherParams().decrypt(inputBytes, secretBytes).value;
            return new String(decrypted);
        } catch (Exception ex) {
            return "";
        }
    }

    public synchronized static CipherWrapper createCipherParams() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException, NoSuchPaddingException {
        int privateKeyIndex;
        int publicKeyAlgorithmIndex;
        // AlgorithmIds.values[0] chooses the index pair: 1 gives 1 and 3, 2 gives 2 and 2, and any
        // other value throws UnsupportedAlgorithmException.
        switch (AlgorithmIds.values[0]) {
            case 1:
                privateKeyIndex = 1;
                publicKeyAlgorithmIndex = 3;
                break;
            case 2:
                privateKeyIndex = 2;
                publicKeyAlgorithmIndex = 2;
                break;
            default:
                throw new UnsupportedAlgorithmException();
        }
        CipherWrapper wrapper;
        // The same selector chooses the wrapper's last argument, which is 2 for case 1 and 0 for
        // case 2.
        switch (AlgorithmIds.values[0]) {
            case 1:
                wrapper = new CipherWrapper("SecretKey", privateKeyIndex, publicKeyAlgorithmIndex, 2);
                break;
            case 2:
                wrapper = new CipherWrapper("SecretKey", privateKeyIndex, publicKeyAlgorithmIndex, 0);
                break;
            default:
                throw new IllegalArgumentException("Unsupported Algorithm.");
        }
        return wrapper;
    }

    /**
     * Each call decodes a new array, so a caller that changes the bytes does not affect later
     * calls.
     */
    public synchronized static byte[] getSecretBytes() {
        return Base64.decode("c+1jG4c2GPkdP0co/jP+4A==", 0);
    }

    public final String decrypt(String str) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // With the key "7", the padding below produces "7000000000000000" as the 16-byte AES key.
        String encryptionKey = "7";
        if (str.isEmpty()) {
            return "";
        }

        String keyLengthStr = encryptionKey;

        // short keys are padded with zeros before being cut to 16 bytes
        if (encryptionKey.length() < 16) {
            keyLengthStr = encryptionKey + "0000000000000000";
        }

        this.keyBytes = keyLengthStr.getBytes("UTF-8");
        byte[] placeHolder = Arrays.copyOf(this.keyBytes, 16);
        this.keyBytes = placeHolder;
        // The IV is taken from ivTest once and kept for this instance's later calls.
        if (ivSpec == null) {
            ivSpec = new IvParameterSpec(ivTest().getBytes("UTF-8"));
        }

        this.keySpec = new SecretKeySpec(placeHolder, "AES");
        if (cipher == null) {
            cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        }

        // Mode 2 is Cipher.DECRYPT_MODE, and a wrong IV or corrupt input surfaces as an exception
        // from doFinal.
        cipher.init(2, this.keySpec, ivSpec);
        return new String(cipher.doFinal(Base64.decode(str, 0)));
    }

    public static native String ivTest();
}
