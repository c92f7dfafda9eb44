package crypto;

/** The plain bytes a keystore cipher gave back. */
public final class DecryptedData {
    /**
     * Held as Object, so a reader has to cast it to the type it expects.
     */
    public final Object value;

    public DecryptedData(Object value) {
        this.value = value;
    }
}
