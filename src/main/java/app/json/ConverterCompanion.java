package app.json;

import internal.ConstructorMarker;

public final class ConverterCompanion {
    private ConverterCompanion() {}
    /**
     * The marker is ignored; it only selects this public constructor.
     */
    public ConverterCompanion(ConstructorMarker marker) {
        this();
    }
}
