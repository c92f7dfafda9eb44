/*
 * Tracks a vertical drag of a CoordinatorLayout child on top of the offset behavior.
 * onInterceptTouchEvent claims the gesture once a drag is in progress and the active pointer has
 * moved further than the system touch slop. onTouchEvent then follows that pointer's y, hands over
 * to another pointer when one lifts, and clears the drag state on up or cancel. Both methods share
 * activePointerId, lastMotionY and isDragging, and feed events to velocityTracker whenever one
 * exists.
 */
package app.behavior;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class SwipeBehavior extends ViewOffsetBehavior {
    public int activePointerId = -1;
    public int lastMotionY;
    public int touchSlop = -1;
    public VelocityTracker velocityTracker;
    public boolean isDragging;

    public SwipeBehavior() {}

    public SwipeBehavior(int i) {
        super(i);
    }

    @Override
    public final boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        // touchSlop starts at -1, so it is read from the view configuration on the first intercept
        // and cached after that.
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }

        checkDown: {
            // Action 2 is ACTION_MOVE; only a move during a drag can be intercepted.
            if (event.getActionMasked() == 2 && this.isDragging) {
                if (this.activePointerId == -1) {
                    return false;
                }

                int pointerIndex = event.findPointerIndex(this.activePointerId);
                if (pointerIndex == -1) {
                    return false;
                }

                int y = (int)event.getY(pointerIndex);
                // Example: slop 8, lastMotionY 100, y 109 gives a distance of 9, so 109 becomes
                // the new reference and the event is taken.
                if (Math.abs(y - this.lastMotionY) > this.touchSlop) {
                    this.lastMotionY = y;
                    return true;
                }
            }

            // Action 0 is ACTION_DOWN, which clears the active pointer; any other action goes
            // straight to the velocity tracker.
            if (event.getActionMasked() != 0) {
                break checkDown;
            }

            this.activePointerId = -1;
            event.getX();
            event.getY();
        }

        if (this.velocityTracker != null) {
            this.velocityTracker.addMovement(event);
        }

        return false;
    }

    @Override
    public final boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        switch (event.getActionMasked()) {
            // Action 1 is ACTION_UP; the tracker gets the final event before velocity is computed
            // in pixels per second.
            case 1:
                if (this.velocityTracker != null) {
                    this.velocityTracker.addMovement(event);
                    this.velocityTracker.computeCurrentVelocity(1000);
                    this.velocityTracker.getYVelocity(this.activePointerId);
                }
                // an up event then ends the drag like a cancel
            case 3:
                this.isDragging = false;
                this.activePointerId = -1;
                // A recycled tracker goes back to the pool, so the field is nulled to keep it from
                // being used again.
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            case 2: {
                int pointerIndex = event.findPointerIndex(this.activePointerId);
                // If the active pointer is missing from this event, the move is reported as not
                // handled.
                if (pointerIndex != -1) {
                    float y = event.getY(pointerIndex);
                    this.lastMotionY = (int)y;
                    break;
                } else {
                    return false;
                }
            }
            // Action 6 is ACTION_POINTER_UP. The next active pointer is index 1 when index 0 lifts
            // and index 0 otherwise.
            case 6: {
                int newPointerIndex = 1;
                if (event.getActionIndex() != 0) {
                    newPointerIndex = 0;
                }

                this.activePointerId = event.getPointerId(newPointerIndex);
                // Adding 0.5 before the int cast rounds a non-negative y to the nearest pixel, so
                // 10.6 becomes 11.
                this.lastMotionY = (int)(event.getY(newPointerIndex) + 0.5F);
                break;
            }
        }

        if (this.velocityTracker != null) {
            this.velocityTracker.addMovement(event);
        }

        // Events count as consumed only while a drag is in progress.
        return this.isDragging;
    }
}
