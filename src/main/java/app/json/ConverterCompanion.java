/*
 * Holds no state; the public constructor ignores its marker argument and calls the private one.
 */
package app.json;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ConverterCompanion {
    private ConverterCompanion() {}
    public ConverterCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
