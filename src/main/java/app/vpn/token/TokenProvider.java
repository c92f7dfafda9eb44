/*
 * Produces a time-stamped token. The current time is formatted as a 14-digit yyyyMMddHHmmss string
 * and joined with a value from BaseService, a fixed salt and the app id from NativeLib. That
 * combined text is hashed with SHA-256, and the lowercase hex digest is appended after the plain
 * timestamp. The static block loads the native library before NativeLib can be used.
 */
package app.vpn.token;

import kotlin.jvm.internal.Intrinsics;

import com.fast.vpn.data.BaseService;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.spec.SecretKeySpec;

import my.native1a.NativeLib;

public abstract class TokenProvider {
    public static final int STABILITY;

    static {
        STABILITY = 0;
        // Runs when the class initializes. If the library cannot be loaded, System.loadLibrary
        // throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("native-lib");
    }

    /** Returns the current timestamp followed by the SHA-256 hex digest of the timestamped seed, or null on failure. */
    public static String generateToken() {
        // SimpleDateFormat uses the device's default time zone, so the same instant gives
        // different timestamps on devices set to different zones.
        String format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
        // This builder holds only the plain timestamp and becomes the token prefix. The hashed
        // input is built separately on the next line.
        StringBuilder sb = new StringBuilder(format);
        String stringBuilder = new StringBuilder(format).append(new BaseService().Ignoringaction()).append("TOKEN_SALT_PLACEHOLDER").append(NativeLib.instance.getAppId()).toString();
        Intrinsics.checkNotNullExpressionValue(stringBuilder, "toString(...)");
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            Charset charset = Charset.forName("UTF-8");
            Intrinsics.checkNotNullExpressionValue(charset, "forName(charsetName)");
            byte[] bytes = stringBuilder.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            byte[] hash = digest.digest(bytes);
            StringBuffer hex = new StringBuffer();
            Intrinsics.checkNotNull(hash);
            for (byte b : hash) {
                // Masking with 0xff turns the signed byte into 0–255, and single digits get a
                // leading zero: 0x0a gives "a", padded to "0a". The digest is therefore always 64
                // hex characters, and the whole token is 78 characters.
                String part = Integer.toHexString(b & 0xff);
                if (part.length() == 1) {
                    hex.append('0');
                }
                hex.append(part);
            }
            return sb.append(hex.toString()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
