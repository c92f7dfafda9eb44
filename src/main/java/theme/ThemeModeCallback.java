package theme;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Told the night mode the user chose; keeps it. */
public final class ThemeModeCallback implements Function1<Object, Unit> {
    public static final ThemeModeCallback INSTANCE = new ThemeModeCallback();
    /** The chosen mode: -1 system, 1 light, 2 dark. */
    public static int mode = -1;

    @Override
    public Unit invoke(Object chosen) {
        // chosen must be an Integer: another type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        mode = (Integer) chosen;
        return Unit.INSTANCE;
    }
}
