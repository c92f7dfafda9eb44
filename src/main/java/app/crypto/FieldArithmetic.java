/*
 * Arithmetic modulo 2^255 - 19 and the X25519 Montgomery ladder, run on one mutable instance whose
 * public arrays are inputs, outputs and scratch space. add and multiply finish through reduce and
 * normalize, so their results are fully reduced. scalarMult and invert are built from add and
 * multiply and work on fixed fields. wideLimbs and limbBuffer are shared by multiply, reduce and
 * normalize, so an instance serves one computation at a time.
 */
package app.crypto;

import java.util.Arrays;

import math.LimbOps;

// Field elements modulo 2^255 - 19, stored as ten 26-bit limbs (the top one 21 bits)
public final class FieldArithmetic {
    public final int[] nine;
    /**
     * Together these four fields are the ladder state: one and scratch1 hold X and Z of the first
     * point, and aCopy and scratch2 hold those of the second. scalarMult reads its start from them
     * and leaves its result in them.
     */
    public final int[] one;
    public final int[] aCopy;
    public final int[] scratch1;
    public final int[] scratch2;
    public final int[] scratch3;
    public final int[] scratch4;
    public final int[] scratch5;
    public final int[] scratch6;
    public final int[] scratch7;
    public final int[] scratch8;
    public final int[] scratch9;
    public final int[] scratch10;
    public final int[] scratch11;
    /**
     * Holds the 19 column sums of a 10-by-10 limb product. Each limb product is below 2^52, so a
     * column of ten still fits in a long.
     */
    public final long[] wideLimbs;
    public final int[] limbBuffer;

    /**
     * Zeroes every buffer, including the ladder state that depends on the key.
     */
    public static final void clearAll(FieldArithmetic arr) {
        Arrays.fill(arr.nine, 0);
        Arrays.fill(arr.one, 0);
        Arrays.fill(arr.aCopy, 0);
        Arrays.fill(arr.scratch1, 0);
        Arrays.fill(arr.scratch2, 0);
        Arrays.fill(arr.scratch3, 0);
        Arrays.fill(arr.scratch4, 0);
        Arrays.fill(arr.scratch5, 0);
        Arrays.fill(arr.scratch6, 0);
        Arrays.fill(arr.scratch7, 0);
        Arrays.fill(arr.scratch8, 0);
        Arrays.fill(arr.scratch9, 0);
        Arrays.fill(arr.scratch10, 0);
        Arrays.fill(arr.scratch11, 0);
        Arrays.fill(arr.wideLimbs, 0);
        Arrays.fill(arr.limbBuffer, 0);
    }

