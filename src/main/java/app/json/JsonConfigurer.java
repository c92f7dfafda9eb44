/*
 * Sets the options for a kotlinx.serialization Json instance: unknown keys are ignored, defaults
 * are encoded, null properties are not written explicitly and parsing is lenient. The single
 * INSTANCE is passed as the builder lambda, and the Object overload casts its argument and returns
 * Unit.
 */
package app.json;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

public final class JsonConfigurer extends Lambda implements Function1 {
    public static final JsonConfigurer INSTANCE = new JsonConfigurer();

    public JsonConfigurer() {
        super(1);
    }

    public final void invoke(JsonBuilder json) {
        Intrinsics.checkNotNullParameter(json,"$this$Json");
        json.setIgnoreUnknownKeys(true);
        json.setEncodeDefaults(true);
        json.setExplicitNulls(false);
        json.setLenient(true);
    }

    @Override
    public Object invoke(Object obj) {
        this.invoke((JsonBuilder) obj);
        return Unit.INSTANCE;
    }

}
