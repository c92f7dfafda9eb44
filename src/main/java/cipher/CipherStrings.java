package cipher;

/**
 * The names of the keystore's block modes and paddings, by their 1-based ids.
 */
public final class CipherStrings {
    private CipherStrings() {
    }

    /** Marks a value handed to code that is not present; it does nothing. */
    public static void consume(Object value) {
    }

    /**
     * Ids start at 1, so 0 is rejected like any other unknown id.
     */
    public static String blockModeName(int id) {
        switch (id) {
            case 1:
                return "ECB";
            case 2:
                return "CBC";
            case 3:
                return "CTR";
            case 4:
                return "GCM";
            default:
                // Ids outside 1 to 4 throw rather than fall back to a default.
                throw new IllegalArgumentException("Unknown block mode " + id);
        }
    }

    public static String paddingName(int id) {
        switch (id) {
            case 1:
                return "NoPadding";
            case 2:
                return "PKCS7Padding";
            case 3:
                return "PKCS1Padding";
            case 4:
                return "OAEPPadding";
            // Ids outside 1 to 4 throw rather than fall back to a default.
            default:
                throw new IllegalArgumentException("Unknown padding " + id);
        }
    }
}
