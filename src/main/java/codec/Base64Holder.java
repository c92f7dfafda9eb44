/*
 * Supplies a ByteEncoder that Base64-encodes the first length bytes of data into out; copyOf pads
 * with zero bytes when length exceeds data.
 */
package codec;

import java.util.Arrays;
import java.util.Base64;

import encoder.ByteEncoder;

/** Standard Base64 with '=' padding and no line breaks. */
public final class Base64Holder {
    public static final ByteEncoder ENCODER = (data, length, out) -> {
        byte[] encoded = Base64.getEncoder().encode(Arrays.copyOf(data, length));
        out.write(encoded);
        return encoded.length;
    };

    private Base64Holder() {
    }
}
