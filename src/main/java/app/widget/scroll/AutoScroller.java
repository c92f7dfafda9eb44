/*
 * Touch listener that auto-scrolls a ListView while the finger stays near its top or bottom edge.
 * For each move it computes a target velocity per axis from how far into the edge zone the touch
 * is, and stores it in the shared ScrollState. If the list can still move in that direction, it
 * starts a ScrollRunnable, delayed by the tap timeout on the first activation in a gesture. Up and
 * cancel events call endScroll, which records ramp-down timing in ScrollState. Nothing happens
 * while enabled is false, which is its default.
 */
package app.widget.scroll;

import androidx.core.view.ViewCompat;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;


public final class AutoScroller implements View.OnTouchListener {
    /**
     * The first activation in a gesture is posted this many milliseconds after the touch, using
     * the platform tap timeout.
     */
    public static final int DEFAULT_ACTIVATION_DELAY = ViewConfiguration.getTapTimeout();
    /**
     * Per-axis arrays here use index 0 for X and index 1 for Y. activationRatio is the share of
     * the view size that forms each edge zone.
     */
    public final float[] activationRatio;
    public final float[] acceleration;
    public final int delayMillis;
    /**
     * Set once the runnable has been posted or run in the current gesture. ACTION_DOWN resets it
     * so each new gesture waits delayMillis again.
     */
    public boolean posted;
    public final float[] maxSpeed;
    /**
     * Upper bound in pixels on the edge-zone size. Float.MAX_VALUE means the zone is limited only
     * by activationRatio.
     */
    public final float[] maxSpeedRatio;
    public final float[] minSpeed;
    public final ListView listView;
    public ScrollRunnable scrollRunnable;
    public final ScrollState state = new ScrollState();
    public final AccelerateInterpolator interpolator = new AccelerateInterpolator();
    public boolean scrolling;
    public boolean touchDown;
    public boolean active;
    public boolean enabled;
    public final int edgeType;
    public final View view;

    public AutoScroller(ListView listView) {
        this.state.startTime = Long.MIN_VALUE;
        this.state.stopTime = -1L;
        this.state.deltaTime = 0L;
        this.activationRatio = new float[]{0.0F, 0.0F};
        this.maxSpeedRatio = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        this.acceleration = new float[]{0.0F, 0.0F};
        this.minSpeed = new float[]{0.0F, 0.0F};
        this.maxSpeed = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        this.view = listView;
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        float density = displayMetrics.density;
        // Speeds are rounded to whole pixels before scaling down
        float maxScaled = (int) (1575.0F * density + 0.5F);
        float minScaled = (int) (315.0F * density + 0.5F);
        float[] maxSpeed = this.maxSpeed;
        // Worked example at density 2.0: the maximum is 1575*2+0.5 = 3150.5, cut to 3150, giving
        // 3.15. The minimum is 630, giving 0.63.
        maxSpeed[0] = (maxScaled / 1000.0F);
        maxSpeed[1] = (maxScaled / 1000.0F);
        float[] minSpeed = this.minSpeed;
        minSpeed[0] = (minScaled / 1000.0F);
        minSpeed[1] = (minScaled / 1000.0F);
        // In computeEdgeValue, types 0 and 1 treat touches inside the zone the same way. Type 1
        // also keeps the full value 1 for touches past the edge (negative coordinates) while
        // active.
        this.edgeType = 1;
        this.maxSpeedRatio[0] = Float.MAX_VALUE;
        this.maxSpeedRatio[1] = Float.MAX_VALUE;
        this.activationRatio[0] = 0.2F;
        this.activationRatio[1] = 0.2F;
        // Speed is acceleration times the target view size: 0.001 × 1000 px gives 1.0 before
        // clamping to minSpeed and maxSpeed.
        this.acceleration[0] = 0.001F;
        this.acceleration[1] = 0.001F;
        this.delayMillis = DEFAULT_ACTIVATION_DELAY;
        this.state.rampUpDuration = 500;
        this.state.rampDownDuration = 500;
        this.listView = listView;
    }

    /**
     * max is checked first, so if min were greater than max the result would be max.
     */
    public static float clamp(float value, float min, float max) {
        if (value > max) {
            return max;
        } else if (value < min) {
            return min;
        } else {
            return value;
        }
    }

    /**
     * Returns how deep the touch is into the near edge zone, from 0 to 1. With edgeSize 200: value
     * 0 gives 1, value 50 gives 1-50/200 = 0.75, and 200 or more gives 0. An edgeSize of 0 returns
     * 0 to avoid dividing by zero. Type 2 reacts only to negative values, using -value/edgeSize,
     * which can exceed 1.
     */
    public final float computeEdgeValue(float value, float edgeSize) {
        if (edgeSize == 0f) {
            return 0f;
        }
        int i = this.edgeType;
        if (i != 0 && i != 1) {
            return i == 2 && value < 0f ? value / -edgeSize : 0f;
        } else if (value < edgeSize) {
            return value >= 0f ? 1f - value / edgeSize : (!this.active || this.edgeType != 1) ? 0f : 1f;
        } else {
            return 0f;
        }
    }

