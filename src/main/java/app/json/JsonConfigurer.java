package app.json;

import support.RuntimeSupport;

import lang.UnitValue;

import functions.UnaryFunction;

import internal.LambdaBase;

import serialization.JsonOptions;

public final class JsonConfigurer extends LambdaBase implements UnaryFunction {
    public static final JsonConfigurer INSTANCE = new JsonConfigurer();

    public JsonConfigurer() {
        super(1);
    }

    /**
     * Unknown keys are skipped, defaults are always written, null properties are left out of
     * output, and lenient parsing is on.
     */
    public final void invoke(JsonOptions json) {
        RuntimeSupport.checkNotNullParameter(json,"$this$Json");
        json.ignoreUnknownKeys = true;
        json.encodeDefaults = true;
        json.explicitNulls = false;
        json.isLenient = true;
    }

    @Override
    public Object invoke(Object obj) {
        this.invoke((JsonOptions) obj);
        // Returns the unit value to satisfy the one-argument function shape.
        return UnitValue.INSTANCE;
    }

}