    // Montgomery ladder over the scalar bits, from the highest bit down
    public static final void scalarMult(FieldArithmetic arr, byte[] scalar) {
        // Starts at bit 6 of byte 31, which is bit 254 and is forced to 1. Bit 255 is never read.
        int pos = 31;
        int scalarBit = (scalar[31] | 0x40);
        int bitIdx = 6;
        int prevBit = 0;

        while(true) {
            int curBit = scalarBit >> bitIdx & 1;
            // Swaps are deferred: the points are exchanged only when the bit differs from the
            // previous one, which gives the same order as swapping in and out on every step.
            LimbOps.conditionalSwap(arr.one, arr.aCopy, curBit ^ prevBit);
            LimbOps.conditionalSwap(arr.scratch1, arr.scratch2, curBit ^ prevBit);
            // A = x2+z2, B = x2-z2 and E = A^2-B^2 double the first point. DA and CB then combine
            // it with the second point for a differential addition.
            arr.add(arr.scratch3, arr.one, arr.scratch1);
            arr.multiply(arr.scratch8, arr.scratch3, arr.scratch3);
            LimbOps.subtract(arr.scratch4, arr.one, arr.scratch1);
            arr.multiply(arr.scratch9, arr.scratch4, arr.scratch4);
            LimbOps.subtract(arr.scratch7, arr.scratch8, arr.scratch9);
            arr.add(arr.scratch5, arr.aCopy, arr.scratch2);
            LimbOps.subtract(arr.scratch6, arr.aCopy, arr.scratch2);
            arr.multiply(arr.scratch10, arr.scratch6, arr.scratch3);
            arr.multiply(arr.scratch11, arr.scratch5, arr.scratch4);
            // The second point becomes ((DA+CB)^2, nine·(DA-CB)^2), and the first point gets X =
            // A^2·B^2.
            arr.add(arr.aCopy, arr.scratch10, arr.scratch11);
            arr.multiply(arr.aCopy, arr.aCopy, arr.aCopy);
            LimbOps.subtract(arr.scratch2, arr.scratch10, arr.scratch11);
            arr.multiply(arr.scratch2, arr.scratch2, arr.scratch2);
            arr.multiply(arr.scratch2, arr.scratch2, arr.nine);
            arr.multiply(arr.one, arr.scratch8, arr.scratch9);
            int i = 0;
            long c = 0L;

            // Multiply by the curve constant 121665
            for(; i < 10; ++i) {
                long s = c + (long)arr.scratch7[i] * 121665L;
                arr.limbBuffer[i] = (int)s & 67108863;
                c = s >> 26;
            }

            // The top carry goes into an eleventh limb, so reduce is given count 1 to fold just
            // that one extra limb back.
            arr.limbBuffer[10] = (int)c & 67108863;
            arr.reduce(arr.scratch1, arr.limbBuffer, 1);
            // Z of the doubled point is E·(A^2 + 121665·E).
            arr.add(arr.scratch1, arr.scratch1, arr.scratch8);
            arr.multiply(arr.scratch1, arr.scratch1, arr.scratch7);
            if (bitIdx > 0) {
                --bitIdx;
            } else {
                if (pos == 0) {
                    // A final swap by the last bit undoes the deferred one, leaving the result in
                    // one and scratch1.
                    LimbOps.conditionalSwap(arr.one, arr.aCopy, curBit);
                    LimbOps.conditionalSwap(arr.scratch1, arr.scratch2, curBit);
                    return;
                }

                if (pos == 1) {
                    // Byte 0 is masked with 248, so its low three bits read as zero, the same
                    // clamping KeyPair applies.
                    scalarBit = scalar[--pos] & 248;
                } else {
                    scalarBit = scalar[--pos];
                }

                bitIdx = 7;
            }

            prevBit = curBit;
        }
    }

    // Computes base^(p - 2), the inverse of base
    public static final void invert(FieldArithmetic $this, int[] result, int[] base) {
        // result, base and scratch3 must be three distinct arrays, because base is read again at
        // the end while the other two are overwritten. The chain is the same for every input, and
        // a zero base gives zero.
        $this.multiply($this.scratch3, base, base);

        int tmp;
        for(tmp = 8; -1 < tmp; --tmp) {
            $this.multiply($this.scratch3, $this.scratch3, $this.scratch3);
        }

        $this.multiply(result, $this.scratch3, base);

        int j;
        for(tmp = 0; tmp < 23; ++tmp) {
            j = 9;

            while(-1 < j) {
                $this.multiply($this.scratch3, $this.scratch3, $this.scratch3);
                --j;
            }

            $this.multiply(result, result, $this.scratch3);
        }

        $this.multiply($this.scratch3, result, result);
        $this.multiply(result, result, $this.scratch3);
        j = 0;

        while(j < 8) {
            $this.multiply($this.scratch3, $this.scratch3, $this.scratch3);
            $this.multiply(result, result, $this.scratch3);
            ++j;
        }

        $this.multiply(result, result, result);
        $this.multiply(result, result, result);
        $this.multiply(result, result, base);
        $this.multiply(result, result, result);
        $this.multiply(result, result, result);
        $this.multiply(result, result, base);
        $this.multiply(result, result, result);
        $this.multiply(result, result, base);
    }

    /**
     * Adds with carry and drops any carry out of limb 9. Inputs below p keep the sum below 2p,
     * which normalize requires.
     */
    public final void add(int[] result, int[] a, int[] b) {
        int s = a[0] + b[0];
        result[0] = s & 67108863;

        for(int i = 1; i < 10; ++i) {
            s = (s >> 26) + a[i] + b[i];
            result[i] = s & 67108863;
        }

        this.normalize(result);
    }

