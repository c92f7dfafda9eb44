/*
 * Decodes an HTTP response body into the Kotlin type given at construction, using one Json
 * instance built at class load from JsonConfigurer's settings. The body is read fully as a string,
 * decoded with a serializer looked up for kType, and closed on every path. A null body gives null.
 */
package app.json;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.SerializersKt;
import kotlinx.serialization.json.JsonKt;

import okhttp3.ResponseBody;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.serialization.json.Json;

import kotlin.reflect.KType;

import java.io.IOException;

public final class JsonResponseConverter implements Converter {
    public static final ConverterCompanion Companion = new ConverterCompanion((DefaultConstructorMarker)null);
    
    private static final Json json;
    
    
    public Object convert(ResponseBody body) throws IOException {
        if (body != null) {
            Object result;
            try {
                String string = body.string();
                // The serializer is resolved for kType on each call, and a decoding error
                // propagates after the body is closed.
                result = string != null ? json.decodeFromString(SerializersKt.serializer(Json.Default.getSerializersModule(), this.kType), string) : null;
            } catch (Throwable e) {
                // Closing with the pending exception keeps any failure in close as a suppressed
                // exception, so the original exception is the one thrown.
                CloseableKt.closeFinally(body, e);
                throw e;
            }
            CloseableKt.closeFinally(body, null);
            return result;
        }
        CloseableKt.closeFinally(body, null);
        return null;
    }
    
    @Override
    public Object convert(Object obj) throws IOException {
        return convert((ResponseBody) obj);
    }
    
    private final KType kType;
    
    public JsonResponseConverter(KType kType) {
        Intrinsics.checkNotNullParameter(kType,"kType");
        this.kType = kType;
    }
    
    static {
        json = JsonKt.Json(Json.Default, JsonConfigurer.INSTANCE);
    }
}
