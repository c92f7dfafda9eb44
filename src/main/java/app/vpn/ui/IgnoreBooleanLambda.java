/*
 * One-argument function whose shared IGNORE_BOOLEAN instance accepts a Boolean, discards it and
 * returns Unit; a null or non-Boolean argument throws during the cast or unboxing.
 */
package app.vpn.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IgnoreBooleanLambda extends Lambda implements Function1 {

    public static final IgnoreBooleanLambda IGNORE_BOOLEAN = new IgnoreBooleanLambda(1);

    public IgnoreBooleanLambda(int i) {
        super(i);
    }

    public final Object invoke(Object obj) {
        ((Boolean) obj).booleanValue();
        return Unit.INSTANCE;
    }
}
