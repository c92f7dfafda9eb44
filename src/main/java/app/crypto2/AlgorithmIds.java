package app.crypto2;

/**
 * The voucher key's algorithm ids: [0] is AES (2), [1] RSA (1).
 */
public final class AlgorithmIds {
    /**
     * Position matters: [0] and [1] hold different algorithms, so the order must stay.
     */
    public static final int[] values = {2, 1};

    private AlgorithmIds() {
    }
}