    /**
     * Measures both edges and subtracts the start value from the end value. A positive result
     * means the touch is near the bottom or right edge and gives a positive velocity. Worked
     * example: height 1000 with ratio 0.2 gives a 200 px zone. At y=950 the end value is 0.75, so
     * delta is 0.75 and the AccelerateInterpolator gives 0.75² = 0.5625. Multiplied by 0.001×1000
     * this is 0.5625, which is raised to minSpeed (0.63 at density 2).
     */
    public final float computeTargetVelocity(float coordinate, float size, float targetSize, int direction) {
        float edgeSize = clamp(this.activationRatio[direction] * size, 0.0F, this.maxSpeedRatio[direction]);
        float edgeValue = computeEdgeValue(coordinate, edgeSize);
        float delta = computeEdgeValue(size - coordinate, edgeSize) - edgeValue;
        float clamped;
        if (delta < 0.0F) {
            clamped = clamp(-this.interpolator.getInterpolation(-delta), -1.0F, 1.0F);
        } else if (delta > 0.0F) {
            clamped = clamp(this.interpolator.getInterpolation(delta), -1.0F, 1.0F);
        } else {
            clamped = 0.0F;
        }
        // Zero means the touch is outside both zones. Returning early stops minSpeed from turning
        // it into motion.
        if (clamped == 0f) {
            return 0F;
        }
        float scaled = this.acceleration[direction] * targetSize;
        float min = this.minSpeed[direction];
        float max = this.maxSpeed[direction];
        if (clamped > 0f) {
            return clamp(clamped * scaled, min, max);
        } else {
            // Negative values are mirrored so that min and max limit the magnitude and the sign is
            // kept.
            return -clamp(-clamped * scaled, min, max);
        }
    }

    public final boolean canScrollInDirection() {
        ScrollState scrollState = this.state;
        float f = scrollState.targetVelocityY;
        // Only the Y velocity's sign decides. A velocity of 0 gives 0/0 = NaN, which casts to int
        // 0, so the method returns false.
        int i = (int) (f / Math.abs(f));
        Math.abs(scrollState.targetVelocityX);
        if (i != 0) {
            ListView listView = this.listView;
            int count = listView.getCount();
            if (count == 0) {
                return false;
            }
            int childCount = listView.getChildCount();
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            // Moving down is allowed unless the last item is visible and its bottom fits within
            // the list height.
            if (i > 0) {
                if (firstVisiblePosition + childCount >= count) {
                    return listView.getChildAt(childCount - 1).getBottom() > listView.getHeight();
                }
                return true;
            } else if (i >= 0) {
                return false;
            } else {
                // Moving up is allowed when the first item is scrolled off, or when the first
                // child's top is still above the list.
                if (firstVisiblePosition > 0) {
                    return true;
                }
                return listView.getChildAt(0).getTop() < 0;
            }
        } else {
            return false;
        }
    }

    /**
     * While scrolling is true this only clears active. Otherwise it records ramp-down data in
     * ScrollState.
     */
    public final void endScroll() {
        if (this.scrolling) {
            this.active = false;
            return;
        }
        ScrollState scrollState = this.state;
        long now = AnimationUtils.currentAnimationTimeMillis();
        int i = (int) (now - scrollState.startTime);
        int i2 = scrollState.rampDownDuration;
        // The ramp-down uses the elapsed time since start, limited to 0 through rampDownDuration.
        // A start 200 ms ago gives 200; a start 800 ms ago gives 500.
        if (i <= i2) {
            i2 = i < 0 ? 0 : i;
        }
        scrollState.effectiveRampDown = i2;
        scrollState.stopValue = scrollState.getValueAt(now);
        scrollState.stopTime = now;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        handleTouch(view, motionEvent);
        // Always returns false so the ListView still gets the event and keeps its own scrolling
        // and click handling.
        return false;
    }

    public final boolean handleTouch(View view, MotionEvent motionEvent) {
        if (!this.enabled) {
            return false;
        } else {
            // Masked actions: 0 is down, 1 is up, 2 is move and 3 is cancel. Down and move go on
            // to compute velocities; any other action is ignored.
            switch (motionEvent.getActionMasked()) {
                case 0:
                    this.touchDown = true;
                    this.posted = false;
                    break;
                case 1:
                case 3:
                    endScroll();
                    return false;
                case 2:
                    break;
                default:
                    return false;
            }
            ScrollState scrollState = this.state;
            // The touched view's size sets the edge zone, while this.view's size scales the speed.
            scrollState.targetVelocityX = computeTargetVelocity(motionEvent.getX(), (float) view.getWidth(), (float) this.view.getWidth(), 0);
            scrollState.targetVelocityY = computeTargetVelocity(motionEvent.getY(), (float) view.getHeight(), (float) this.view.getHeight(), 1);
            // While already active, new moves only update the target velocities in ScrollState and
            // do not restart anything.
            if (!this.active && canScrollInDirection()) {
                // The runnable is created once, on first need, and reused for later gestures.
                if (this.scrollRunnable == null) {
                    this.scrollRunnable = new ScrollRunnable(this);
                }
                this.active = true;
                this.scrolling = true;
                // After the first post in a gesture, or when there is no delay, the runnable runs
                // at once on the calling thread.
                if (this.posted || this.delayMillis <= 0) {
                    this.scrollRunnable.run();
                } else {
                    ViewCompat.postOnAnimationDelayed(this.view, this.scrollRunnable, this.delayMillis);
                }
                this.posted = true;
            }
            return false;
        }
    }
}
