/*
 * Forwards a view click to a callback at most once per second and drops clicks that come too soon
 * after the last forwarded one. Any exception thrown while handling a click is printed and not
 * rethrown.
 */
package ui.dialog;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class DebouncedClickListener implements View.OnClickListener {
    public final long intervalMillis;
    public final Function1 listener;
    /**
     * Starts at 0, so the first click is forwarded.
     */
    public long lastClickTime;

    public DebouncedClickListener(Function1 listener) {
        this.intervalMillis = 1000L;
        this.listener = listener;
    }

    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        try {
            long currentTimeMillis = System.currentTimeMillis();
            long j = currentTimeMillis - this.lastClickTime;
            long j2 = this.intervalMillis;
            // Ignore clicks that come sooner than the interval after the last accepted one
            if (j < j2) {
                return;
            }
            // Only forwarded clicks reset the time: after one at 5000 ms, a click at 5600 is
            // dropped and one at 6000 goes through. The time is set before the callback runs, so a
            // callback that throws still starts a new interval.
            this.lastClickTime = currentTimeMillis;
            this.listener.invoke(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
