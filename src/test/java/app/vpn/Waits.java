package app.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds; the app's network work runs on other threads. */
public final class Waits {
    private Waits() {
    }

    public static void until(BooleanSupplier condition) {
        // This is a real-time deadline of 15 s, because the awaited work runs on other threads.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The looper is idled before each check, so results those threads posted to the main
            // thread are applied.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                // A real sleep gives the other threads time to run. Idling alone does not advance
                // them.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
