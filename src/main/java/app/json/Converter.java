/*
 * Converts one value into another and may throw IOException.
 */
package app.json;

import java.io.IOException;

public interface Converter {

    public abstract Object convert(Object obj) throws IOException;

}
