/*
 * Holds a byte array that is copied on construction and on each getBytes call. Equality compares
 * contents with MessageDigest.isEqual, and the hash XORs the bytes as little-endian 32-bit words.
 * toString renders exactly 32 bytes as padded standard base64.
 */
package app.crypto;

import java.security.MessageDigest;
import java.util.Arrays;

public final class KeyBytes {
    public final byte[] bytes;

    @Override
    public final String toString() {
        // Needs 32 bytes: ten full blocks fill 40 characters, and the last two bytes plus a zero
        // byte fill four more. The final 'A' produced by the zero pad is replaced by '='.
        char[] out = new char[44];

        int i;
        for(i = 0; i < this.getBytes().length / 3; ++i) {
            encodeBase64Block(this.getBytes(), i * 3, out, i * 4);
        }

        i *= 3;
        byte[] tail = new byte[]{this.getBytes()[i], this.getBytes()[i + 1], 0};
        encodeBase64Block(tail, 0, out, i / 3 * 4);
        out[43] = (char)61;
        return new String(out);
    }

    public final byte[] getBytes() {
        return Arrays.copyOf(this.bytes, this.bytes.length);
    }

    public KeyBytes(byte[] bytes) {
        super();
        this.bytes = Arrays.copyOf(bytes, bytes.length);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof KeyBytes)) {
            return false;
        }
        return MessageDigest.isEqual(this.getBytes(), ((KeyBytes) o).getBytes());
    }

    @Override
    public final int hashCode() {
        // Bytes after the last full group of four are ignored.
        int words = this.getBytes().length / 4;
        int hash = 0;
        for (int w = 0; w < words; w++) {
            int offset = w * 4;
            hash ^= this.getBytes()[offset] + (this.getBytes()[offset + 1] << 8) + (this.getBytes()[offset + 2] << 16) + (this.getBytes()[offset + 3] << 24);
        }
        return hash;
    }

    // Encodes three bytes as four base64 characters without table lookups
    public static final void encodeBase64Block(byte[] arr, int offset, char[] result, int startIndex) {
        byte b1 = arr[offset];
        byte b2 = arr[offset + 1];
        byte b3 = arr[offset + 2];
        byte[] sextets = new byte[]{(byte)(b1 >>> 2 & 63), (byte)((b1 << 4 | (b2 & 255) >>> 4) & 63), (byte)((b2 << 2 | (b3 & 255) >>> 6) & 63), (byte)(b3 & 63)};

        for(int i = 0; i < 4; ++i) {
            byte b = sextets[i];
            // Each (k - b >>> 8) term is nonzero only when b exceeds k, mapping 0-25 to 'A'-'Z',
            // 26-51 to 'a'-'z', 52-61 to digits, 62 to '+' and 63 to '/'. For b = 30: 30 + 65 + 6
            // = 101, which is 'e'.
            result[i + startIndex] = (char)(b + 65 + (25 - b >>> 8 & 6) - (51 - b >>> 8 & 75) - (61 - b >>> 8 & 15) + (62 - b >>> 8 & 3));
        }

    }

}
