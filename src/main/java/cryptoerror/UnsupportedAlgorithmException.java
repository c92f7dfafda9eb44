/*
 * Unchecked exception with a fixed message and no cause.
 */
package cryptoerror;

public class UnsupportedAlgorithmException extends RuntimeException {
    public UnsupportedAlgorithmException() {
        super("Unsupported Algorithm.");
    }
}