    public final void multiply(int[] result, int[] a, int[] b) {
        // Row 0 assigns columns 0 to 9, and each row i assigns its top column i+9 before any later
        // row adds to it. So stale wideLimbs contents never enter the product.
        long c = (long)a[0];

        int i;
        for(i = 0; i < 10; ++i) {
            this.wideLimbs[i] = c * (long)b[i];
        }

        for(i = 1; i < 10; ++i) {
            c = (long)a[i];

            for(int j = 0; j < 9; ++j) {
                this.wideLimbs[i + j] += c * (long)b[j];
            }

            this.wideLimbs[i + 9] = c * (long)b[9];
        }

        // Carries split the columns into twenty 26-bit limbs. For example, a column of 2^27 leaves
        // 0 and carries 2.
        c = this.wideLimbs[0];
        this.limbBuffer[0] = (int)c & 67108863;

        for(i = 1; i < 20; ++i) {
            c = (c >> 26) + this.wideLimbs[i];
            this.limbBuffer[i] = (int)c & 67108863;
        }

        this.reduce(result, this.limbBuffer, 10);
    }

    // Folds the limbs above 2^255 back in (2^255 = 19 mod p)
    public final void reduce(int[] result, int[] wide, int count) {
        // wide is changed in place. The excess above 2^255 is the top 5 bits of limb 9 followed by
        // each extra limb shifted left 5, and each 26-bit chunk of it is added to limb i times 19.
        // With wide[9] = 2^21 and wide[10] = 0, limb 0 gains 19 and limb 9 becomes 0.
        int overflow = wide[9] >> 21;
        wide[9] = wide[9] & 2097151;
        int c = 0;

        int i;
        for(i = 0; i < count; ++i) {
            int chunk = overflow + (wide[i + 10] << 5);
            int s = (chunk & 67108863) * 19 + wide[i] + c;
            wide[i] = s & 67108863;
            overflow = chunk >> 26;
            c = s >> 26;
        }

        for(i = count; i < 10; ++i) {
            int s1 = c + wide[i];
            wide[i] = s1 & 67108863;
            c = s1 >> 26;
        }

        // The carries can push a few bits past 2^255 again, so those bits are folded once more.
        c = wide[9] >> 21;
        wide[9] = wide[9] & 2097151;
        c *= 19;

        for(i = 0; i < 10; ++i) {
            int s = c + wide[i];
            result[i] = s & 67108863;
            c = s >> 26;
        }

        this.normalize(result);
    }

    // Subtracts p once if the value is not below it, without branching
    public final void normalize(int[] result) {
        // Adding 19 reaches bit 255 exactly when the value is at least p, and value + 19 - 2^255
        // equals value - p. Only one p is removed, so inputs must be below 2p. For value p the
        // trial is 2^255, and the result is 0.
        int c = 19;

        for(int i = 0; i < 10; ++i) {
            int s = result[i] + c;
            this.limbBuffer[i] = 67108863 & s;
            c = s >> 26;
        }

        // select is all ones when that bit is set and zero otherwise, so the limbs are picked by
        // masking instead of branching.
        int select = -(this.limbBuffer[9] >> 21 & 1);
        int mask = ~select;
        this.limbBuffer[9] = this.limbBuffer[9] & 2097151;

        for(int i = 9; -1 < i; --i) {
            result[i] = result[i] & mask | this.limbBuffer[i] & select;
        }

    }

    public FieldArithmetic() {
        this.nine = new int[10];
        this.one = new int[10];
        this.aCopy = new int[10];
        this.scratch1 = new int[10];
        this.scratch2 = new int[10];
        this.scratch3 = new int[10];
        this.scratch4 = new int[10];
        this.scratch5 = new int[10];
        this.scratch6 = new int[10];
        this.scratch7 = new int[10];
        this.scratch8 = new int[10];
        this.scratch9 = new int[10];
        this.scratch10 = new int[10];
        this.scratch11 = new int[10];
        this.wideLimbs = new long[20];
        this.limbBuffer = new int[20];
    }
}
