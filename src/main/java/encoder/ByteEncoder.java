package encoder;

import java.io.IOException;
import java.io.OutputStream;

/** Encodes data[0, length) into out; returns the number of bytes written. */
public interface ByteEncoder {
    /**
     * The count can differ from length; Base64 writes 4 bytes for every 3.
     */
    int encode(byte[] data, int length, OutputStream out) throws IOException;
}
