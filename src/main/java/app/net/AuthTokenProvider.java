/*
 * Collects static helpers for an Android networking client: it lazily builds one shared HTTP
 * client, wraps an invocation handler in a dynamic proxy, signs a timestamp into an authorization
 * string, and wraps files and sockets as Okio streams. It also parses IPv6 text into 16 bytes,
 * which canonicalizeHost then prints back in compact form, and it checks and compares byte ranges.
 * Abstract drag callbacks with a few default hooks leave the instance-level behaviour to
 * subclasses. The only shared state is the static client, which stays null until the first
 * getHttpClient call.
 */
package app.net;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import android.app.UiModeManager;
import android.content.Context;
import android.view.View;


import kotlin.text.StringsKt;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.IDN;
import java.net.InetAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;
import interceptor.RequestInterceptor;
import kiwi.unblock.proxy.data.common.BaseService;
import kiwi.unblock.proxy.util.BaseKiwiEncrypt;

/**
 * The static members need no instance, but any instance must come from a subclass that implements
 * the abstract drag callbacks below.
 */
public abstract class AuthTokenProvider {
    /**
     * Created on the first getHttpClient call and reused by every later call.
     */
    public static OkHttpClient client;
    public static UiModeManager uiModeManager;

    /**
     * Builds the client only while the static field is null, so the context passed on later calls
     * has no effect beyond the null check.
     */
    public static OkHttpClient getHttpClient(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            RequestInterceptor requestInterceptor = new RequestInterceptor();
            builder.addInterceptor(requestInterceptor);
            TimeUnit seconds = TimeUnit.SECONDS;
            Intrinsics.checkNotNullParameter(seconds, "unit");
            // Connect and read each fail after 8 seconds of waiting, while the 5-minute
            // callTimeout bounds the whole call, including a slow body.
            builder.connectTimeout(8L, seconds);
            builder.readTimeout(8L, seconds);
            TimeUnit minutes = TimeUnit.MINUTES;
            Intrinsics.checkNotNullParameter(minutes, "unit");
            builder.writeTimeout(5L, minutes);
            builder.callTimeout(5L, minutes);
            // NO_PROXY makes the client connect directly and ignore any system proxy selector.
            java.net.Proxy proxy = java.net.Proxy.NO_PROXY;
            builder.proxy(proxy);
            // With retries off, a failed connection attempt reaches the caller as an exception
            // instead of being silently retried on another route.
            builder.retryOnConnectionFailure(false);
            client = builder.build();
        }
        OkHttpClient httpClient = client;
        Intrinsics.checkNotNull(httpClient);
        return httpClient;
    }

    /**
     * Returns null when the handler is null. Otherwise it returns a proxy that implements only
     * interfaceType, defined in this class's loader; a handler such as ReflectiveInvocationHandler
     * then receives every interface call.
     */
    public static Object newProxy(Class<?> interfaceType, java.lang.reflect.InvocationHandler handler) {
        if (handler == null) {
            return null;
        }

        return interfaceType.cast(
            Proxy.newProxyInstance(
                AuthTokenProvider.class.getClassLoader(),
                new Class<?>[]{interfaceType},
                handler
            )
        );
    }

    /**
     * The result is the timestamp followed by a SHA-256 hex digest of timestamp, the key part
     * before "#", the salt, and "#" plus the key part after it. Any exception yields null; for
     * example, a hashKey without "#" throws ArrayIndexOutOfBoundsException on index 1.
     */
    public static String buildAuthorization() {
        int v = BaseService.defaultValue;
        String prefix;
        try {
            // The date is formatted in the device's default time zone; Locale.ENGLISH keeps the 14
            // digits ASCII.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
            String timestamp = sdf.format(new Date(System.currentTimeMillis()));
            // For hashKey "abc#def", baseHash is "abc" and fixedSuffix is "#def"; any text after a
            // second "#" is dropped.
            String baseHash = BaseService.hashKey().split("#")[0];
            String fixedSuffix = "#" + BaseService.hashKey().split("#")[1];
            String sign = BaseKiwiEncrypt.sha256Hex(timestamp + baseHash + "YOUR_AUTH_SALT" + fixedSuffix);
            prefix = timestamp + sign;
        } catch (Exception e) {
            e.printStackTrace();
            prefix = null;
        }
        return prefix;
    }

    /**
     * The cast to T is unchecked, so a checked exception passes out without being declared. The
     * RuntimeException return type lets callers write "throw rethrow(t)" so the compiler treats
     * that path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Opens in append mode, creating the file if absent; writes go after the existing bytes.
     */
    public static final Sink appendingFileSink(File file) throws FileNotFoundException {
        FileOutputStream fileOutputStream = new FileOutputStream(file, true);
        return Okio.sink(fileOutputStream);
    }

    public static final BufferedSource buffer(Source source) {
        Intrinsics.checkNotNullParameter(source, "<this>");
        return Okio.buffer(source);
    }

    public static final BufferedSink bufferSink(Sink sink) {
        Intrinsics.checkNotNullParameter(sink, "<this>");
        return Okio.buffer(sink);
    }

    /**
     * OR-ing the two values is negative if either one is, so one test catches both. Comparing size
     * - offset avoids the overflow that offset + byteCount could cause; for size 10, offset 8,
     * byteCount 3, 2 < 3 throws.
     */
    public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    /**
     * Parses input[pos, limit) and returns null for malformed text. offset is the next byte to
     * write, compress is the byte index just past the "::" marker, and groupOffset is where the
     * current group's text starts.
     */
    public static final InetAddress decodeIpv6(int pos, int limit, String input) {
        try {
            byte[] address = new byte[16];
            int offset = 0;
            int compress = -1;
            int groupOffset = -1;
            while (pos < limit) {
                // Sixteen bytes are already filled, so a ninth group is rejected.
                if (offset == 16) {
                    return null;
                }
                int afterColons = pos + 2;
                if (afterColons <= limit && StringsKt.startsWith(input, "::", pos, false)) {
                    // "::" may appear only once
                    if (compress != -1) {
                        return null;
                    }
                    // Reserves one zero group for the "::". For "::1", offset and compress become
                    // 2, "1" fills bytes 2-3, and the final move shifts those bytes to 14-15.
                    offset += 2;
                    if (afterColons == limit) {
                        compress = offset;
                        break;
                    }
                    compress = offset;
                    groupOffset = afterColons;
                } else {
                    // After the first group, each group must follow a single ":"; a "." means the
                    // last group was really the first IPv4 octet.
                    if (offset != 0) {
                        if (!StringsKt.startsWith(input, ":", pos, false)) {
                            if (StringsKt.startsWith(input, ".", pos, false)) {
                                // Trailing embedded IPv4 address, read again from the start of the last group
                                int ipv4Offset;
                                int ipv4Start = ipv4Offset = offset - 2;
                                int octetEnd;
                                for (; groupOffset < limit; groupOffset = octetEnd) {
                                    if (ipv4Offset == 16) {
                                        return null;
                                    }
                                    if (ipv4Offset != ipv4Start) {
                                        if (input.charAt(groupOffset) != '.') {
                                            return null;
                                        }
                                        groupOffset++;
                                    }
                                    int octet = 0;
                                    for (octetEnd = groupOffset; octetEnd < limit; octetEnd++) {
                                        char c = input.charAt(octetEnd);
                                        // 48 and 57 are the codes of '0' and '9'; any other
                                        // character ends the octet.
                                        if (Intrinsics.compare(c, 48) < 0 || Intrinsics.compare(c, 57) > 0) {
                                            break;
                                        }
                                        // Leading zeros are rejected
                                        if (octet == 0 && groupOffset != octetEnd) {
                                            return null;
                                        }
                                        octet = octet * 10 + c - 48;
                                        if (octet > 255) {
                                            return null;
                                        }
                                    }
                                    // An empty octet, as in "1..2", is rejected.
                                    if (octetEnd - groupOffset == 0) {
                                        return null;
                                    }
                                    address[ipv4Offset] = (byte) octet;
                                    ipv4Offset++;
                                }
                                // Exactly four octets must have been written from offset - 2, so
                                // three or five octets fall through to the null return.
                                if (ipv4Offset == offset + 2) {
                                    offset += 2;
                                    break;
                                }
                            }
                            return null;
                        }
                        // Skips the single colon between groups.
                        pos++;
                    }
                    groupOffset = pos;
                }
                // Reads up to four hex digits; "12345" fails the length check below, and so does
                // an empty group such as ":" followed by a non-hex character.
                pos = groupOffset;
                int value = 0;
                for (; pos < limit; pos++) {
                    int digit = Util.parseHexDigit(input.charAt(pos));
                    if (digit == -1) {
                        break;
                    }
                    value = (value << 4) + digit;
                }
                int groupLength = pos - groupOffset;
                if (groupLength == 0 || groupLength > 4) {
                    return null;
                }
                // Each group is stored big-endian, high byte first.
                int lowByteIndex = offset + 1;
                address[offset] = (byte) ((value >>> 8) & 255);
                offset += 2;
                address[lowByteIndex] = (byte) (value & 255);
            }
            // Fewer than 16 bytes is valid only with a "::". The bytes after compress move to the
            // end, and the gap is zero-filled.
            if (offset != 16) {
                if (compress == -1) {
                    return null;
                }
                int tailLength = offset - compress;
                System.arraycopy(address, compress, address, 16 - tailLength, tailLength);
                Arrays.fill(address, compress, (16 - offset) + compress, (byte) 0);
            }
            return InetAddress.getByAddress(address);
        } catch (Throwable thrown) {
            // Lets the checked UnknownHostException from getByAddress propagate without a throws
            // clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Append is false, so an existing file is truncated.
     */
    public static Sink fileSink(File file) throws FileNotFoundException {
        Intrinsics.checkNotNullParameter(file, "<this>");
        FileOutputStream fileOutputStream = new FileOutputStream(file, false);
        return Okio.sink(fileOutputStream);
    }

    /**
     * True only when the error has a cause and its message contains the exact, case-sensitive
     * text.
     */
    public static final boolean isGetsockNameError(AssertionError assertionError) {
        if (assertionError.getCause() == null) {
            return false;
        }
        String message = assertionError.getMessage();
        return message != null && StringsKt.contains(message, "getsockname failed", false);
    }

    /**
     * No bounds are checked beyond array indexing itself, so an out-of-range offset throws. A
     * byteCount of zero or less returns true.
     */
    public static final boolean rangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) {
                return false;
            }
        }
        return true;
    }

    // Maps a view's alpha and visibility to a state code: 2 visible, 3 gone, 4 invisible or fully transparent
    public static int viewState(View view) {
        float alpha = view.getAlpha();
        int state = 4;
        // Visibility 0 is VISIBLE, 4 is INVISIBLE and 8 is GONE. A visible view with alpha 0 stays
        // 4, a gone view maps to 3 whatever its alpha, and any other value throws.
        if (alpha != 0.0F || view.getVisibility() != 0) {
            int visibility = view.getVisibility();
            if (visibility != 0) {
                if (visibility != 4) {
                    if (visibility != 8) {
                        throw new IllegalArgumentException("Unknown visibility " + visibility);
                    }
                    state = 3;
                }
            } else {
                state = 2;
            }
        }
        return state;
    }

    /**
     * Reverses byte order with unsigned shifts so the sign bit is not smeared; 0x11223344 becomes
     * 0x44332211.
     */
    public static final int reverseBytesInt(int value) {
        return (((value & 255) << 24) | ((-16777216 & value) >>> 24) | ((16711680 & value) >>> 8) | ((65280 & value) << 8));
    }

    public static final Source socketSource(Socket socket) throws IOException {
        // Fetching the stream first makes a closed or unconnected socket throw IOException here.
        InputStream inputStream = socket.getInputStream();
        Intrinsics.checkNotNullExpressionValue(inputStream, "getInputStream(...)");
        return Okio.source(socket);
    }

    public static final Sink socketSink(Socket socket) throws IOException {
        // Same early check as socketSource, for the output side.
        OutputStream outputStream = socket.getOutputStream();
        Intrinsics.checkNotNullExpressionValue(outputStream, "getOutputStream(...)");
        return Okio.sink(socket);
    }

    /**
     * Defaults to zero; subclasses override to allow horizontal movement.
     */
    public int getHorizontalDragRange(View view) {
        return 0;
    }

    /**
     * Defaults to zero, as above, for the vertical axis.
     */
    public int getVerticalDragRange() {
        return 0;
    }

    /**
     * Default no-op hook; subclasses may override.
     */
    public void onCaptured(int pointerId, View view) {
    }

    public abstract int clampHorizontal(View view, int position);

    public abstract int clampVertical(View view, int position);

    public abstract void onDragStateChanged(int state);

    public abstract void onPositionChanged(View view, int x, int y);

    public abstract void onReleased(View view, float velocityX, float velocityY);

    public abstract boolean tryCapture(int pointerId, View view);

    /**
     * Text with ":" is parsed as an IPv6 address, bracketed or not, and reprinted compactly. Other
     * text goes through IDN ASCII conversion, is lowercased, and is checked character by
     * character. Both paths return null on failure.
     */
    public static final String canonicalizeHost(String host) {
        int runEnd;
        String result = null;
        Intrinsics.checkNotNullParameter(host, "<this>");
        if (StringsKt.contains(host, ":", false)) {
            int pos = 0;
            int longestRunOffset = -1;
            // Passing 1 and length - 1 parses the address without its brackets.
            if (StringsKt.startsWith(host, "[", false) && host.endsWith("]")) {
                InetAddress inetAddress = decodeIpv6(1, host.length() - 1, host);
                if (inetAddress == null) {
                    return null;
                }
                byte[] address = inetAddress.getAddress();
                if (address.length == 16) {
                    // The longest run of at least two zero groups is written as "::"
                    int longestRunLength = 0;
                    // Finds the longest run of zero groups. At least 4 bytes, that is two groups,
                    // are needed, and the strict ">" keeps the first of equally long runs.
                    for (int runStart = 0; runStart < address.length; runStart = runEnd + 2) {
                        runEnd = runStart;
                        while (runEnd < 16 && address[runEnd] == 0 && address[runEnd + 1] == 0) {
                            runEnd += 2;
                        }
                        int runLength = runEnd - runStart;
                        if (runLength > longestRunLength && runLength >= 4) {
                            longestRunOffset = runStart;
                            longestRunLength = runLength;
                        }
                    }
                    Buffer buffer = new Buffer();
                    while (pos < address.length) {
                        // For 2001:db8:0:0:1:0:0:1, the run at bytes 4-7 wins, giving
                        // "2001:db8::1:0:0:1".
                        if (pos == longestRunOffset) {
                            buffer.writeByte(58);
                            pos += longestRunLength;
                            // A run reaching the end needs a second colon, as in "1::". A run at
                            // the start gets its second colon from the next group's separator, as
                            // in "::1".
                            if (pos == 16) {
                                buffer.writeByte(58);
                            }
                        } else {
                            if (pos > 0) {
                                buffer.writeByte(58);
                            }
                            byte highByte = address[pos];
                            buffer.writeHexadecimalUnsignedLong(((highByte & 255) << 8) | (address[pos + 1] & 255));
                            pos += 2;
                        }
                    }
                    return buffer.readUtf8();
                } else if (address.length != 4) {
                    throw new AssertionError("Invalid IPv6 address: '" + host + "'");
                } else {
                    return inetAddress.getHostAddress();
                }
            } else {
                // Same canonical printing as the bracketed branch, but the whole string is parsed.
                InetAddress inetAddress = decodeIpv6(0, host.length(), host);
                if (inetAddress == null) {
                    return null;
                }
                byte[] address = inetAddress.getAddress();
                if (address.length == 16) {
                    int longestRunLength = 0;
                    for (int start = 0; start < address.length; start += 2) {
                        int end = start;
                        while (end < 16 && address[end] == 0 && address[end + 1] == 0) {
                            end += 2;
                        }
                        int runLength = end - start;
                        if (runLength > longestRunLength && runLength >= 4) {
                            longestRunOffset = start;
                            longestRunLength = runLength;
                        }
                    }
                    Buffer buffer = new Buffer();
                    while (pos < address.length) {
                        if (pos == longestRunOffset) {
                            buffer.writeByte(58);
                            pos += longestRunLength;
                            if (pos == 16) {
                                buffer.writeByte(58);
                            }
                        } else {
                            if (pos > 0) {
                                buffer.writeByte(58);
                            }
                            byte highByte = address[pos];
                            buffer.writeHexadecimalUnsignedLong(((highByte & 255) << 8) | (address[pos + 1] & 255));
                            pos += 2;
                        }
                    }
                    return buffer.readUtf8();
                } else if (address.length != 4) {
                    throw new AssertionError("Invalid IPv6 address: '" + host + "'");
                } else {
                    return inetAddress.getHostAddress();
                }
            }
        } else {
            try {
                // toASCII throws IllegalArgumentException for an invalid label, which the catch
                // turns into null.
                String ascii = IDN.toASCII(host);
                Intrinsics.checkNotNullExpressionValue(ascii, "toASCII(host)");
                Locale locale = Locale.US;
                Intrinsics.checkNotNullExpressionValue(locale, "US");
                String lowerCase = ascii.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
                if (lowerCase.length() == 0) {
                    return null;
                }
                int length = lowerCase.length();
                int index = 0;
                while (true) {
                    if (index < length) {
                        char c = lowerCase.charAt(index);
                        // Rejects control characters, DEL and above, and the listed delimiter
                        // characters. Breaking out leaves result null.
                        if (Intrinsics.compare(c, 31) <= 0 || Intrinsics.compare(c, 127) >= 0 || StringsKt.indexOf(" #%/:?@[\\]", c, 0, false) != -1) {
                            break;
                        }
                        index++;
                    } else {
                        result = lowerCase;
                        break;
                    }
                }
                return result;
            } catch (IllegalArgumentException unused) {
                return null;
            }
        }
    }
}
