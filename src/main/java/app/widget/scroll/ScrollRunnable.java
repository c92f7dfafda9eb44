package app.widget.scroll;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.core.view.ViewCompat;

/**
 * One frame of an auto scroll: moves the list by the ramp's delta and runs again on the next
 * animation frame until the scroll ends or the list cannot move further.
 */
public final class ScrollRunnable implements Runnable {
    public final AutoScroller scroller;

    public ScrollRunnable(AutoScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void run() {
        AutoScroller s = this.scroller;
        if (!s.active) {
            return;
        }
        // scrolling marks a new scroll, so the ramp restarts on its first frame only.
        if (s.scrolling) {
            s.scrolling = false;
            s.state.start();
        }
        // Clearing active ends the frame chain; a later post returns at once.
        if (s.state.isFinished() || !s.canScrollInDirection()) {
            s.active = false;
            return;
        }
        if (s.touchDown) {
            // The list's own touch handling is cancelled once it scrolls by itself.
            s.touchDown = false;
            long now = SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0F, 0F, 0);
            s.view.onTouchEvent(cancel);
            cancel.recycle();
        }
        s.state.computeScrollDelta();
        s.listView.scrollListBy(s.state.deltaY);
        // Posts itself for the next frame; only the returns above end the chain.
        ViewCompat.postOnAnimation(s.view, this);
    }
}
