/*
 * Generates an X25519 key pair in the constructor. 32 random bytes are clamped into the private
 * scalar, and FieldArithmetic's ladder multiplies the base point u = 9 by it. The projective
 * result X/Z is made affine by inverting Z, then packed into 32 little-endian bytes as the public
 * key. The ladder buffers are zeroed in finally, even if the computation throws. toString shows
 * only the public key.
 */
package app.crypto;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Objects;

public final class KeyPair {
    public KeyBytes privateKey;
    public KeyBytes publicKey;

    public KeyPair() {
        SecureRandom random = new SecureRandom();
        byte[] seed = new byte[32];
        random.nextBytes(seed);
        // Clamp the scalar as X25519 requires
        seed[0] &= 0xf8;
        seed[31] = (byte) ((seed[31] & 0x7f) | 0x40);
        KeyBytes privateKey = new KeyBytes(seed);
        byte[] publicBytes = new byte[32];
        byte[] scalar = privateKey.getBytes();
        FieldArithmetic arr = new FieldArithmetic();
        try {
            // Initial ladder state: the first point is (1, 0), the identity, and the second is (9,
            // 1), the base point. nine holds the fixed base coordinate.
            Arrays.fill(arr.nine, 0);
            arr.nine[0] = 9;
            Arrays.fill(arr.one, 0);
            arr.one[0] = 1;
            Arrays.fill(arr.scratch1, 0);
            System.arraycopy(arr.nine, 0, arr.aCopy, 0, arr.nine.length);
            Arrays.fill(arr.scratch2, 0);
            arr.scratch2[0] = 1;
            FieldArithmetic.scalarMult(arr, scalar);
            FieldArithmetic.invert(arr, arr.scratch2, arr.scratch1);
            arr.multiply(arr.one, arr.one, arr.scratch2);
            // Pack the 26-bit limbs of the result into little-endian bytes
            for (int i = 0; i < 32; i++) {
                int bit = i * 8;
                int shift = bit % 26;
                int limb = bit / 26;
                // A byte spans two limbs when fewer than 8 bits remain in the current limb. Byte 3
                // starts at bit 24 of limb 0, so it takes 2 bits from limb 0 and 6 from limb 1.
                if (shift > 18) {
                    publicBytes[i] = (byte) (arr.one[limb + 1] << 26 - shift | arr.one[limb] >> shift);
                } else {
                    publicBytes[i] = (byte) (arr.one[limb] >> shift);
                }
            }
        } finally {
            FieldArithmetic.clearAll(arr);
        }
        this.privateKey = privateKey;
        this.publicKey = new KeyBytes(publicBytes);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KeyPair)) {
            return false;
        }
        KeyPair other = (KeyPair) o;
        return Objects.equals(this.privateKey, other.privateKey) && Objects.equals(this.publicKey, other.publicKey);
    }

    @Override
    public final int hashCode() {
        return privateKey.hashCode() * 31 + publicKey.hashCode();
    }

    @Override
    public final String toString() {
        return "KeyPair(publicKey=" + publicKey + ")";
    }
}
