package app.json;

import support.RuntimeSupport;

import codec.Codecs;

import http.HttpBody;

import internal.ConstructorMarker;

import serialization.JsonFormat;

import types.RuntimeType;

import java.io.IOException;

public final class JsonResponseConverter implements Converter {
    public static final ConverterCompanion Companion = new ConverterCompanion((ConstructorMarker)null);
    
    private static final JsonFormat json;
    
    
    /**
     * Decodes the body text as the type in kType. The body is closed on every path, also when
     * reading or decoding throws. A null body or null text gives null.
     */
    public Object convert(HttpBody body) throws IOException {
        if (body != null) {
            Object result;
            try {
                String string = body.string();
                // Decoding uses the configured json, but the serializer comes from the default
                // format's module.
                result = string != null ? json.decode(Codecs.serializerFor(JsonFormat.DEFAULT.module, this.kType), string) : null;
            } catch (Throwable e) {
                RuntimeSupport.closeFinally(body, e);
                throw e;
            }
            RuntimeSupport.closeFinally(body, null);
            return result;
        }
        RuntimeSupport.closeFinally(body, null);
        return null;
    }
    
    @Override
    public Object convert(Object obj) throws IOException {
        return convert((HttpBody) obj);
    }
    
    private final RuntimeType kType;
    
    public JsonResponseConverter(RuntimeType kType) {
        RuntimeSupport.checkNotNullParameter(kType,"kType");
        this.kType = kType;
    }
    
    static {
        // Built once with JsonConfigurer's options and shared by every instance.
        json = Codecs.createJson(JsonConfigurer.INSTANCE);
    }
}
