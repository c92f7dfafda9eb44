package math;

/**
 * Field operations on ten-limb numbers modulo 2^255 - 19 (26-bit limbs, the top one 21 bits),
 * without branches on the values.
 */
public final class LimbOps {
    private static final int MASK = 0x3FFFFFF;

    private LimbOps() {
    }

    /** result = (a - b) mod p for fully reduced a and b; result may be a or b. */
    public static void subtract(int[] result, int[] a, int[] b) {
        int borrow = 0;
        for (int i = 0; i < 10; i++) {
            // t lies between -2^26 and 2^26, so bit 26 after the shift is set only when t went
            // negative.
            int t = a[i] - b[i] - borrow;
            result[i] = t & MASK;
            borrow = (t >> 26) & 1;
        }
        // A final borrow left 2^260 + (a - b): take 19 off and drop the bits from 2^255 up, which
        // adds p.
        int t = result[0] - (19 & -borrow);
        result[0] = t & MASK;
        int carry = (t >> 26) & 1;
        for (int i = 1; i < 10; i++) {
            t = result[i] - carry;
            result[i] = t & MASK;
            carry = (t >> 26) & 1;
        }
        // Keeps the top limb to 21 bits: 9 x 26 + 21 = 255 bits in all.
        result[9] &= 0x1FFFFF;
    }

    /** Swaps a and b when bit is 1, leaves them when it is 0. */
    public static void conditionalSwap(int[] a, int[] b, int bit) {
        // -bit is all ones for 1 and zero for 0, so bit has to be exactly 0 or 1.
        int mask = -bit;
        for (int i = 0; i < 10; i++) {
            int t = mask & (a[i] ^ b[i]);
            a[i] ^= t;
            b[i] ^= t;
        }
    }
}
