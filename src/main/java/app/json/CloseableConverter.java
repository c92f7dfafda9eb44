/*
 * Closes the response body, when there is one, without reading it, and always returns null.
 */
package app.json;

import okhttp3.ResponseBody;

public final class CloseableConverter implements Converter {

    public Void convert(ResponseBody closeable) {
        if (closeable != null) {
            closeable.close();
        }
        return null;
    }
    
    @Override
    public Object convert(Object obj) {
        return convert((ResponseBody) obj);
    }
    
}
